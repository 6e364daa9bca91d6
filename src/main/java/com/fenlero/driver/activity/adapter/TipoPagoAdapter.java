/*
 * Feeds a list of BeanTipoPago into item_tipo_pago views for an AdapterView, inflating them with
 * the Activity's own LayoutInflater. Each row's icon comes from TipoPago by idTipoPago, while the
 * text comes from the server description when there is one.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.estados.TipoPago;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's payment types, with their icon and description. The row id is idTipoPago and the
 * position indexes the same list it receives.
 */
public class TipoPagoAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanTipoPago> items;

    public TipoPagoAdapter(Activity activity, List<BeanTipoPago> items) {
        this.activity = activity;
        // Null becomes an empty list, so getCount returns 0.
        this.items = items == null ? new ArrayList<BeanTipoPago>() : items;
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
        // The int id is widened to long, so AdapterView.getSelectedItemId yields idTipoPago
        // directly.
        return items.get(position).getIdTipoPago();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A view handed back for reuse is kept, and both its icon and its text are overwritten
        // below.
        if (vi == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.item_tipo_pago, parent, false);
        }
        BeanTipoPago tipoPago = items.get(position);

        ImageView icono = (ImageView) vi.findViewById(R.id.itp_imvIcono);
        TextView descripcion = (TextView) vi.findViewById(R.id.itp_txvDescripcion);

        icono.setImageResource(TipoPago.subMetodoPagoIcon(tipoPago.getIdTipoPago()));
        // Without a description from the server the local payment type name is used.
        if (tipoPago.getDescripcion() == null || tipoPago.getDescripcion().trim().isEmpty()) {
            descripcion.setText(TipoPago.subMetodoPagoName(activity, tipoPago.getIdTipoPago()));
        } else {
            descripcion.setText(tipoPago.getDescripcion());
        }
        return vi;
    }
}
