/*
 * Renders flight records as rows of item_vuelos. Each row shows the code, destination, scheduled
 * and estimated times, airline and status, plus a plane icon whose rotation and tint depend on the
 * operation type. Row views are recycled. getItemId derives a numeric id by parsing the middle of
 * the flight code. A selected position can be stored and read back, but binding ignores it.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanVueloDet;

import java.util.List;

public class VuelosAdapter extends BaseAdapter {

    private int positionSelected;
    protected List<BeanVueloDet> items;
    protected Activity activity;


    public VuelosAdapter(Activity activity, List<BeanVueloDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public VuelosAdapter(Activity activity, List<BeanVueloDet> items, int position) {
        this.activity = activity;
        this.items = items;
        this.setPositionSelected(position);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Drops the first two and last two characters of the code and parses the rest, so
        // "AB123CD" gives 123. A four-character code leaves an empty string and fewer than four
        // makes substring throw; non-digits in the middle make Long.valueOf throw
        // NumberFormatException.
        return (Long.valueOf(items.get(position).getCodvuelo().substring(2,items.get(position).getCodvuelo().length()-2)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if(convertView == null)
            vi = activity.getLayoutInflater().inflate(R.layout.item_vuelos, null);

        BeanVueloDet vuelo = items.get(position);

        ImageView icon          = (ImageView) vi.findViewById(R.id.item_vuelo_imv_icon);
        TextView vuelodesc      = (TextView) vi.findViewById(R.id.item_vuelo_txv_vuelo);
        TextView ciudad         = (TextView) vi.findViewById(R.id.item_vuelo_txv_ciudad);
        TextView programada     = (TextView) vi.findViewById(R.id.item_vuelo_txv_programada);
        TextView aerolinea      = (TextView) vi.findViewById(R.id.item_vuelo_txv_aerolinea);
        TextView estado         = (TextView) vi.findViewById(R.id.item_vuelo_txv_estado);
        TextView reprogramada   = (TextView) vi.findViewById(R.id.item_vuelo_txv_estimada);

        // Every text field is set on each bind, so a recycled row shows only the current flight's
        // values.
        vuelodesc.setText(vuelo.getCodvuelo());
        ciudad.setText(vuelo.getDestino());
        programada.setText(vuelo.getHoraprogramada());
        aerolinea.setText(vuelo.getAerolinea());
        estado.setText(vuelo.getEstado());
        // Every row uses the same drawable; only the rotation and tint below tell the operation
        // types apart.
        icon.setImageResource(R.drawable.vector_ic_flight);
        reprogramada.setText(vuelo.getHoraestimada());

        // arrivals point down-left, departures up-right
        if(vuelo.getTipope().equals("L")){
            // The type test is an exact, case-sensitive match on "L" or "S". 45*5 is 225 degrees,
            // opposite to the 45 degrees used for "S".
            icon.setRotation(45*5);
            icon.setColorFilter(Color.parseColor("#000000"));
        }else if(vuelo.getTipope().equals("S")){
            // setRotation sets an absolute angle in degrees, so binding the same recycled view
            // again does not add to its rotation.
            icon.setRotation(45);
            icon.setColorFilter(Color.parseColor("#767676"));
        }



        return vi;
    }

    /**
     * @return the positionSelected
     */
    public int getPositionSelected() {
        return positionSelected;
    }

    /**
     * @param positionSelected the positionSelected to set
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
