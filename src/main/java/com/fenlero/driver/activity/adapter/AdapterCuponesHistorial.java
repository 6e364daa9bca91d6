/*
 * Lists coupon history entries, starting empty until swap loads a copy of a given list. Each row
 * shows the request, start and end dates reformatted by fecha, plus the coupon count. TIPO_CUPON,
 * fixed at construction, decides whether the cancel area is shown and which label the count gets.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.cupones.CuponesHistorial;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterCuponesHistorial extends RecyclerView.Adapter {

    protected Context context;
    protected List<CuponesHistorial> items;
    /**
     * Set once in the constructor: 1 hides the cancel area and labels the count "Total usados";
     * any other value shows it with "Total cupones".
     */
    private int TIPO_CUPON=0;

    public OnItemSelectedListener onItemSelectedListener;
    public AdapterCuponesHistorial(Context context, OnItemSelectedListener onItemSelectedListener,int pTIPO_CUPON) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until swap is called.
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
        final CuponesHistorial bean = items.get(position);
        RowViewHolder viewHolder = (RowViewHolder) holder;
        // fecha returns "" when the text does not parse, so the row then reads just "Solicitado el
        // ".
        viewHolder.txvFechaSolicitado.setText("Solicitado el "+fecha(bean.getFechaActivacion()));
        viewHolder.txvFechaInicio.setText(fecha(bean.getFechaInicio()));
        viewHolder.txvFechaFin.setText(fecha(bean.getFechaFin()));
        // Concatenating with "" picks the String overload of setText; an int passed directly would
        // be looked up as a string resource id.
        viewHolder.txvtotalUsado.setText(bean.getNroCupones()+"");
        // Tipo 1: cupones ya usados, sin opción de cancelar
        if(TIPO_CUPON==1){
            // Both branches set visibility and label because recycled holders keep whatever the
            // previous row set.
            viewHolder.lytCancelarCupon.setVisibility(View.GONE);
            viewHolder.txvtexto.setText("Total usados");
        } else {
            viewHolder.lytCancelarCupon.setVisibility(View.VISIBLE);
            viewHolder.txvtexto.setText("Total cupones");
        }
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cupones_historial, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView txvFechaSolicitado, txvFechaInicio, txvFechaFin, txvtotalUsado,txvtexto;
        public CuponesHistorial bean;
        public LinearLayout lytCancelarCupon;

        public RowViewHolder(View view) {
            super(view);
            txvFechaSolicitado = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_solicitado);
            txvFechaInicio = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_inicio);
            txvFechaFin = (TextView) view.findViewById(R.id.item_c_historial_txv_fecha_fin);
            txvtotalUsado = (TextView) view.findViewById(R.id.item_c_historial_txv_total_usado);
            lytCancelarCupon = (LinearLayout) view.findViewById(R.id.lyt_cancelar_cupon);
            txvtexto=(TextView) view.findViewById(R.id.item_c_historial_txv_texto);
        }
    }

    /**
     * Parses a yyyy-MM-dd prefix with an English-locale parser, then formats it as two-digit day,
     * full month name and year in the device's default locale; parse reads from the start and
     * ignores trailing text, so a value with a time after the date still works, while unparseable
     * text returns "".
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
     * Copies the given list into a new one, so later changes to the caller's list do not show
     * until the next swap; notifyDataSetChanged rebinds every row.
     */
    public void swap(List<CuponesHistorial> list) {
        this.items = new ArrayList<>();
        this.items.addAll(list);
        notifyDataSetChanged();
    }
}
