/*
 * Draws item_motivo_cancel rows and keeps one adapter-wide index, selected_item, which decides
 * which radio is checked and which title uses the accent colour. A tap on the radio or on the row
 * goes to subSeleccionar. That method stores the position, rebinds every row and then reports the
 * item. Rebinding unchecks the previous radio, so only one row is checked at a time.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMotivoCancelacion;

import java.util.ArrayList;

/**
 * Cancellation reasons with single selection (radio). The first starts checked, like the
 * reason the screen takes by default; each change hands the chosen BeanMotivoCancelacion to the
 * listener.
 */
public class AdapterMotivoCancel extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BeanMotivoCancelacion> items;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Starts at 0, so with a non-empty list the first reason is checked on the first bind without
     * any call to the listener.
     */
    public int selected_item = 0;
    private boolean onBind;

    public AdapterMotivoCancel(ArrayList<BeanMotivoCancelacion> items, OnItemSelectedListener onItemSelectedListener, Context context) {
        // A null list becomes empty, so getItemCount is 0 and no row is drawn even though
        // selected_item is 0.
        this.items = items == null ? new ArrayList<BeanMotivoCancelacion>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder row = (RowViewHolder) holder;
        BeanMotivoCancelacion item = items.get(position);
        // setChecked fires the radio's listener; the flag keeps that from changing the selection
        // in the middle of binding.
        onBind = true;
        if (position == selected_item) {
            row.imc_radio.setChecked(true);
            row.imc_title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            row.imc_radio.setChecked(false);
            row.imc_title.setTextColor(Color.BLACK);
        }
        onBind = false;
        row.imc_title.setText(item.getDescripcion());
        row.bean = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        return new RowViewHolder(itemView);
    }

    private void subSeleccionar(int position) {
        // NO_POSITION comes from a holder that is being removed or is not laid out yet, and the
        // size check catches a stale index. Either case leaves the selection and the listener
        // untouched.
        if (position == RecyclerView.NO_POSITION || position >= items.size()) {
            return;
        }
        selected_item = position;
        // Rebinding every row is how the previously checked radio gets unchecked. The listener is
        // called only after the new index is stored.
        notifyDataSetChanged();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(items.get(position));
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public BeanMotivoCancelacion bean;
        public RadioButton imc_radio;
        public TextView imc_title;

        public RowViewHolder(View itemView) {
            super(itemView);
            imc_radio = itemView.findViewById(R.id.imc_radio);
            imc_title = itemView.findViewById(R.id.imc_title);

            imc_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking is ignored; only a tap that checks the radio selects its row.
                    if (!onBind && isChecked) {
                        subSeleccionar(getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row body also selects it. Tapping the row that is already
                    // selected reports its item to the listener again.
                    if (!onBind) {
                        subSeleccionar(getAdapterPosition());
                    }
                }
            });
        }
    }
}
