/*
 * Shows pre-assigned services as rows of item_servicios_preasignados. Each row gives the service's
 * origin address and its date string reordered so the time comes first. Recycled rows are reused,
 * and both fields are rewritten on every bind. A selected position can be stored, but binding does
 * not use it.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioDet;

import java.util.List;

public class ServicioPreAsigAdapter extends BaseAdapter {

    private int positionSelected;
    protected List<BeanServicioDet> items;
    protected Activity activity;


    public ServicioPreAsigAdapter(Activity activity, List<BeanServicioDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public ServicioPreAsigAdapter(Activity activity, List<BeanServicioDet> items, int position) {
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

        // Row ids are the service ids of the records.
        return (items.get(position).getIdServicio());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if(convertView == null)
            vi = activity.getLayoutInflater().inflate(R.layout.item_servicios_preasignados, null);

        BeanServicioDet zona = items.get(position);

        TextView origenlabel = (TextView) vi.findViewById(R.id.item_servicio_preasignado_origen);
        // Written on every bind, so a reused row never keeps the previous service's origin.
        origenlabel.setText(zona.getDirOrigen());

        TextView fecha = (TextView) vi.findViewById(R.id.item_servicio_preasignado_fecha);
        try {
            // "date time" -> "HH:mm date"
            String[]arr = String.valueOf(zona.getDtfechaServicio()).split(" ");
            // Worked example: "d 08:30:00" splits into ["d", "08:30:00"], and substring(0,5) keeps
            // "08:30", giving "08:30 d". Any parts after a second space are ignored.
            String fechafin= arr[1].substring(0,5)+" "+arr[0];
            Log.i(getClass().getSimpleName(),"INFO AL CONVERTIR LA FECHA :"+fechafin);
            fecha.setText(fechafin);
        }catch (Exception e){
            // Input with no space (arr then has one element) or a time part shorter than five
            // characters throws above, and the row falls back to the unconverted text.
            Log.e(getClass().getSimpleName(),"ERROR AL CONVERTIR LA FECHA :"+e.getMessage());
            fecha.setText(zona.getDtfechaServicio());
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
