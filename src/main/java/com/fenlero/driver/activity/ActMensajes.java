/*
 * Runs a messaging screen with two tabs, send and incoming, backed by fragments that pass the
 * user's text back through OnMensajeListener. Each text is posted through WSServiciosConductor
 * under its own process key, to the server chosen by the current driver's backup flag. Results
 * return in subAccDesMensaje, which notifies the matching fragment on success. A server error is
 * retried once through HttpController, and a second one shows an error dialog. The starting tab
 * comes from the "isTabPosition" intent extra.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ViewPagerAdapter;
import com.fenlero.driver.activity.fragment.FragMensajeEntrantes;
import com.fenlero.driver.activity.fragment.FragMensajeEnviar;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActMensajes extends SDCompactActivity
        implements OnMensajeListener {

    @SDBindView(R.id.am_tabs)
    TabLayout tabLayout;

    @SDBindView(R.id.am_viewPager)
    ViewPager viewPager;

    /**
     * Reused from the FragmentManager when the activity is recreated, so the listener and the
     * callbacks reach the fragments the pager is actually showing.
     */
    private FragMensajeEnviar tabMensajeEnviar;
    private FragMensajeEntrantes tabMensajeEntrante;

    /**
     * Process keys that tell send results (1) from reply results (2) in subAccDesMensaje.
     */
    private int PROCESS_ENVIAR_MENSAJE = 1;
    private int PROCESS_RESPONDER_MENSAJE = 2;
    /**
     * Retry counter: it is 0 after a success or an ERROR_MSG, and 1 after one retry has been
     * requested.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Tab index 0 is send and 1 is incoming, following the order in which setupViewPager adds
     * them.
     */
    private int position = 0;
    private Context thisContext = this;

    @Override
    public void onItemMensajeEntrantes(Object obj) {
        // A non-String obj throws a ClassCastException, which is caught and only logged.
        try {

            //obtenemos el mensaje de respuesta
            String txtMsgRespuesta = (String) obj;

            //enviamos la respuesta al servicio http
            new WSServiciosConductor(this, PROCESS_RESPONDER_MENSAJE, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subResponderMensaje(txtMsgRespuesta, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception exep) {
            Log.e("ActMensajesEntrantes", "Error <subHttpResponderMensaje>: " + exep.getMessage());
        }
    }

    @Override
    public void onItemMensajeEnviar(Object obj) {
        try {

            //obtenemos el mensaje a enviar
            String txtMsgEnviar = (String) obj;

            //enviamos el mensaje al servicio http
            new WSServiciosConductor(this, PROCESS_ENVIAR_MENSAJE, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subEnviarMensaje(txtMsgEnviar, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception exep) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + exep.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        // The two process keys get different handling: only the reply branch resets the counter on
        // ERROR_NOMSG, and any result not listed leaves the counter unchanged.
        Log.v(getClass().getSimpleName(), "subAccDesMensaje process = " + getHttpConexion(idHttp).getIiProcessKey());
        if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_ENVIAR_MENSAJE) {

            switch (getIdHttpResultado(idHttp)) {
                case OK_MSG:
                case OK_NOMSG:
                    // A success clears the counter, so a later server error gets a fresh retry.
                    this.cantIntentosErrorServer = 0;
                    if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_ENVIAR_MENSAJE) {
                        tabMensajeEnviar.subAccDesMensaje();
                    }
                    break;
                case ERROR_MSG:
                    this.cantIntentosErrorServer = 0;
                    break;
                case ERROR_SERVER:
                    validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                    break;
            }
        } else if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_RESPONDER_MENSAJE) {

            switch (getIdHttpResultado(idHttp)) {
                case OK_MSG:
                case OK_NOMSG:
                    this.cantIntentosErrorServer = 0;
                    if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_RESPONDER_MENSAJE) {
                        tabMensajeEntrante.subAccDesMensaje();
                    }
                    break;
                case ERROR_MSG:
                    this.cantIntentosErrorServer = 0;
                    break;
                case ERROR_SERVER:
                    validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                    break;
                case ERROR_NOMSG:
                    this.cantIntentosErrorServer = 0;
                    break;
            }
        }
    }

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_mensaje);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ame_toolbar, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Bundle.getInt returns 0 when the key is absent, so the send tab is the default.
            position = bundle.getInt("isTabPosition");
        }

        // There are only two pages, so a limit of 2 keeps both fragments alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // position must be 0 or 1; getTabAt returns null for any other index, and select() would
        // then throw.
        tabLayout.getTabAt(position).select();
    }

    private void setupViewPager(ViewPager viewPager) {

        // Picks up fragments the FragmentManager restored after recreation, so a second instance
        // of each is not created.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag instanceof FragMensajeEnviar) tabMensajeEnviar = (FragMensajeEnviar) frag;
            if (frag instanceof FragMensajeEntrantes) tabMensajeEntrante = (FragMensajeEntrantes) frag;
        }
        if (tabMensajeEnviar == null) tabMensajeEnviar = new FragMensajeEnviar();
        // The listener is set on both new and reused fragments, so their callbacks reach this
        // activity.
        tabMensajeEnviar.setOnMensajeListener(this);

        if (tabMensajeEntrante == null) tabMensajeEntrante = new FragMensajeEntrantes();
        tabMensajeEntrante.setOnMensajeListener(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of adding sets the tab indexes used by "isTabPosition" and by the retry call:
        // 0 is send and 1 is incoming.
        adapter.addFragment(tabMensajeEnviar, getString(R.string.mp_mensajeria_tab_enviar));
        adapter.addFragment(tabMensajeEntrante, getString(R.string.mp_mensajeria_tab_entrante));
        viewPager.setAdapter(adapter);
    }

    /*
	 * -------------------------------------------------------------
	 * --- Metodos del Http
	 * -------------------------------------------------------------
	 */
    public void subHttpEnviarMensaje() {
        // Re-sends through the send tab's own request method.
        tabMensajeEnviar.subHttpEnviarMensaje();
    }

    public void subHttpResponderMensaje() {
        // Re-sends through the incoming tab's own request method.
        tabMensajeEntrante.subHttpResponderMensaje();
    }

    private void validarContadorError(int process) {

        // Example: the first ERROR_SERVER finds 0, raises it to 1 and retries; the next one finds
        // 1, resets it and shows the dialog. Any process other than PROCESS_ENVIAR_MENSAJE maps to
        // tab 1.
        if (cantIntentosErrorServer <= 0) {
            this.cantIntentosErrorServer += 1;
            // HttpController re-sends for ActMensajes under process 1, by tab: 0 send, 1 reply.
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, PROCESS_ENVIAR_MENSAJE, process == PROCESS_ENVIAR_MENSAJE ? 0 : 1);
        } else {
            this.cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
