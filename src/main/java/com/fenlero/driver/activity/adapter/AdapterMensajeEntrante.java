/*
 * Binds each BeanMensajeEntrante to a row of item_mensaje_entrante, and swap can replace the whole
 * list. Each ViewHolder keeps the bean it was last bound to. Its button listener is set once when
 * the holder is built and reads that field, so a recycled row reports the message it currently
 * shows. Date and text fall back to empty strings when null.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages received from the base (table TRMensajes): date and text. Those that ask for a reply
 * (tipoMensaje 2) show the "Responder" button, which hands the BeanMensajeEntrante to the listener;
 * one already answered (tipoMensaje 3) says so.
 */
public class AdapterMensajeEntrante extends RecyclerView.Adapter {

    public static final int TIPO_MENSAJE_POR_RESPONDER = 2;
    public static final int TIPO_MENSAJE_RESPONDIDO = 3;

    private Context context;
    private List<BeanMensajeEntrante> items;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterMensajeEntrante(Context context, List<BeanMensajeEntrante> items, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never work on null. swap
        // keeps the same rule.
        this.items = items == null ? new ArrayList<BeanMensajeEntrante>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void swap(List<BeanMensajeEntrante> list) {
        items = list == null ? new ArrayList<BeanMensajeEntrante>() : list;
        // Any part of the list may have changed, so every row is rebound rather than a single
        // range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanMensajeEntrante bean = items.get(position);

        viewHolder.txvFecha.setText(bean.getFechaHora() == null ? "" : bean.getFechaHora());
        viewHolder.txvCuerpo.setText(bean.getCuerpoMensaje() == null ? "" : bean.getCuerpoMensaje());
        // Both views get a visibility on every bind because recycled rows keep their last state. A
        // tipoMensaje other than 2 or 3 hides both, so that row shows neither the button nor the
        // answered note.
        viewHolder.btnResponder.setVisibility(bean.getTipoMensaje() == TIPO_MENSAJE_POR_RESPONDER ? View.VISIBLE : View.GONE);
        viewHolder.txvRespondido.setVisibility(bean.getTipoMensaje() == TIPO_MENSAJE_RESPONDIDO ? View.VISIBLE : View.GONE);
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensaje_entrante, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvFecha, txvCuerpo, txvRespondido;
        public Button btnResponder;
        public BeanMensajeEntrante bean;

        public RowViewHolder(View view) {
            super(view);
            txvFecha = (TextView) view.findViewById(R.id.imen_txvFecha);
            txvCuerpo = (TextView) view.findViewById(R.id.imen_txvCuerpo);
            txvRespondido = (TextView) view.findViewById(R.id.imen_txvRespondido);
            btnResponder = (Button) view.findViewById(R.id.imen_btnResponder);
            // The label is the same for every row, so it is set once here rather than on each
            // bind. It uses the adapter's context from the constructor.
            btnResponder.setText(context.getString(R.string.mp_adapters_mensaje_recibido_responder));

            btnResponder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the holder has not been bound yet, so it has no
                    // bean, or when the listener is null.
                    if (bean != null && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
