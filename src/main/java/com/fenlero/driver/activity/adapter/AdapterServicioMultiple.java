/*
 * Shows a list of BeanServicioOferta rows in item_servicio_multiple views for a RecyclerView. The
 * adapter has no method to change the list, so the caller changes the list it passed and then
 * notifies. Binding copies the row's number, name, addresses, date and payment type into the views
 * and stores the bean in the holder. The holder's click handler passes that stored bean on, so a
 * tap reports the item last bound to the reused view.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.util.UtilText;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's services in progress: number, client, origin, destination, date and payment type.
 * Tapping a row hands its BeanServicioOferta to the listener, which resumes it.
 */
public class AdapterServicioMultiple extends RecyclerView.Adapter {

    private List<BeanServicioOferta> items;
    private OnItemSelectedListener onItemSelectedListener;
    private Context context;

    public AdapterServicioMultiple(List<BeanServicioOferta> items, OnItemSelectedListener onItemSelectedListener, Context context) {
        // Accepts any List, and null becomes an empty one, so counting and binding never meet
        // null.
        this.items = items == null ? new ArrayList<BeanServicioOferta>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanServicioOferta bean = items.get(position);

        // The id is shown as plain text through String.valueOf, with no formatting.
        viewHolder.txvIdServicio.setText(String.valueOf(bean.getIdServicio()));
        // A null name shows as empty; any other name is trimmed and then capitalized by UtilText.
        viewHolder.txvNombre.setText(UtilText.capitalizeFully(bean.getNombreCompleto() == null ? "" : bean.getNombreCompleto().trim()));
        // Unlike the name, a null address goes through String.valueOf and shows as the text
        // "null", capitalized.
        viewHolder.txvOrigen.setText(UtilText.capitalizeFully(String.valueOf(bean.getDirOrigen()).trim()));
        viewHolder.txvDestino.setText(UtilText.capitalizeFully(String.valueOf(bean.getDirDestino()).trim()));
        viewHolder.txvFecha.setText(bean.getDtfechaServicio() == null ? "" : bean.getDtfechaServicio());
        // context is used only here, to resolve the payment type name.
        viewHolder.txvTipoPago.setText(TipoPago.subMetodoPagoName(context, bean.getIdTipoPago()));
        viewHolder.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(bean.getIdTipoPago()));
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicio_multiple, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvIdServicio, txvNombre, txvOrigen, txvDestino, txvFecha, txvTipoPago;
        public ImageView imvTipoPago;
        public BeanServicioOferta bean;

        public RowViewHolder(View view) {
            super(view);
            txvIdServicio = (TextView) view.findViewById(R.id.ism_txvIdServicio);
            txvNombre = (TextView) view.findViewById(R.id.ism_txvNombre);
            txvOrigen = (TextView) view.findViewById(R.id.ism_txvOrigen);
            txvDestino = (TextView) view.findViewById(R.id.ism_txvDestino);
            txvFecha = (TextView) view.findViewById(R.id.ism_txvFecha);
            txvTipoPago = (TextView) view.findViewById(R.id.ism_txvTipoPago);
            imvTipoPago = (ImageView) view.findViewById(R.id.ism_imvTipoPago);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean stays null until the first bind, and without a listener a tap is
                    // ignored.
                    if (bean != null && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
