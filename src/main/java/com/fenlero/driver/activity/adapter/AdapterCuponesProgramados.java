/*
 * Lists scheduled coupons with the same row layout as the coupon history list. swap loads a copy
 * of a given list. Each row shows the request, start and end dates formatted by fecha and the
 * coupon count, and TIPO_CUPON decides whether the cancel area is shown. Tapping a row's cancel
 * button passes that row's bean to onItemSelectedListener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.cupones.CuponesProgramados;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterCuponesProgramados extends RecyclerView.Adapter {

    protected Context context;
    protected List<CuponesProgramados> items;
    /**
     * Set once in the constructor: 1 hides the cancel area and labels the count "Total usados";
     * any other value shows it with "Total cupones".
     */
    private int TIPO_CUPON=0;
    public OnItemSelectedListener onItemSelectedListener;

    public AdapterCuponesProgramados(Context context, OnItemSelectedListener onItemSelectedListener,int pTIPO_CUPON) {
        this.context = context;
        // Starts empty, so nothing is shown until swap is called.
        this.items = new ArrayList<>();
        this.onItemSelectedListener = onItemSelectedListener;
        this.TIPO_CUPON=pTIPO_CUPON;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CuponesProgramados bean = items.get(position);
        RowViewHolder viewHolder = (RowViewHolder) holder;
        // fecha yields "" for an unparseable date, leaving "Solicitado el " with nothing after it.
        viewHolder.txvFechaSolicitado.setText("Solicitado el "+fecha(bean.getFechaActivacion()));
        viewHolder.txvFechaInicio.setText(fecha(bean.getFechaInicio()));
        viewHolder.txvFechaFin.setText(fecha(bean.getFechaFin()));
        // Appending "" makes setText take the String overload instead of treating an int as a
        // resource id.
        viewHolder.txvtotalUsado.setText(bean.getNroCupones()+"");

        // Tipo 1: cupones ya usados, sin opción de cancelar
        if(TIPO_CUPON==1){
            // Visibility and label are set in both branches because holders are reused across
            // rows.
            viewHolder.lytCancelarCupon.setVisibility(View.GONE);
            viewHolder.txvtexto.setText("Total usados");
        } else {
            viewHolder.lytCancelarCupon.setVisibility(View.VISIBLE);
            viewHolder.txvtexto.setText("Total cupones");
        }
        // Reassigned on every bind, so the cancel button reports the row the holder shows now, not
        // the first row it was bound to.
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the history row layout, which must also contain the item_cancelar_cupon button;
        // otherwise findViewById returns null and the holder constructor fails on
        // setOnClickListener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cupones_historial, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView txvFechaSolicitado, txvFechaInicio, txvFechaFin, txvtotalUsado, txvtexto;
        public CuponesProgramados bean;
        public Button btnCancelarCupon;
        public LinearLayout lytCancelarCupon;

        public RowViewHolder(View view) {
            super(view);
            txvFechaSolicitado = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_solicitado);
            txvFechaInicio = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_inicio);
            txvFechaFin = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_fin);
            txvtotalUsado = (TextView) view.findViewById(R.id.item_c_historial_txv_total_usado);
            btnCancelarCupon = (Button) view.findViewById(R.id.item_cancelar_cupon);
            lytCancelarCupon = (LinearLayout) view.findViewById(R.id.lyt_cancelar_cupon);
            txvtexto=(TextView) view.findViewById(R.id.item_c_historial_txv_texto);
            // The listener is attached once per holder and reads bean only at click time, so it
            // follows rebinding.
            btnCancelarCupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }

    /**
     * Parses a yyyy-MM-dd prefix with an English-locale parser, then formats it as two-digit day,
     * full month name and year in the device's default locale; parse stops after the date part,
     * and unparseable text returns "".
     */
    public String fecha(String date) {
        SimpleDateFormat sdf = null;
        Date d = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
            d= sdf.parse(date);
            sdf = new SimpleDateFormat("dd MMMM yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return sdf.format(d);
    }

    /**
     * Replaces the contents with a copy of the given list, so the caller's list can change
     * afterwards without affecting the adapter; every row is then rebound.
     */
    public void swap(List<CuponesProgramados> list) {
        this.items = new ArrayList<>();
        this.items.addAll(list);
        notifyDataSetChanged();
    }
}
