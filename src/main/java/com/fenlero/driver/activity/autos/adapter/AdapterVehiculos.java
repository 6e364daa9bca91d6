/*
 * Shows a list of vehicles in a RecyclerView, one row per entry, and remembers which row was
 * tapped last. onCreateViewHolder inflates a row and builds its holder. The holder's click handler
 * reports that row's vehicle to the listener and records its position as the selection. removeAt
 * and removeSelectedItem delete from the same list object the caller passed in, so the caller's
 * list shrinks too.
 */
package com.fenlero.driver.activity.autos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.autos.bean.BeanVehiculo;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class AdapterVehiculos extends RecyclerView.Adapter{

    public Context context;
    private ArrayList<BeanVehiculo> lstBean;
    public OnItemSelectedListener onItemSelectedListener;
    /**
     * Index of the last tapped row; it stays 0 (the int default) until a row is clicked.
     */
    private int selectedItem;

    public AdapterVehiculos(ArrayList<BeanVehiculo> lstBean, OnItemSelectedListener onItemSelectedListener){
        setLstBean(lstBean);
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public int getItemCount(){
        return getLstBean().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        BeanVehiculo beanItem = getLstBean().get(position);
        AdapterVehiculos.RowViewHolder row = (AdapterVehiculos.RowViewHolder) holder;

        // Name and plate must not be null, because both are upper-cased; the three views show
        // name, model and plate, whatever their ids suggest.
        row.item_reservas_origen.setText(beanItem.getNombre().toUpperCase());
        row.item_reservas_destino.setText(beanItem.getModelo());
        row.item_reservas_fecha.setText(beanItem.getPlaca().toUpperCase());

        // The click handler reads this field, so a recycled holder reports whichever vehicle it
        // was bound to last.
        row.bean = beanItem;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehiculo_listado, parent, false);
        RecyclerView.ViewHolder objHolder = new AdapterVehiculos.RowViewHolder(rowView);
        return objHolder;
    }

    public ArrayList<BeanVehiculo> getLstBean() {
        return lstBean;
    }

    public void setLstBean(ArrayList<BeanVehiculo> lstBean) {
        this.lstBean = lstBean;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Example: with 3 items, removeAt(1) leaves 2, announces the removal at 1, then a change
     * starting at 1 with count 2. An out-of-range index throws inside the try, so nothing is
     * removed and only a stack trace is printed.
     */
    public void removeAt(int position) {
        try{
            getLstBean().remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getLstBean().size());
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Uses the position stored by the last click; if none happened, index 0 is removed.
     */
    public void removeSelectedItem() {
        try{
            getLstBean().remove(selectedItem);
            notifyItemRemoved(selectedItem);
            notifyItemRangeChanged(selectedItem, getLstBean().size());
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder{
        public TextView item_reservas_origen, item_reservas_destino, item_reservas_fecha;
        public BeanVehiculo bean;

        public RowViewHolder(View itemView){
            super(itemView);

            item_reservas_origen = (TextView) itemView.findViewById(R.id.item_reservas_origen);
            item_reservas_destino = (TextView) itemView.findViewById(R.id.item_reservas_destino);
            item_reservas_fecha = (TextView) itemView.findViewById(R.id.item_reservas_fecha);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The listener runs before the selection is updated, so during the callback
                    // getSelectedItem still returns the previous position.
                    onItemSelectedListener.onItemSelected(bean);
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                    // pending; a later removeSelectedItem then fails inside its try and removes
                    // nothing.
                    setSelectedItem(getAdapterPosition());
                }
            });
        }
    }
}
