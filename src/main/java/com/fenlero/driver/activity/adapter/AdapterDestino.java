/*
 * Shows a list of destinations, each row with its address and an optional reference line. The list
 * is kept as passed rather than copied, so changes to it appear after the owner notifies the
 * adapter. Each bind first calls setDefaults on the bean itself and then reads its fields.
 */
package com.fenlero.driver.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanHistorialServicioDet;

import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;

public class AdapterDestino extends RecyclerView.Adapter {

    public int selected_item = -1;
    public OnItemSelectedListener onItemSelectedListener;
    private List<BeanDestino> beanDestino;
    private SDCompactActivity context;

    public AdapterDestino(List<BeanDestino> beanDestino, OnItemSelectedListener onItemSelectedListener, SDCompactActivity pContexto) {
        this.beanDestino = beanDestino;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = pContexto;
    }


    @Override
    public int getItemCount() {
        return beanDestino.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RowViewHolder viewHolder = (RowViewHolder) holder;

        BeanDestino beanDestinoT = beanDestino.get(position);
        // Runs on the list's own object on every bind, so it changes the caller's data as well as
        // what is displayed.
        beanDestinoT.setDefaults();

        viewHolder.item_d_destino.setText(beanDestinoT.getDirDestino());
        // An empty reference hides the second line; the VISIBLE branch is needed because a
        // recycled row may have been hidden for a previous item.
        if(beanDestinoT.getReferencia().equals("")) {
            viewHolder.item_d_referencia.setVisibility(View.GONE);
        } else {
            viewHolder.item_d_referencia.setVisibility(View.VISIBLE);
            viewHolder.item_d_referencia.setText(beanDestinoT.getReferencia());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destino, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView item_d_destino;
        public TextView item_d_referencia;
        public BeanHistorialServicioDet bean;

        public RowViewHolder(View view) {
            super(view);

            item_d_destino = (TextView) view.findViewById(R.id.item_d_destino);
            item_d_referencia = (TextView) view.findViewById(R.id.item_d_referencia);



        }

    }
}
