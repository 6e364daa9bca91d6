/*
 * Lists zones by name as rows of item_zonas and gives the row at the stored selected position a
 * pressed-style background. The selection lives only in positionSelected. A change made through
 * setPositionSelected shows once the list view calls getView again, for example after
 * notifyDataSetChanged. With the two-argument constructor the selection starts at 0, so the first
 * row is highlighted.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.List;

public class ZonasAdapter extends BaseAdapter {

    private int positionSelected;
    protected List<BeanDisponiblePorZonasDet> items;
    protected Activity activity;


    public ZonasAdapter(Activity activity, List<BeanDisponiblePorZonasDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public ZonasAdapter(Activity activity, List<BeanDisponiblePorZonasDet> items, int position) {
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

        // Row ids are the zone values of the records.
        return (items.get(position).getZona());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if(convertView == null)
            vi = activity.getLayoutInflater().inflate(R.layout.item_zonas, null);

        BeanDisponiblePorZonasDet zona      = items.get(position);

        ImageView imagen                    = (ImageView) vi.findViewById(R.id.item_zona_imv_imagen);
        TextView txvNombreZona                      = (TextView) vi.findViewById(R.id.item_zona_txv_descripcion);

        txvNombreZona.setText(zona.getNombreZona());

        // Both branches set a background because rows are recycled. Without the else branch, a
        // reused row would keep the highlight of the row it last showed.
        if(getPositionSelected() == position)
            vi.setBackgroundResource(R.drawable.selector_list_dialog_pressed);
        else
            vi.setBackgroundResource(R.drawable.selector_list_dialog);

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
        // Any int is accepted; a position outside the list, such as -1, highlights no row.
        this.positionSelected = positionSelected;
    }
}
