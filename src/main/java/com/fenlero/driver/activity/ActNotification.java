package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.NotificationAdapter;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.ExtraKeys;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilNotification;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;

/**
 * Tray of unread notifications (table TRNotification). New and cancelled services (types 2 and 4)
 * go on top, then the rest (messages, offers, shift). The button of a row marks it as read,
 * removes its system notification and opens the screen of its type. It is opened by a tap on a
 * push notification, by SrvRecibirMensaje (extra "MensajeAlerta" with the message that arrived)
 * and by Util when there are services to attend.
 */
public class ActNotification extends SDCompactActivity implements OnItemSelectedListener {

    private static final int TIPO_MENSAJE = 1;
    private static final int TIPO_SERVICIO = 2;
    private static final int TIPO_OFERTA = 3;
    private static final int TIPO_SERVICIO_CANCELADO = 4;
    private static final int ESTADO_LEIDA = 1;

    @SDBindView(R.id.an_lstNotificaciones)
    ListView lstNotificaciones;

    @SDBindView(R.id.an_txvMensaje)
    TextView txvMensaje;

    /**
     * true while the screen is not in front. SrvRecibirMensaje only reloads the list of an
     * instance that is in front; otherwise it opens it again.
     */
    public boolean isBackground = false;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_notification);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // The back arrow is shown only if whoever opens the screen asks for it.
        String botonAtras = getIntent().getStringExtra(ExtraKeys.EXTRA_KEY_BUTTON_BACK_NOTIFICATION);
        setCompactToolbar(R.id.an_toolbar, Configuracion.BUTTON_BACK_NOTIFICATION_TRUE.equals(botonAtras));

        // The list is read in onResume.
        subMostrarMensajeAlerta(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        subMostrarMensajeAlerta(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
        subLeerNotificacionesSQLite();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
    }

    /**
     * The push message that opened the screen (title and text), if it came in the intent.
     */
    private void subMostrarMensajeAlerta(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra("MensajeAlerta");
        BeanMensajePush mensaje = null;
        try {
            if (json != null && !json.isEmpty()) {
                mensaje = BeanMapper.fromJson(json, BeanMensajePush.class);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subMostrarMensajeAlerta>: " + e.getMessage());
        }
        if (mensaje == null) {
            txvMensaje.setVisibility(View.GONE);
            return;
        }
        StringBuilder texto = new StringBuilder();
        if (mensaje.getTituloMensaje() != null && !mensaje.getTituloMensaje().isEmpty()) {
            texto.append(mensaje.getTituloMensaje());
        }
        if (mensaje.getCuerpoMensaje() != null && !mensaje.getCuerpoMensaje().isEmpty()) {
            if (texto.length() > 0) {
                texto.append("\n");
            }
            texto.append(mensaje.getCuerpoMensaje());
        }
        txvMensaje.setText(texto.toString());
        txvMensaje.setVisibility(texto.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the unread notifications again and builds the list with its headers (type 888). With
     * none, a single "no notifications" row (type 999) is left.
     */
    public void subLeerNotificacionesSQLite() {
        List<BeanNotificationSqllite> noLeidas;
        try {
            noLeidas = new DaoMaestros(this).fnSelectNoReadNotification();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLeerNotificacionesSQLite>: " + e.getMessage());
            noLeidas = new ArrayList<>();
        }

        List<BeanNotificationSqllite> servicios = new ArrayList<>();
        List<BeanNotificationSqllite> otras = new ArrayList<>();
        for (BeanNotificationSqllite item : noLeidas) {
            if (item.getTypeNotification() == TIPO_SERVICIO || item.getTypeNotification() == TIPO_SERVICIO_CANCELADO) {
                servicios.add(item);
            } else {
                otras.add(item);
            }
        }

        List<BeanNotificationSqllite> lista = new ArrayList<>();
        if (!servicios.isEmpty()) {
            lista.add(fnFilaTexto(Configuracion.NOTIFICATION_TYPE_HEADER_LIST, getString(R.string.mp_notification_header_servicios)));
            lista.addAll(servicios);
        }
        if (!otras.isEmpty()) {
            lista.add(fnFilaTexto(Configuracion.NOTIFICATION_TYPE_HEADER_LIST, getString(R.string.mp_notification_header_otras)));
            lista.addAll(otras);
        }
        if (lista.isEmpty()) {
            lista.add(fnFilaTexto(Configuracion.NOTIFICATION_TYPE_NO_ITEMS, getString(R.string.mp_notification_sin_items)));
        }
        lstNotificaciones.setAdapter(new NotificationAdapter(this, lista, this));
    }

    private BeanNotificationSqllite fnFilaTexto(int tipo, String texto) {
        BeanNotificationSqllite fila = new BeanNotificationSqllite();
        fila.setTypeNotification(tipo);
        fila.setBodyNotification(texto);
        return fila;
    }

    @Override
    public void onItemSelected(Object object) {
        BeanNotificationSqllite item = (BeanNotificationSqllite) object;

        item.setStatusNotification(ESTADO_LEIDA);
        new DaoMaestros(this).fnUpdateNotificationStatus(item);
        UtilNotification.clearNotification(item.getIdNotification());

        String idMensajePush = String.valueOf(item.getIdNotification());
        Intent intent;
        boolean cerrar = false;
        switch (item.getTypeNotification()) {
            case TIPO_MENSAJE:
                intent = new Intent(this, ActMensajes.class);
                intent.putExtra("isTabPosition", 1);
                break;
            case TIPO_SERVICIO:
                intent = new Intent(this, ActFragServicioCurso.class);
                intent.putExtra(Configuracion.EXTRA_KEY_ID_MENSAJE_PUSH, idMensajePush);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cerrar = true;
                break;
            case TIPO_OFERTA:
                intent = new Intent(this, ActOfertas.class);
                intent.putExtra(Configuracion.EXTRA_KEY_ID_MENSAJE_PUSH, idMensajePush);
                break;
            default:
                // Cancelled service, start or end of shift and other notices: the main
                // screen.
                intent = new Intent(this, ActFragPosicionActual.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cerrar = true;
                break;
        }
        startActivity(intent);
        if (cerrar) {
            finish();
        } else {
            subLeerNotificacionesSQLite();
        }
    }
}
