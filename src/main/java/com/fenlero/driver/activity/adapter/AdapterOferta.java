/*
 * Binds a list of BeanServicioOferta rows to item_oferta views for a RecyclerView. The list passed
 * in is kept as it is, and null is replaced by an empty one. The adapter has no method to change
 * the list, so the caller edits the list it passed and then notifies. Each bind copies the row's
 * fields into the holder's views and stores the bean in the holder. The holder's click handler
 * reads that stored bean, so a tap reports the item last bound to that view.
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

import pe.com.selnelia.util.Utilitario;

/**
 * Open offers: origin, destination, date, payment type and amount. A tap on a row hands its
 * BeanServicioOferta to the listener (the screen asks for confirmation before accepting it).
 */
public class AdapterOferta extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BeanServicioOferta> items;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterOferta(Context context, ArrayList<BeanServicioOferta> items, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        this.items = items == null ? new ArrayList<BeanServicioOferta>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanServicioOferta bean = items.get(position);

        // String.valueOf turns a null address into the text "null" instead of letting trim throw;
        // the trimmed text is then capitalized by UtilText.
        viewHolder.txvOrigen.setText(UtilText.capitalizeFully(String.valueOf(bean.getDirOrigen()).trim()));
        viewHolder.txvDestino.setText(UtilText.capitalizeFully(String.valueOf(bean.getDirDestino()).trim()));
        viewHolder.txvFecha.setText(bean.getDtfechaServicio() == null ? "" : bean.getDtfechaServicio());
        // The name and the icon both come from TipoPago, keyed by the same idTipoPago; context is
        // needed only to resolve the name.
        viewHolder.txvTipoPago.setText(TipoPago.subMetodoPagoName(context, bean.getIdTipoPago()));
        viewHolder.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(bean.getIdTipoPago()));

        // With no amount (0) the row does not show it; always set again because rows are recycled.
        if (bean.getTotalServicio() > 0) {
            // A null symbol gives no prefix and no space, while a symbol such as "$" gives "$ "
            // before the amount, which is formatted with 2 as the decimals argument.
            String simbolo = bean.getCurrencySymbol() == null ? "" : bean.getCurrencySymbol() + " ";
            viewHolder.txvMonto.setText(simbolo + Utilitario.fnFormatDecimal(bean.getTotalServicio(), 2));
            viewHolder.txvMonto.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txvMonto.setVisibility(View.GONE);
        }
        // Stored last so the click handler reports this row's bean after the view is reused for
        // another position.
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oferta, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvOrigen, txvDestino, txvFecha, txvTipoPago, txvMonto;
        public ImageView imvTipoPago;
        public BeanServicioOferta bean;

        public RowViewHolder(View view) {
            super(view);
            txvOrigen = (TextView) view.findViewById(R.id.ioft_txvOrigen);
            txvDestino = (TextView) view.findViewById(R.id.ioft_txvDestino);
            txvFecha = (TextView) view.findViewById(R.id.ioft_txvFecha);
            txvTipoPago = (TextView) view.findViewById(R.id.ioft_txvTipoPago);
            imvTipoPago = (ImageView) view.findViewById(R.id.ioft_imvTipoPago);
            txvMonto = (TextView) view.findViewById(R.id.ioft_txvMonto);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is null only before the first bind, and with no listener a tap does
                    // nothing.
                    if (bean != null && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
