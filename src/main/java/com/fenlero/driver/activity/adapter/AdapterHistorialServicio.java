/*
 * Binds a list of service-history details to RecyclerView rows, each showing payment type, a photo
 * status dot, a settlement marker, origin, destination, date and price. onCreateViewHolder
 * inflates a row, and RowViewHolder looks up its views once and hides either the origin or the
 * settlement marker, depending on Client.isVETS. onBindViewHolder then fills the row from the item
 * at that position and stores the item in the holder, so a tap can pass it to the
 * OnItemSelectedListener. swap replaces the list contents in place and redraws every row.
 */
package com.fenlero.driver.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilDatetime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.SDUtil;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicio extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference; swap clears and refills this same object, so the list the
     * caller passed to the constructor changes too.
     */
    private List<BeanHistorialServicioDet> beanPlacesList;
    /**
     * Adapter position of the last tapped row, written by the row click handler; it stays -1 until
     * a tap and is not read when binding.
     */
    public int selected_item = -1;
    public OnItemSelectedListener onItemSelectedListener;
    @SuppressLint("RestrictedApi")
    private SDCompactActivity context;

    @SuppressLint("RestrictedApi")
    public AdapterHistorialServicio(List<BeanHistorialServicioDet> beanPlacesList, OnItemSelectedListener onItemSelectedListener, SDCompactActivity context) {
        this.beanPlacesList = beanPlacesList;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RowViewHolder row = (RowViewHolder) holder;
        BeanHistorialServicioDet item = beanPlacesList.get(position);
        // Runs on the item before any of its getters are read below.
        item.setDefaults();
        // Each bind starts with the photo dot hidden, so a recycled row that showed it for an
        // earlier item does not keep it.
        row.item_hs_photo.setVisibility(View.GONE);

        // Voucher and electronic-voucher payments share the description icon; the dot is shown
        // only when Parameters.tomarFotoVale is on, green when the item has a photo and red
        // otherwise.
        if (item.getIdTipoPago() == TipoPago.VALE || item.getIdTipoPago() == TipoPago.VALE_ELECTRONICO) {
            row.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_description);
            row.item_hs_tipo_pago.setVisibility(View.VISIBLE);
            if (Parameters.tomarFotoVale(context)) {
                ColorDrawable mColorDrawable = item.isHaveFoto() ? new ColorDrawable(context.getColor(context, R.color.item_historial_green)) : new ColorDrawable(context.getColor(context, R.color.item_historial_red));
                row.item_hs_photo.setVisibility(View.VISIBLE);
                row.item_hs_photo.setImageDrawable(mColorDrawable);
            }
            else{
                row.item_hs_photo.setVisibility(View.GONE);}
            if (item.getIdTipoPago() == TipoPago.VALE)
                row.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale));
            if (item.getIdTipoPago() == TipoPago.VALE_ELECTRONICO)
                row.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale_electronico));
        } else if (item.getIdTipoPago() == TipoPago.EFECTIVO) {
            row.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_banknotes);
            row.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_efectivo));
        } else if (item.getIdTipoPago() == TipoPago.TARJETA_CREDITO) {
            row.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_visa);
            row.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito));
        }
        else if(item.getIdTipoPago() == TipoPago.PAYU)
        {
            // PayU reuses the credit-card icon and label; no branch here sets the icon or label
            // for payment types outside these five, so such rows keep what the holder last showed.
            row.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_visa);
            row.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito));

        }

        // Runs after the payment block for every payment type, so when tomarFotoPeaje is on the
        // dot is shown with the same green/red rule even where the voucher check above hid it.
        if (Parameters.tomarFotoPeaje(context)) {
            ColorDrawable mColorDrawable = item.isHaveFoto() ? new ColorDrawable(context.getColor(context, R.color.item_historial_green)) : new ColorDrawable(context.getColor(context, R.color.item_historial_red));
            row.item_hs_photo.setVisibility(View.VISIBLE);
            row.item_hs_photo.setImageDrawable(mColorDrawable);
        }

        row.item_hs_origen.setText(item.getDirOrigen());
        row.item_hs_destino.setText(item.getDirDestino());

        // Settlement state: 0 hides the marker, 1 tints it green, 2 tints it red, and any other
        // value hides it; states 1 and 2 make it visible even in rows where the holder hid it at
        // creation.
        switch (item.getLiquidacion()) {
            case 0:
                row.item_hs_liquidacion.setVisibility(View.GONE);
                break;
            case 1:
                row.item_hs_liquidacion.setVisibility(View.VISIBLE);
                row.item_hs_liquidacion.setColorFilter(SDUtil.getColor(context, R.color.md_green_700));
                break;
            case 2:
                row.item_hs_liquidacion.setVisibility(View.VISIBLE);
                row.item_hs_liquidacion.setColorFilter(SDUtil.getColor(context, R.color.md_red_700));
                break;
            default:
                row.item_hs_liquidacion.setVisibility(View.GONE);
                break;
        }

        Log.i(getClass().getSimpleName(), "item.getDtfecha() = " + item.getDtfecha());
        // Shown with a day/month/year, 24-hour-time pattern through UtilDatetime.getTime.
        row.item_hs_fecha.setText(UtilDatetime.getTime(context, item.getDtfecha(), "dd/MM/yyyy HH:mm:ss"));
        // Price text is the currency symbol, or the default money string when the symbol is empty,
        // followed by the total formatted with 2 passed as the decimal count.
        row.item_hs_precio.setText(getMoney(context, item.getCurrencySymbol()).concat(Utilitario.fnFormatDecimal(item.getTotal(), 2)));
        // Stored on each bind so the click listener, set once per holder, sends the item currently
        // shown rather than the one bound when the holder was made.
        row.bean = item;
    }

    @SuppressLint("RestrictedApi")
    private String getMoney(Context ct, String iiMoneyLocal) {
        if (!iiMoneyLocal.isEmpty())
            return iiMoneyLocal;
        return ct.getString(R.string.ms_type_money);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historial_servicios, parent, false);
        RowViewHolder holder = new RowViewHolder(itemView);
        return holder;
    }

    /**
     * Clears before adding, so passing the backing list itself leaves the adapter with no rows; an
     * empty datas does the same.
     */
    public void swap(ArrayList<BeanHistorialServicioDet> datas) {
        beanPlacesList.clear();
        beanPlacesList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views, looked up once, plus the item from the last bind.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {
        public BeanHistorialServicioDet bean;
        public ImageView item_hs_tipo_pago;
        public CircleImageView item_hs_photo;
        public CircleImageView item_hs_liquidacion;
        public TextView item_hs_origen, item_hs_destino, item_hs_fecha, item_hs_precio, item_hs_tipo;

        public RowViewHolder(View itemView) {
            super(itemView);
            item_hs_tipo_pago = itemView.findViewById(R.id.item_hs_tipo_pago);
            item_hs_photo = itemView.findViewById(R.id.item_hs_photo);
            item_hs_liquidacion = itemView.findViewById(R.id.item_estado_liquidacion);
            item_hs_origen = itemView.findViewById(R.id.item_hs_origen);
            item_hs_destino = itemView.findViewById(R.id.item_hs_destino);
            item_hs_fecha = itemView.findViewById(R.id.item_hs_fecha);
            item_hs_precio = itemView.findViewById(R.id.item_hs_precio);
            item_hs_tipo = itemView.findViewById(R.id.item_hs_tipo);

            // A tap records the row's adapter position in selected_item and hands the bound item
            // to the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
            // Decided once per holder: VETS rows never show the origin address, other rows start
            // with the settlement marker hidden.
            if (Client.isVETS(context))
                item_hs_origen.setVisibility(View.GONE);
            else
                item_hs_liquidacion.setVisibility(View.GONE);
        }
    }
}
