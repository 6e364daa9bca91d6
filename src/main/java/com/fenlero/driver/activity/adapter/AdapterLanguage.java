/*
 * Supplies language names to a list widget through BaseAdapter and highlights one row. getView
 * reuses a passed-in row view or inflates item_language, then sets the name. The row at
 * positionSelected gets the pressed selector background and every other row the normal one. The
 * two-argument constructor leaves positionSelected at its default of 0, so the first row is
 * highlighted.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.GrIdioma;

import java.util.List;

@Deprecated
public class AdapterLanguage extends BaseAdapter {

    protected Activity activity;
    protected List<GrIdioma> items;
    private int positionSelected;

    public AdapterLanguage(Activity activity, List<GrIdioma> items, int positionSelected) {
        this.activity = activity;
        this.items = items;
        setPositionSelected(positionSelected);
    }

    public AdapterLanguage(Activity activity, List<GrIdioma> items) {
        this.activity = activity;
        this.items = items;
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vista = convertView;
        // Inflates only when no recycled view is given.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getLayoutInflater();
            vista = inflater.inflate(R.layout.item_language, null);
        }
        GrIdioma item = items.get(position);
        TextView txt = vista.findViewById(R.id.item_language_txv_text);
        txt.setText(item.getNombre());

        if(getPositionSelected()==position)
            vista.setBackgroundResource(R.drawable.selector_list_dialog_pressed);
        else
            vista.setBackgroundResource(R.drawable.selector_list_dialog);

        return vista;
    }

    public int getPositionSelected() {
        return positionSelected;
    }

    /**
     * Only stores the index; rows show the change when the list next redraws them.
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
