/*
 * Lists strings as single-choice radio rows and tracks which one is chosen. selected_item starts
 * at the index the caller passes and changes when the user taps a row or its radio. Every row is
 * then rebound, so only the selected one shows checked with the accent text color, and getValue
 * returns the selected string.
 */
package com.fenlero.driver.activity.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

public class AdapterInstancias extends RecyclerView.Adapter {
    @SuppressLint("RestrictedApi")
    private Context context;
    private ArrayList<String> beanPlacesList;
    public int selected_item = 0;
    /**
     * True only while onBindViewHolder sets the radio state, so the checked-change listener
     * ignores changes made by binding and does not call notifyDataSetChanged from inside a bind.
     */
    private boolean onBind;

    @SuppressLint("RestrictedApi")
    public AdapterInstancias(ArrayList<String> beanPlacesList, int selectedItem, Context context) {
        this.beanPlacesList = beanPlacesList;
        this.context = context;
        this.selected_item = selectedItem;
    }

    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }

    /**
     * selected_item must be at least 0 and less than the list size, or get throws.
     */
    public String getValue() {
        return beanPlacesList.get(selected_item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RowViewHolder row = (RowViewHolder) holder;
        String item = beanPlacesList.get(position);
        onBind = true;

        if (position == selected_item) {
            row.imc_radio.setChecked(true);
            row.imc_title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            row.imc_radio.setChecked(false);
            row.imc_title.setTextColor(Color.BLACK);
        }

        // Cleared right after setChecked, so later user changes reach the listener.
        onBind = false;
        row.imc_title.setText(item);
        row.bean = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        RowViewHolder holder = new RowViewHolder(itemView);
        return holder;
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public String bean;
        public RadioButton imc_radio;
        public TextView imc_title;

        public RowViewHolder(View itemView) {
            super(itemView);

            imc_radio = itemView.findViewById(R.id.imc_radio);
            imc_title = itemView.findViewById(R.id.imc_title);

            imc_radio.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!onBind) {
                                // Both handlers select this row's adapter position and redraw all
                                // rows, which unchecks the previously selected radio.
                                selected_item = getAdapterPosition();
                                notifyDataSetChanged();
                            }
                        }
                    });

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!onBind) {
                                selected_item = getAdapterPosition();
                                notifyDataSetChanged();
                            }
                        }
                    });
        }
    }
}
