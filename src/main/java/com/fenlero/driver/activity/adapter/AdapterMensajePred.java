/*
 * Binds each BeanMsgPred's description to a row of item_mensaje_pred and sends taps through a
 * listener that is created once per ViewHolder. The holder stores its last bound bean, so a tap
 * reports the row's current message. Highlighting is one adapter-wide index, selected_item, which
 * the tap handler writes and onBindViewHolder reads. Any change rebinds all rows, so the old
 * highlight is repainted plain.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMsgPred;

import java.util.ArrayList;

import pe.com.selnelia.util.SDUtil;

/**
 * List of predefined messages. A tap hands the row's BeanMsgPred to the listener. With
 * marcarSeleccion the tapped row stays highlighted (selected_item) until another is tapped.
 */
public class AdapterMensajePred extends RecyclerView.Adapter {

    protected Context context;
    protected ArrayList<BeanMsgPred> items;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean marcarSeleccion;
    /**
     * Position of the highlighted row. -1 matches no position, so nothing is highlighted until a
     * tap. It is public and is only read when marcarSeleccion is true.
     */
    public int selected_item = -1;

    public AdapterMensajePred(Context context, ArrayList<BeanMsgPred> items,
                              OnItemSelectedListener onItemSelectedListener, boolean marcarSeleccion) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<BeanMsgPred>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
        this.marcarSeleccion = marcarSeleccion;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanMsgPred bean = items.get(position);

        viewHolder.txvDescripcion.setText(bean.getDescripcion());

        // Both cases set the colours because a recycled row keeps the previous ones.
        if (marcarSeleccion && position == selected_item) {
            viewHolder.viewBackground.setBackgroundColor(SDUtil.getColor(context, R.color.colorButtonPrimary));
            viewHolder.txvDescripcion.setTextColor(SDUtil.getColor(context, R.color.colorButtonPrimaryText));
        } else {
            viewHolder.viewBackground.setBackgroundColor(SDUtil.getColor(context, R.color.sd_transparent));
            viewHolder.txvDescripcion.setTextColor(Color.BLACK);
        }
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensaje_pred, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public View viewBackground;
        public TextView txvDescripcion;
        public BeanMsgPred bean;

        public RowViewHolder(View view) {
            super(view);
            viewBackground = view.findViewById(R.id.itm_mp_body);
            txvDescripcion = (TextView) view.findViewById(R.id.itm_mp_descripcion);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean == null) {
                        return;
                    }
                    if (marcarSeleccion) {
                        // getAdapterPosition gives the row's current place in the adapter. The
                        // full refresh that follows repaints both the newly selected row and the
                        // one highlighted before.
                        selected_item = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                    if (onItemSelectedListener != null) {
                        // The listener runs after the highlight is updated. It also runs when the
                        // tapped row was already selected, so the same bean can be reported twice
                        // in a row.
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
