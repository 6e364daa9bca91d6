/*
 * Binds a list of BeanDestino records to rows of the item_destinos layout in an Android list view.
 * Each row shows origin, destination, wait and fare beside fixed caption strings. The Activity
 * supplies both the layout inflater and the caption strings. The list is held by reference, so
 * changes the caller makes to it show once the list view asks for rows again. A selected position
 * can be stored and read back, but row binding here does not read it.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;

import java.util.List;

public class DestinosAdapter extends BaseAdapter {

    private int positionSelected;
    protected List<BeanDestino> items;
    protected Activity activity;


    /**
     * Leaves positionSelected at its default of 0.
     */
    public DestinosAdapter(Activity activity, List<BeanDestino> items) {
        this.activity = activity;
        this.items = items;
    }

    public DestinosAdapter(Activity activity, List<BeanDestino> items,int position) {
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

        // Row ids come from each record's destination id, so a row's id follows the record rather
        // than its place in the list.
        return (items.get(position).getIdDestino());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        // A recycled row is reused as it is. Every field, captions included, is written again
        // below, so no text from the item it showed before survives.
        if(convertView == null)
            vi = activity.getLayoutInflater().inflate(R.layout.item_destinos, null);

        // The position is used directly as a list index, so the list must still hold at least
        // getCount() items when the list view calls this.
        BeanDestino destino = items.get(position);


        TextView origen  = (TextView) vi.findViewById(R.id.item_destino_origen);
        TextView destinos= (TextView) vi.findViewById(R.id.item_destino_destino);
        TextView espera  = (TextView) vi.findViewById(R.id.item_destino_espera);
        TextView precio  = (TextView) vi.findViewById(R.id.item_destino_precio);

        TextView origene  = (TextView) vi.findViewById(R.id.item_destino_title_origen);
        TextView destinose= (TextView) vi.findViewById(R.id.item_destino_title_destino);
        TextView esperae  = (TextView) vi.findViewById(R.id.item_destino_title_total_espera);
        TextView precioe  = (TextView) vi.findViewById(R.id.item_destino_title_total_destino);

        origene.setText(activity.getString(R.string.mp_servicio_curso_origen));
        destinose.setText(activity.getString(R.string.mp_servicio_curso_destino));
        esperae.setText(activity.getString(R.string.mp_adapters_total_espera));
        precioe.setText(activity.getString(R.string.mp_adapters_destinos_total_destino));


        // String.valueOf turns each value into text whatever its declared type, so numeric fields
        // such as wait and fare can go straight into the TextViews.
        origen.setText(String.valueOf(destino.getDirOrigen()));
        destinos.setText(String.valueOf(destino.getDirDestino()));
        espera.setText(String.valueOf(destino.getEspera()));
        precio.setText(String.valueOf(destino.getTarifa()));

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
