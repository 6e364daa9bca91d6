/*
 * Backs a Spinner with a list of BeanSpinner. Both getView and getDropDownView go through fnVista,
 * so the closed field and the drop-down show the same item_spinner row with the description. Views
 * handed back by the Spinner are reused, and only their text is reset.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for BeanSpinner (for example the companies): shows the description and uses the
 * numeric id as row id. The position indexes the same list it receives.
 */
public class AdapterSpinner extends BaseAdapter {

    protected Context context;
    protected List<BeanSpinner> items;

    public AdapterSpinner(Context context, List<BeanSpinner> items) {
        this.context = context;
        // Null becomes an empty list, which gives a spinner with no entries.
        this.items = items == null ? new ArrayList<BeanSpinner>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        try {
            // The id string must parse as a long: "12" gives 12, while a null or non-numeric id
            // such as "A1" throws and falls back to the position.
            return Long.parseLong(items.get(position).getId());
        } catch (Exception e) {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fnVista(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return fnVista(position, convertView, parent);
    }

    private View fnVista(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        TextView txvDescripcion = (TextView) vi.findViewById(R.id.item_spinner_txv_descripcion);
        BeanSpinner bean = items.get(position);
        // A null description shows as empty text, so a reused view never keeps an older row's
        // text.
        txvDescripcion.setText(bean.getDescripcion() == null ? "" : bean.getDescripcion());
        return vi;
    }
}
