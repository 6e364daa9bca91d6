/*
 * Lists the services available in a zone, each row showing origin, service id and a reformatted
 * service date. The list is kept as passed. getItemId exposes the service id, and tapping a row
 * passes the bean bound to it to the listener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDisponiblesPorZonasDetalle;
import com.fenlero.driver.util.UtilDatetime;

import java.util.List;

public class AdapterDetalleServiciosDisponibles extends RecyclerView.Adapter {

    private OnItemSelectedListener onItemSelectedListener;
    private List<BeanDisponiblesPorZonasDetalle> items;
    private Context context;
    public AdapterDetalleServiciosDisponibles(Context pContext, List<BeanDisponiblesPorZonasDetalle> list,
                                              OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        this.items = list;
        this.context=pContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the service id as the row id; RecyclerView only uses it when stable ids are enabled
     * on the adapter.
     */
    @Override
    public long getItemId(int i) {
        return items.get(i).getIdServicio();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;

        BeanDisponiblesPorZonasDetalle beanDisponiblesPorZonasDetalle = items.get(position);
        /**
         * Datos:
         * 1. Origen
         * 2. Id del servicio
         * 3. Fecha del servicio
         */
        viewHolder.item_dsd_origen.setText(String.valueOf(beanDisponiblesPorZonasDetalle.getDirOrigen()));
        // String.valueOf turns the id into text, so setText does not treat a number as a resource
        // id.
        viewHolder.item_dsd_id.setText(String.valueOf(beanDisponiblesPorZonasDetalle.getIdServicio()));
        Log.e("onBindViewHolder",beanDisponiblesPorZonasDetalle.getDtfechaServicio());
        // Normalises the AM/PM marker: "p.m." becomes "pm" and, after toUpperCase below, "PM", the
        // form the trailing "a" of the pattern describes; "a.m." likewise becomes "AM".
        String valor=beanDisponiblesPorZonasDetalle.getDtfechaServicio().replace(".m.","m");
        // The pattern describes the shape of the normalised server text; the formatting of the
        // output is left to UtilDatetime.getTime.
        String txvFecha=UtilDatetime.getTime(context, valor.toUpperCase(),"dd/MM/yyyy hh:mm:ss a");
        viewHolder.item_dsd_fecha.setText(txvFecha);
        viewHolder.bean = beanDisponiblesPorZonasDetalle;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalles_servicios_disponibles, parent, false);
        return new RowViewHolder(view);
    }

    /**
     * Not part of RecyclerView.Adapter; it returns the raw bean as Object, so callers have to cast
     * it.
     */
    public Object getItem(int i) {
        return items.get(i);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView item_dsd_origen,item_dsd_id,item_dsd_fecha;
        public BeanDisponiblesPorZonasDetalle bean;

        public RowViewHolder(View view) {
            super(view);


            item_dsd_origen = view.findViewById(R.id.item_disponible_txv_origen);
            item_dsd_id = view.findViewById(R.id.item_disponible_txv_id_servicio);
            item_dsd_fecha=view.findViewById(R.id.item_disponible_txv_fecha);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bean is set on each bind, so a tap reports the item the row shows at that
                    // moment.
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }

    }
}
