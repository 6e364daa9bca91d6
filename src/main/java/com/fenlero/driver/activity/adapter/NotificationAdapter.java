/*
 * Turns stored notification records into list rows, using a different layout for each kind: a
 * section header, an empty-list message, service notices for types 2 and 4, and a general notice
 * layout for every other type. Rows of the last two kinds carry a button that hands that row's
 * record to the OnItemSelectedListener given at construction. The owning screen therefore decides
 * what opening a notification does. Each call inflates a fresh row, because one recycled view
 * could belong to any of the four layouts.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanNotificationSqllite;

import java.util.List;

public class NotificationAdapter extends BaseAdapter{

    /**
     * Receives the record of the row whose button was pressed; it is called only from the click
     * handlers built in getView.
     */
    private OnItemSelectedListener OnItemSelectedListener;
    /**
     * Never set by the constructor, so it reads 0 until setPositionSelected is called; getView
     * does not read it.
     */
    private int positionSelected;
    protected List<BeanNotificationSqllite> items;
    protected Activity activity;


    public NotificationAdapter(Activity activity, List<BeanNotificationSqllite> items, com.fenlero.driver.activity.listener.OnItemSelectedListener onItemSelectedListener) {
        this.activity = activity;
        this.items = items;
        this.OnItemSelectedListener=onItemSelectedListener;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are the notification ids of the records.
        return (items.get(position).getIdNotification());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Declared final and assigned exactly once in every branch, so the compiler proves it is
        // set before the return. The record is final so the click handlers can capture it.
        final View vi;

        final BeanNotificationSqllite item = items.get(position);
        final TextView titulo;
        final TextView cuerpo;
        final Button boton;
        final ImageView icono;

        // Cases are matched by value; any type that matches none of the four labels falls through
        // to default.
        switch (item.getTypeNotification()){
            // header row
            case Configuracion.NOTIFICATION_TYPE_HEADER_LIST:
                // Header and empty-list rows only show the record's body text and have no button,
                // so they never reach the listener.
                vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_header, null);
                titulo  = (TextView) vi.findViewById(R.id.inh_txvTitulo);
                titulo.setText(item.getBodyNotification());
                break;
            // empty-list row
            case Configuracion.NOTIFICATION_TYPE_NO_ITEMS:
                vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_no_items, null);
                titulo  = (TextView) vi.findViewById(R.id.inni_txvTitulo);
                titulo.setText(item.getBodyNotification());
                break;
            // Types 2 and 4 share one layout and one icon; only the title and the button caption
            // differ between them.
            case 2:
            case 4:
                vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_new_servicio, null);
                icono   = (ImageView) vi.findViewById(R.id.inns_imvIcon);
                titulo  = (TextView) vi.findViewById(R.id.inns_txvTitulo);
                cuerpo  = (TextView) vi.findViewById(R.id.inns_txvCuerpo);
                boton   = (Button) vi.findViewById(R.id.inns_btnVer);


                if (item.getTypeNotification()==2) {
                    titulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_servicio));
                    boton.setText(activity.getResources().getString(R.string.mp_adapter_notification_leer));
                }else
                if (item.getTypeNotification()==4){
                    titulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_servicio_cancelado));
                    boton.setText(activity.getResources().getString(R.string.mp_adapter_notification_continuar));
                }

                // String.valueOf makes the body show as text even when it is not already a String.
                cuerpo.setText(String.valueOf(item.getBodyNotification()));
                icono.setImageResource(R.drawable.vector_ic_local_taxi);

                // A new listener is attached on every bind. Rows are always freshly inflated, so
                // there is no earlier handler to replace.
                boton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemSelectedListener.onItemSelected(item);
                    }
                });
                break;
            default:
                vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_new, null);
                icono   = (ImageView) vi.findViewById(R.id.inn_imvIcon);
                titulo  = (TextView) vi.findViewById(R.id.inn_txvTitulo);
                cuerpo  = (TextView) vi.findViewById(R.id.inn_txvCuerpo);
                boton   = (Button) vi.findViewById(R.id.inn_btnVer);

                // Type 3 and type 1 each get their own title and icon. Any other type, for example
                // 5, gets the generic title and icon.
                if (item.getTypeNotification()==3) {
                    titulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_oferta));
                    icono.setImageResource(R.drawable.vector_ic_local_taxi);
                }else
                if (item.getTypeNotification()==1){
                    titulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_mensaje));
                    icono.setImageResource(R.drawable.vector_ic_mail);
                }else {
                    titulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_notificacion));
                    icono.setImageResource(R.drawable.ios_notification_24);
                }

                cuerpo.setText(String.valueOf(item.getBodyNotification()));
                // Unlike the service layout, every row in this layout gets the same button caption
                // whatever its type.
                boton.setText(activity.getString(R.string.mp_adapters_notificacion_button_ver));

                boton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemSelectedListener.onItemSelected(item);
                    }
                });

                break;
        }



        return vi;
    }

    /**
     * @return the positionSelected
     */
    public int getPositionSelected() {
        return positionSelected;
    }

    /**
     * @param positionSelected the positionSelected to set
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
