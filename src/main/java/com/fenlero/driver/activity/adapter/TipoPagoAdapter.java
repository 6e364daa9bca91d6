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
 * Tipos de pago de la empresa, con su icono y descripcion. El id de fila es idTipoPago y la
 * posicion indexa la misma lista que recibe.
 */
public class TipoPagoAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanTipoPago> items;

    public TipoPagoAdapter(Activity activity, List<BeanTipoPago> items) {
        this.activity = activity;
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
        return items.get(position).getIdTipoPago();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.item_tipo_pago, parent, false);
        }
        BeanTipoPago tipoPago = items.get(position);

        ImageView icono = (ImageView) vi.findViewById(R.id.itp_imvIcono);
        TextView descripcion = (TextView) vi.findViewById(R.id.itp_txvDescripcion);

        icono.setImageResource(TipoPago.subMetodoPagoIcon(tipoPago.getIdTipoPago()));
        // Sin descripcion del servidor se usa el nombre local del tipo de pago.
        if (tipoPago.getDescripcion() == null || tipoPago.getDescripcion().trim().isEmpty()) {
            descripcion.setText(TipoPago.subMetodoPagoName(activity, tipoPago.getIdTipoPago()));
        } else {
            descripcion.setText(tipoPago.getDescripcion());
        }
        return vi;
    }
}
