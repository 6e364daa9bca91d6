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
 * Bandeja de notificaciones sin leer (tabla TRNotification). Arriba van los servicios nuevos y
 * cancelados (tipos 2 y 4), luego lo demas (mensajes, ofertas, jornada). El boton de una fila la
 * marca como leida, quita su notificacion del sistema y abre la pantalla de su tipo. La abre el
 * toque de una notificacion push, SrvRecibirMensaje (extra "MensajeAlerta" con el mensaje que
 * llego) y Util cuando hay servicios por atender.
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
     * true mientras la pantalla no esta al frente. SrvRecibirMensaje solo recarga la lista de una
     * instancia que esta al frente; si no, la vuelve a abrir.
     */
    public boolean isBackground = false;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_notification);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // La flecha de volver solo se muestra si quien abre la pantalla lo pide.
        String botonAtras = getIntent().getStringExtra(ExtraKeys.EXTRA_KEY_BUTTON_BACK_NOTIFICATION);
        setCompactToolbar(R.id.an_toolbar, Configuracion.BUTTON_BACK_NOTIFICATION_TRUE.equals(botonAtras));

        // La lista se lee en onResume.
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
     * El mensaje push que hizo abrir la pantalla (titulo y texto), si vino en el intent.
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
     * Vuelve a leer las notificaciones sin leer y arma la lista con sus cabeceras (tipo 888). Sin
     * ninguna queda una sola fila "sin notificaciones" (tipo 999).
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
                // Servicio cancelado, inicio o fin de jornada y otros avisos: la pantalla
                // principal.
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
