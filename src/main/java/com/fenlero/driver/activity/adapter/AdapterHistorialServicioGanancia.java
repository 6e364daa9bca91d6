/*
 * Shows a service-earnings history as a timeline of cards, each with date parts, hour, service id,
 * origin, destination, payment type and amount. A parallel list of Booleans, one per item and all
 * false at construction, holds each card's state; onBindViewHolder reads it to choose between a
 * compact card with only a total box and a full card with every detail. Card taps go through the
 * holder to the OnItemClickListener with the holder and its bound item, and the state changes only
 * through setIsCollapseList. Dates arrive as strings and are parsed into display pieces by
 * subGetFecha and subGetHourDate.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioHistorial;
import com.fenlero.driver.estados.TipoPago;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicioGanancia extends RecyclerView.Adapter<AdapterHistorialServicioGanancia.HistorialServicioViewHolder> {

    private List<BeanServicioHistorial> items;
    /**
     * Per-item state by index, with one entry for each item present at construction; it is not
     * resized when items changes.
     */
    private List<Boolean> listIsCollapseItems;
    private OnItemClickListener escucha;
    private Context ioContext;

    public AdapterHistorialServicioGanancia(@NonNull Context ioContext,@NonNull List<BeanServicioHistorial> items,
                                            @NonNull OnItemClickListener escucha) {
        this.items = items;
        this.ioContext = ioContext;
        this.escucha = escucha;
        // Arrays.asList over a new Boolean array gives a fixed-size list of nulls; copying it into
        // an ArrayList and filling it with false prevents null unboxing in onBindViewHolder. For
        // example, 3 items give [false, false, false].
        listIsCollapseItems = new ArrayList<>(Arrays.asList(new Boolean[items.size()]));
        Collections.fill(listIsCollapseItems,false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HistorialServicioViewHolder ioHolder, int iiPosition) {
        // The holder keeps the item, its state and its position, so its click handler can report
        // them.
        ioHolder.actualBeanServicioHistorial = items.get(iiPosition);
        ioHolder.isCollapse = listIsCollapseItems.get(iiPosition).booleanValue();
        ioHolder.iiPosition = iiPosition;


        ioHolder.txvHoraServicio.setText(subGetHourDate(items.get(iiPosition).getFecha()));
        ioHolder.txvAnio.setText(subGetFecha(items.get(iiPosition).getFecha(), "yyyy"));
        ioHolder.txvMes.setText(subGetFecha(items.get(iiPosition).getFecha(),"MMM"));
        ioHolder.txvDia.setText(subGetFecha(items.get(iiPosition).getFecha(),"dd"));

        // Timeline segments by position: the first card gets a transparent top line, the last card
        // a transparent bottom line, and middle cards have both lines colored. With a single item
        // only the first branch runs, so its bottom line stays colored.
        if (iiPosition == 0) {
            ioHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top_transparent));

            // The theme-taking getDrawable exists from Lollipop; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()));
            } else {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            }

            ioHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom));

        } else if (iiPosition == (items.size() - 1)) {
            ioHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()));
            } else {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            }

            ioHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_transparent));

        } else {
            ioHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()));
            } else {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            }

            ioHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom));
        }

        ioHolder.txvIdServicio.setText(String.valueOf(items.get(iiPosition).getIdServicio()));

        ioHolder.txvOrigen.setText(items.get(iiPosition).getOrigen());
        ioHolder.txvDestino.setText(items.get(iiPosition).getDestino());

        // TipoPago maps the payment id to a display name.
        String iiStrTipoPago = TipoPago.subMetodoPagoName(ioContext, items.get(iiPosition).getIdTipoPago());
        ioHolder.txvTipoPago.setText(iiStrTipoPago);
        // Currency symbol, or ms_type_money when the symbol is empty, followed by the total with 2
        // passed as decimals; the total box shows the same number without a symbol.
        ioHolder.txvMonto.setText( getMoney(ioContext, items.get(iiPosition).getCurrencySymbol()) + Utilitario.fnFormatDecimal(items.get(iiPosition).getTotal(), 2));
        ioHolder.tv_total_card.setText(Utilitario.fnFormatDecimal(items.get(iiPosition).getTotal(), 2));

        // false gives the compact card: smaller date and address text, details and amount hidden,
        // the total box shown. true gives the full card with larger text and every detail visible.
        // Each view set in one branch is set in the other too, so a recycled holder carries
        // nothing over, and this block replaces the center background chosen above by position.
        if ( !ioHolder.isCollapse ) {
            ioHolder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            ioHolder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);


            ioHolder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            ioHolder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);

            ioHolder.lytMonto.setVisibility(View.GONE);
            ioHolder.txvAnio.setVisibility(View.GONE);
            ioHolder.txvHoraServicio.setVisibility(View.GONE);
            ioHolder.txvIdServicio.setVisibility(View.GONE);
            ioHolder.imvTipoPago.setVisibility(View.GONE);
            ioHolder.txvTipoPago.setVisibility(View.GONE);
            ioHolder.txvMonto.setVisibility(View.GONE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()));
            }
            else {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            }
            ioHolder.ly_total_card.setVisibility(View.VISIBLE);

        }
        else{
            ioHolder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            ioHolder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);


            ioHolder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            ioHolder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            ioHolder.lytMonto.setVisibility(View.VISIBLE);
            ioHolder.txvAnio.setVisibility(View.VISIBLE);
            ioHolder.txvHoraServicio.setVisibility(View.VISIBLE);
            ioHolder.txvIdServicio.setVisibility(View.VISIBLE);
            ioHolder.imvTipoPago.setVisibility(View.VISIBLE);
            ioHolder.txvTipoPago.setVisibility(View.VISIBLE);
            ioHolder.txvMonto.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()));
            }
            else {
                ioHolder.lytLineCenter.setBackground(ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            }
            ioHolder.ly_total_card.setVisibility(View.GONE);
        }
    }

    @Override
    public HistorialServicioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_historial_servicio, parent, false);
        return new HistorialServicioViewHolder(view);
    }

    /**
     * Falls back to the ms_type_money resource when the symbol is empty.
     */
    private String getMoney(Context ct, String iiMoneyLocal)
    {
        if(!iiMoneyLocal.isEmpty())
            return iiMoneyLocal;

        return  ct.getString(R.string.ms_type_money);
    }



    /**
     * Only the content layout is clickable, and it forwards to the adapter's listener.
     */
    public class HistorialServicioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //Contiene las vistas del card.

        public ImageView imvDestino, imvTipoPago;
        public LinearLayout lytLineTop, lytLineCenter, lytLineBottom;
        public LinearLayout lytContent, ly_total_card;
        public TextView tv_total_card;
        public TextView txvHoraServicio, txvAnio, txvMes, txvDia, txvIdServicio, txvTipoPago, txvMonto, txvOrigen, txvDestino;

        public LinearLayout lytMonto;

        public BeanServicioHistorial actualBeanServicioHistorial;

        /**
         * Copy of the adapter's state at the last bind; writing it does not change the adapter's
         * list, while setIsCollapseList does.
         */
        public boolean isCollapse;
        /**
         * Position passed to the last onBindViewHolder for this holder.
         */
        public int iiPosition;

        public HistorialServicioViewHolder(View itemView) {
            super(itemView);

            ly_total_card = itemView.findViewById(R.id.ly_total_card);
            tv_total_card = itemView.findViewById(R.id.tv_total_card);

            //Contenido total
            lytContent = itemView.findViewById(R.id.card_hs_lyt_content);

            //Lineas
            txvHoraServicio = itemView.findViewById(R.id.card_hs_txv_hora);
            txvAnio = itemView.findViewById(R.id.card_hs_txv_anio);
            txvMes = itemView.findViewById(R.id.card_hs_txv_mes);
            txvDia = itemView.findViewById(R.id.card_hs_txv_dia);

            lytLineTop = itemView.findViewById(R.id.card_hs_view_line_top);
            lytLineCenter = itemView.findViewById(R.id.card_hs_view_line_center);
            lytLineBottom = itemView.findViewById(R.id.card_hs_view_line_bottom);


            //Informacion
            lytMonto = itemView.findViewById(R.id.card_hs_lyt_monto);
            txvIdServicio = itemView.findViewById(R.id.card_hs_txv_id_servicio);
            txvOrigen = itemView.findViewById(R.id.card_hs_txv_origen);
            txvDestino = itemView.findViewById(R.id.card_hs_txv_destino);
            txvTipoPago = itemView.findViewById(R.id.card_hs_txv_tipo_pago);
            txvMonto = itemView.findViewById(R.id.card_hs_txv_monto);

            //Iconos
            imvDestino = itemView.findViewById(R.id.card_hs_imv_destino);
            imvTipoPago = itemView.findViewById(R.id.card_hs_imv_tipo_pago);

            //Cuando se presiona el contenido principal.
            lytContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.e(getClass().getSimpleName(), "CLICK ONCLICK:");
            // Passes the tapped view, this holder and the item from the last bind.
            escucha.onClick(view, this, actualBeanServicioHistorial);
        }
    }

    /**
     * Card-tap callback supplied to the constructor.
     */
    public interface OnItemClickListener{
        void onClick(View view, HistorialServicioViewHolder holder, BeanServicioHistorial actualServicio);
    }

    /**
     * The index must fall within the list built at construction, or ArrayList.get throws.
     */
    public boolean isCollapseListItem(int iiPositionList){
        return listIsCollapseItems.get(iiPositionList).booleanValue();
    }

    /**
     * Stores the state only; nothing here rebinds, so the card changes only when its row is bound
     * again.
     */
    public void setIsCollapseList(int iiPositionList, boolean value){
        listIsCollapseItems.set(iiPositionList, value);
    }


    /**
     * Parses iiFecha in SDDateTime's MILITAR_DATE_HOUR_POOL format, formats it with iiFormat in
     * the default locale and upper-cases the result, so "MMM" gives an upper-case short month
     * name. Any parse or format failure is logged and yields an empty string.
     */
    private String subGetFecha(@NonNull String iiFecha, @NonNull String iiFormat){
        String iiResult = "";
        try {
            Date date = SDDateTime.convertToDate(iiFecha,
                    SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL);

            Calendar c = Calendar.getInstance();

            c.setTime(date);

            SimpleDateFormat df = new SimpleDateFormat(iiFormat, Locale.getDefault());
            iiResult = df.format(date);
            iiResult = iiResult.toUpperCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + ex.getMessage() + "]");
        }

        return iiResult;
    }

    /**
     * Same parse as subGetFecha but always formats as 24-hour HH:mm, so a 14:05 timestamp gives
     * 14:05; it returns an empty string on failure.
     */
    private String subGetHourDate(@NonNull String iiDate) {
        String dateResult = "";

        try {
            Date date = SDDateTime.convertToDate(iiDate,
                    SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL);

            Calendar c = Calendar.getInstance();

            c.setTime(date);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            dateResult = df.format(date);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + ex.getMessage() + "]");
        }

        return dateResult;

    }



}
