/*
 * Runs the driver's home screen by chaining server requests through one result callback and by
 * redrawing a map from data that several asynchronous queries collect. Each chained request
 * carries a process key. subAccDesMensaje sorts every reply by that key and by result kind, passes
 * it to the matching handler, then calls subContinuar so the next request starts. Location updates
 * from the inherited location assistant store the position, move the camera and start zone and
 * nearby-driver queries, each guarded by a busy flag. Zone polygons, driver markers and heat-map
 * circles are all repainted together by subDibujarMapa from stored lists, so any new reply redraws
 * the whole map. onResume starts location updates and the heat-map timer, and onPause stops them.
 */
package com.fenlero.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.BuildConfig;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.Async.AsyncGetZonaConductor;
import com.fenlero.driver.activity.Async.AsyncHttpGetDrivers;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.bean.mapa.BeanMapaCalor;
import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpObtenerServicioCurso;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.AppProcessHttp;
import com.fenlero.driver.util.ExtraKeys;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilOneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The driver's main screen. Shows the driver, the state of the shift and the status widget (GPS,
 * internet, server) of ActFragPosicionActualStatus. Each time it opens it runs, in a chain: the
 * app version check (process 1), the master data download if not done yet today (process 2) and
 * the check for a service in progress on the server (process 4): if there is one it is recovered
 * and ActFragServicioCurso opens; if not, any one left on the phone is closed. A failing step does
 * not stop the next ones. HttpController retries the three by their process numbers.
 * <p>
 * It is also the driver's starting point: its side menu opens the services, history, profile,
 * messages, coupons and settings screens and the company pages (each option depending on the
 * company parameters); its buttons send the shift commands (start, free, busy, end) and turn GPS
 * tracking on or off; the map follows the driver's position and shows, depending on the
 * parameters, the zone, nearby drivers and the heat map.
 */
public class ActFragPosicionActual extends ActFragPosicionActualStatus implements OnMapReadyCallback {

    /**
     * Log tag shared by the screen and its nested AsyncMapaCalor task, which logs under it from
     * its background thread.
     */
    private static final String TAG = "ActFragPosicionActual";

    /**
     * Keys compared with getIiProcessKey() of each finished connection. They are also the values
     * passed to WSServiciosConductor, HttpObtenerServicioCurso and
     * fnVolverConsultarPorErrorServidor, so the three must stay distinct.
     */
    private final int PROCESS_OBTENER_VERSION_APP = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP;
    private final int PROCESS_DESCARGAR_MAESTROS = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS;
    private final int PROCESS_VALIDAR_ESTADO_SERVICIO = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO;

    /**
     * Bound from these layout ids by SDBindView; subSetControles already uses drawer, toolbar and
     * the shift buttons right after setContentView.
     */
    @SDBindView(R.id.apa_txvConductor)
    TextView txvConductor;

    @SDBindView(R.id.apa_txvEstado)
    TextView txvEstado;

    @SDBindView(R.id.apa_txvZona)
    TextView txvZona;

    @SDBindView(R.id.apa_drawer)
    DrawerLayout drawer;

    @SDBindView(R.id.apa_toolbar)
    Toolbar toolbar;

    @SDBindView(R.id.apa_btnIniciarJornada)
    Button btnIniciarJornada;

    @SDBindView(R.id.apa_btnLibre)
    Button btnLibre;

    @SDBindView(R.id.apa_btnOcupado)
    Button btnOcupado;

    @SDBindView(R.id.apa_btnFinJornada)
    Button btnFinJornada;

    /**
     * Counts consecutive server errors in the chain. At 0, the next ERROR_SERVER repeats the
     * request; at 1, the next one gives up. Every other reply kind resets it to 0.
     */
    private int cantIntentosErrorServer = 0;
    /** false until the chain of requests starts; a new intent asks for it again. */
    private boolean verificacionIniciada = false;

    /** The map, once ready (without Google services it never is). */
    private GoogleMap mapa;
    /** Last position of the driver (null until the first one). */
    private Location ubicacionActual;
    /** Name of the zone from the last request ("" when no zone). */
    private String zonaActual = "";
    /**
     * Busy flag: while a zone request is running, later location updates skip asking again, so at
     * most one zone request is outstanding. The reply callback clears it.
     */
    private boolean consultandoZona = false;
    /**
     * Same rule as consultandoZona, for the nearby-drivers request; cleared inside the UI-thread
     * block of its callback.
     */
    private boolean consultandoConductores = false;
    /** Nearby drivers from the last request, for the map. */
    private final List<BeanTracking> conductoresCercanos = new ArrayList<>();
    /** Heat map positions from the last request. */
    private final List<BeanMapaCalor.Posicion> posicionesMapaCalor = new ArrayList<>();
    /**
     * Built with the no-argument constructor while the activity object is created, so its
     * runnables run on that thread's looper.
     */
    private final Handler handlerMapaCalor = new Handler();
    /**
     * Self-rescheduling poll: each run starts one heat-map request and queues itself again.
     * onResume calls run directly, which asks at once, and onPause removes whatever run is still
     * queued.
     */
    private final Runnable runnableMapaCalor = new Runnable() {
        @Override
        public void run() {
            subConsultarMapaCalor();
            // The long literal makes the product a long, e.g. an interval of 30 seconds gives a
            // delay of 30000 ms, and a large seconds value cannot overflow int.
            handlerMapaCalor.postDelayed(this, Parameters.mapaCalorIntervalo(context) * 1000L);
        }
    };

    /**
     * Shift state changed by the server (GpsService reports it with the tracking reply): it is
     * shown again and, if it carries a suspension message, that message is shown.
     */
    private final BroadcastReceiver receptorEstados = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Only logs the new state; the screen reads the state again from ApplicationClass in
            // the next line.
            Log.i(TAG, "estado del servidor: " + intent.getStringExtra(ExtraKeys.EXTRA_KEY_ESTADO));
            subMostrarConductor();
            initStatusWidget();
            String mensaje = intent.getStringExtra(ExtraKeys.EXTRA_KEY_MENSAJE_SUSPENSION);
            // A null, empty or whitespace-only message opens no dialog.
            if (mensaje != null && !mensaje.trim().isEmpty()) {
                SDDialog.showAlertDialog(context, mensaje);
            }
        }
    };

    /**
     * Called by the base class to build the UI. The layout must be set before the toolbar and
     * drawer are used, and the location assistant is configured last.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_frag_posicion_actual);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.apa_toolbar, false);

        // Links the drawer to the toolbar's navigation icon. syncState makes the icon match
        // whether the drawer is open or closed right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.mp_posicion_actual_menu_abrir, R.string.mp_posicion_actual_menu_cerrar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        subConfigurarMenu();
        subConfigurarJornada();

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitNow attaches the fragment before this line returns, so getMapAsync is called on a
        // fragment already in place. onMapReady arrives later.
        getSupportFragmentManager().beginTransaction().replace(R.id.apa_map, mapFragment).commitNow();
        mapFragment.getMapAsync(this);

        LocationAssistant_v2.AssistantConf conf = new LocationAssistant_v2.AssistantConf();
        conf.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
        // The assistant takes milliseconds: intervaloGPS is in seconds, e.g. 10 gives 10000.
        conf.setInterval(Parameters.intervaloGPS(this) * 1000);
        // Only configures location; updates start in onResume through startLocation and stop in
        // onPause.
        initLocation(conf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity and paired with the unregister in
        // onDestroy, so state broadcasts also arrive while another screen is in front.
        registerReceiver(receptorEstados, new IntentFilter(Configuracion.broadCastEstados));
        HttpController.subIniciarServicioPush(this);
        // With the shift open, GPS tracking (GpsService) runs along with the main screen.
        if (fnJornadaAbierta()) {
            ApplicationClass.getInstance().subServicioGpsIniciar(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Must stay paired with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receptorEstados);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the screen handle back
        // normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return this newest intent instead of the one that first created the
        // activity.
        setIntent(intent);
        // Back to this screen (service cancelled, waiting alarm ...): the service state is
        // checked again in onResume.
        verificacionIniciada = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Name, state, menu options and status are refreshed on every return, since another screen
        // may have changed the state or the downloaded parameters.
        subMostrarConductor();
        subMostrarOpcionesMenu();
        initStatusWidget();
        startLocation();
        // The heat map needs both the company parameter and the app flag. Calling run directly
        // makes one request now and schedules the next.
        if (Parameters.mapaCalorActivo(context) && ApplicationClass.getInstance().isMapaCalor()) {
            runnableMapaCalor.run();
        }
        // The first resume, and the first one after onNewIntent, runs the whole chain from the
        // version check; the flag is set first so a second resume cannot start it twice.
        if (!verificacionIniciada) {
            verificacionIniciada = true;
            subHttpObtenerVersionApp();
        } else {
            // Back from another screen (e.g. after taking a service by zone or a pre-assigned
            // one): if the server already assigned a service, it opens as in progress.
            subHttpVerificarEstadoServicio();
        }
    }

    @Override
    protected void onPause() {
        // Widget polling, location and the heat map only run while the screen is in the
        // foreground.
        appStatusEnd();
        stopLocation();
        // Drops the queued next poll; without it the runnable would keep requesting and
        // rescheduling itself while the screen is hidden.
        handlerMapaCalor.removeCallbacks(runnableMapaCalor);
        super.onPause();
    }

    /**
     * A missing driver or name shows an empty name. Any state other than the two on-shift values,
     * null included, shows the ended text. The same state then chooses the visible buttons.
     */
    private void subMostrarConductor() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        txvConductor.setText(conductor == null || conductor.getNombreCompleto() == null ? "" : conductor.getNombreCompleto());

        String estado = ApplicationClass.getInstance().getEstadoConductor();
        if ("inicioJornada".equals(estado)) {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_inicio));
        } else if ("ocupadoJornada".equals(estado)) {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_ocupado));
        } else {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_fin));
        }
        subMostrarBotonesJornada(estado);
    }

    /**
     * Single callback for every chained request. OK and error kinds other than ERROR_SERVER reset
     * the error counter and move the chain on; ERROR_SERVER goes to validarContadorError; any
     * other kind stops the chain here.
     */
    @Override
    public void subAccDesMensaje(long idHttp) {
        int process = getHttpConexion(idHttp).getIiProcessKey();
        Log.v(TAG, "subAccDesMensaje process: " + process + " resultado: " + getIdHttpResultado(idHttp));

        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if (process == PROCESS_OBTENER_VERSION_APP) {
                    subValidarVersionApp(idHttp);
                } else if (process == PROCESS_DESCARGAR_MAESTROS) {
                    subGuardarDataMaestra(idHttp);
                } else if (process == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                    subValidarEstadoServicio(idHttp);
                }
                // Runs after the handler, so with process 1 the update dialog can be showing while
                // the next request already starts.
                subContinuar(process);
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                // For the service in progress this is the "no service" reply.
                if (process == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                    subValidarEstadoServicio(idHttp);
                }
                subContinuar(process);
                break;
            // The error is only logged; the chain still continues, so a rejected version check or
            // download does not block the service check.
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                Log.w(TAG, "process " + process + ": " + getHttpConexion(idHttp).getHttpResponseMessage());
                subContinuar(process);
                break;
            case ERROR_SERVER:
                // The chain does not advance here: validarContadorError either repeats the same
                // request, whose reply comes back through this callback, or gives up and advances
                // itself.
                validarContadorError(process);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the step after the given process: version, master data (if due), service in progress.
     */
    private void subContinuar(int process) {
        // Process 4 has no branch and ends the chain, so its reply starts nothing more. E.g. with
        // the version answered and today's download date saved, the chain goes straight from 1 to
        // 4.
        if (process == PROCESS_OBTENER_VERSION_APP) {
            if (fnDescargaMaestrosPendiente()) {
                subHttpDescargarMaestros();
            } else {
                subHttpVerificarEstadoServicio();
            }
        } else if (process == PROCESS_DESCARGAR_MAESTROS) {
            subHttpVerificarEstadoServicio();
        }
    }

    /**
     * The first consecutive server error retries with the other server; the next one shows the
     * warning and the chain goes on with the next step.
     */
    private void validarContadorError(int process) {
        // Trace: counter 0, first ERROR_SERVER, counter becomes 1 and the request repeats. A
        // second ERROR_SERVER finds 1, resets to 0, shows the dialog and continues. The reset lets
        // the next step get its own repeat.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            HttpController.fnVolverConsultarPorErrorServidor(context, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
            subContinuar(process);
        }
    }

    /**
     * With no driver loaded the main server is used.
     */
    private boolean fnUsarServidorBackup() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        return conductor != null && conductor.isUseServerBackup();
    }

    /*
     * -------------------------------------------------------------
     * --- App version (process 1)
     * -------------------------------------------------------------
     */

    /**
     * Asks the server for the latest published version of the app.
     */
    public void subHttpObtenerVersionApp() {
        try {
            // Sent even when no driver is loaded, since fnUsarServidorBackup handles a null
            // driver.
            new WSServiciosConductor(this, PROCESS_OBTENER_VERSION_APP, fnUsarServidorBackup())
                    .subObtenerVersionApp(BuildConfig.VERSION_NAME, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpObtenerVersionApp>: " + e.getMessage());
            // If building or sending throws, no reply will ever come, so the chain continues here
            // instead of in the callback.
            subContinuar(PROCESS_OBTENER_VERSION_APP);
        }
    }

    /**
     * If the published version (value of the reply) is higher than the installed one, offers to go
     * to the store to update.
     */
    private void subValidarVersionApp(long idHttp) {
        try {
            // A reply of another type makes the cast throw; the catch logs it and no dialog is
            // shown.
            BeanGeneric respuesta = (BeanGeneric) getHttpConexion(idHttp).getHttpResponseObject();
            String versionPublicada = respuesta == null ? null : respuesta.getValue();
            // A missing or blank value leaves nothing to compare, so no dialog.
            if (versionPublicada == null || versionPublicada.trim().isEmpty()) {
                return;
            }
            // Trimmed for both the comparison and the dialog text. E.g. published " 2.6.0 "
            // against installed "2.5.9": parts 2 = 2, then 6 > 5, result 1, and the dialog shows
            // "2.6.0".
            if (fnCompararVersion(versionPublicada.trim(), BuildConfig.VERSION_NAME) > 0) {
                subMostrarDialogoActualizar(versionPublicada.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <subValidarVersionApp>: " + e.getMessage());
        }
    }

    private void subMostrarDialogoActualizar(String versionPublicada) {
        // Final so that both button listeners can reach its dialog to dismiss it.
        final SDDialogBuilder builder = new SDDialogBuilder(context,
                getString(R.string.mp_posicion_actual_version_nueva, versionPublicada));
        // The dialog can be dismissed without choosing, so updating is never forced.
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.mp_posicion_actual_version_actualizar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.getAlertDialog().dismiss();
                Util.ivGoToPlayStoreApp(context, getPackageName());
            }
        });
        builder.setNegativeButton(getString(R.string.mp_posicion_actual_version_despues), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.getAlertDialog().dismiss();
            }
        });
        builder.getAlertDialog().show();
    }

    /**
     * Compares versions by numeric parts separated by dots: "2.5.0.10" is higher than
     * "2.5.0.9". A part that is not a number counts as 0.
     */
    static int fnCompararVersion(String version1, String version2) {
        // The dot is escaped because split takes a regular expression; a bare "." would match
        // every character.
        String[] partes1 = version1.split("\\.");
        String[] partes2 = version2.split("\\.");
        // Missing trailing parts count as 0, so "2.5" equals "2.5.0" and is lower than "2.5.1".
        int largo = Math.max(partes1.length, partes2.length);
        for (int i = 0; i < largo; i++) {
            int v1 = i < partes1.length ? fnParteVersion(partes1[i]) : 0;
            int v2 = i < partes2.length ? fnParteVersion(partes2[i]) : 0;
            if (v1 != v2) {
                // The first differing part decides, and only the sign is returned, never the
                // difference; numeric comparison makes "10" higher than "9".
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int fnParteVersion(String parte) {
        try {
            // trim lets " 5" parse. A part such as "5-beta", an empty part from "2..1", or a
            // number too large for int throws NumberFormatException and counts as 0.
            return Integer.parseInt(parte.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /*
     * -------------------------------------------------------------
     * --- Master data download (process 2)
     * -------------------------------------------------------------
     */

    /**
     * Master data is downloaded once a day: it is due if the saved date of the last download is
     * not today.
     */
    private boolean fnDescargaMaestrosPendiente() {
        // hoy.equals is called on today's string, so whatever the stored value is, null included,
        // it cannot throw; anything but today's date makes the download due.
        String fechaDescarga = SDPreference.fnRead(this, Configuracion.PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS);
        String hoy = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
        return !hoy.equals(fechaDescarga);
    }

    /**
     * Downloads the driver's master data, the same as on activation.
     */
    public void subHttpDescargarMaestros() {
        try {
            // A null driver makes this line throw; the catch logs it and moves the chain on to the
            // service check.
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            String idConductor = conductor.getIdConductor();
            String idOneSignal = UtilOneSignal.fnOneSignalID();
            // Reads the backup flag straight from the driver, the same value fnUsarServidorBackup
            // gives for a loaded driver.
            new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, conductor.isUseServerBackup())
                    .subDescMaestConduc(idConductor, BuildConfig.VERSION_NAME, idOneSignal, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpDescargarMaestros>: " + e.getMessage());
            subContinuar(PROCESS_DESCARGAR_MAESTROS);
        }
    }

    /**
     * Replaces the local master data with the downloaded data and saves the download date. If
     * something is not stored, the date is not saved and the download is repeated next time.
     */
    private void subGuardarDataMaestra(long idHttp) {
        try {
            BeanDescMaestConduc bean = (BeanDescMaestConduc) getHttpConexion(idHttp).getHttpResponseObject();
            DaoMaestros daoMaestro = new DaoMaestros(context);
            DaoZona daoZona = new DaoZona(context);
            DaoMensaje daoMensaje = new DaoMensaje(context);
            daoMaestro.fnBorrarDatosBD();

            // && stops at the first save that returns false, so later lists are not written and
            // the date below stays unsaved.
            if (daoMaestro.fnGrabarParametro(bean.getListParametro())
                    && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredBase(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_BASE)
                    && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredCliente(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_USUARIO)
                    && daoMaestro.fnGrabarTipoPago(bean.getListTipoPago())
                    && daoMaestro.fnGrabarTipoServicio(bean.getListTipoServicio())
                    && daoMaestro.fnGrabarMotivoCancelacion(bean.getListBeanMotivoCancelacion())
                    && daoZona.fnGrabarZonas(bean.getLstZona())
                    && daoZona.fnGrabarZonasPuntos(bean.getLstZonaPunto())
                    && daoMaestro.fnGrabarGrMaestro(bean.getLstMaestro())
                    && new DaoTopic(context).insert(bean.getLstTopics())) {
                // Writing today's date is what makes fnDescargaMaestrosPendiente return false for
                // the rest of the day.
                SDPreference.fnWrite(context, Configuracion.PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS,
                        SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE));
            } else {
                Log.e(TAG, "Error <subGuardarDataMaestra>: no se grabaron los maestros");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <subGuardarDataMaestra>: " + e.getMessage());
        }
    }

    /*
     * -------------------------------------------------------------
     * --- Service in progress (process 4)
     * -------------------------------------------------------------
     */

    /**
     * Asks the server for the driver's service in progress.
     */
    public void subHttpVerificarEstadoServicio() {
        try {
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            // The reply reaches subAccDesMensaje under process 4, the last step of the chain.
            new HttpObtenerServicioCurso(this, String.valueOf(conductor.getIdConductor()),
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_ESTADO_SERVICIO).execute();
        } catch (Exception e) {
            // No reply follows an exception here, and process 4 ends the chain, so nothing else is
            // started.
            Log.e(TAG, "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }

    /**
     * With a service in progress on the server: it is saved as a service ("S"), becomes the
     * driver's service in progress and its screen opens. With no service: any one left on the
     * phone is marked finished (state 7, no destinations) and the driver has no service in
     * progress.
     */
    private void subValidarEstadoServicio(long idHttp) {
        Object respuesta = getHttpConexion(idHttp).getHttpResponseObject();
        // Any other reply object, null included, leaves the local data untouched.
        if (!(respuesta instanceof BeanServicioOferta)) {
            return;
        }
        BeanServicioOferta servicio = (BeanServicioOferta) respuesta;
        DaoMaestros daoMaestros = new DaoMaestros(context);

        // An id of 0 or less is read as the server having no service for this driver.
        if (servicio.getIdServicio() > 0) {
            servicio.setServicioUOferta("S");
            if (servicio.getBeanDestinoList() == null) {
                // An empty list replaces null, so the save always receives a destination list,
                // even when the server sent none.
                servicio.setBeanDestinoList(new ArrayList<BeanDestino>());
            }
            boolean guardado;
            try {
                // Also sets the service as the driver's service in progress.
                guardado = daoMaestros.subGuardarServicioUOferta(servicio, "S");
            } catch (Exception e) {
                Log.e(TAG, "Error <subValidarEstadoServicio>: " + e.getMessage());
                guardado = false;
            }
            if (guardado) {
                Intent intent = new Intent(context, ActFragServicioCurso.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if that screen is already in the back stack, the
                // screens above it close and it comes forward instead of a second copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Log.e(TAG, "<subValidarEstadoServicio>: no se grabo el servicio " + servicio.getIdServicio());
            }
        } else {
            // A null result or an id of 0 or less means nothing is stored to close.
            BeanServicioOferta servicioLocal = daoMaestros.fnAllServicio_ex1();
            if (servicioLocal != null && servicioLocal.getIdServicio() > 0) {
                Log.i(TAG, "<subValidarEstadoServicio>: el servicio " + servicioLocal.getIdServicio() + " ya no esta en curso");
                daoMaestros.fnActualizarEstadoServicioUOferta(servicioLocal.getIdServicio(), 7, "S");
                daoMaestros.fnBorrarDestinos(servicioLocal.getIdServicio());
            }
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            // Written only when it differs, so an already clear driver causes no update.
            if (conductor != null && conductor.getIdServicioEnCurso() != Configuracion.SIN_SERVICIO_EN_CURSO) {
                daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
            }
        }
    }

    /*
     * -------------------------------------------------------------
     * --- Menu (side drawer)
     * -------------------------------------------------------------
     */

    private void subConfigurarMenu() {
        // Listeners are set once for every option, hidden or not; subMostrarOpcionesMenu decides
        // visibility again on each resume.
        subOpcionMenu(R.id.apa_menu_servicios_zona, new Runnable() {
            public void run() {
                Intent intent = new Intent(context, ActServiciosDisponiblesPorZonas.class);
                // The zone and stop options open the same screen; the KEY_PROCESS extra chooses
                // which list it shows.
                intent.putExtra(ActServiciosDisponiblesPorZonas.KEY_PROCESS, ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
                startActivity(intent);
            }
        });
        subOpcionMenu(R.id.apa_menu_servicios_paradero, new Runnable() {
            public void run() {
                Intent intent = new Intent(context, ActServiciosDisponiblesPorZonas.class);
                intent.putExtra(ActServiciosDisponiblesPorZonas.KEY_PROCESS, ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO);
                startActivity(intent);
            }
        });
        subOpcionMenu(R.id.apa_menu_servicios_preasignados, ActServiciosPreAsig.class);
        subOpcionMenu(R.id.apa_menu_ofertas, ActOfertas.class);
        subOpcionMenu(R.id.apa_menu_crear_servicio, new Runnable() {
            public void run() {
                Intent intent = new Intent(context, ActCrearServicio.class);
                // Coordinates are 0 until a first position arrives, see fnLatitud.
                intent.putExtra(Configuracion.KEY_LATITUD, fnLatitud());
                intent.putExtra(Configuracion.KEY_LONGITUD, fnLongitud());
                startActivity(intent);
            }
        });
        subOpcionMenu(R.id.apa_menu_nuevo_servicio, new Runnable() {
            public void run() {
                subAbrirNuevoServicio(ActNuevoServicio.class);
            }
        });
        subOpcionMenu(R.id.apa_menu_nuevo_servicio_qr, new Runnable() {
            public void run() {
                subAbrirNuevoServicio(ActNuevoServicioQR.class);
            }
        });
        subOpcionMenu(R.id.apa_menu_recuperar_servicio, ActServicioCurso.class);
        subOpcionMenu(R.id.apa_menu_historial, ActHistorialServicios.class);
        subOpcionMenu(R.id.apa_menu_ganancias, ActHistorialServiciosGanancia.class);
        subOpcionMenu(R.id.apa_menu_perfil, ActPerfilConductor.class);
        subOpcionMenu(R.id.apa_menu_info_empresa, ActInfoEmpresa.class);
        subOpcionMenu(R.id.apa_menu_mensajes, ActMensajes.class);
        subOpcionMenu(R.id.apa_menu_videos, ActVideos.class);
        subOpcionMenu(R.id.apa_menu_cupones, ActCuponesSos.class);
        subOpcionMenu(R.id.apa_menu_mis_cupones, ActMisCuponesSos.class);
        subOpcionMenu(R.id.apa_menu_configuracion, ActConfiguracion.class);
        subOpcionMenu(R.id.apa_menu_liquidacion, new Runnable() {
            public void run() {
                subAbrirUrl(Parameters.urlLiquidacion(context));
            }
        });
        subOpcionMenu(R.id.apa_menu_cobranzas, new Runnable() {
            public void run() {
                subAbrirUrl(Parameters.urlCobranzas(context));
            }
        });
        subOpcionMenu(R.id.apa_menu_tutorial, new Runnable() {
            public void run() {
                subAbrirUrl(Parameters.urlTutorial(context));
            }
        });
        subOpcionMenu(R.id.apa_menu_reporte_incidencias, new Runnable() {
            public void run() {
                subAbrirUrl(Parameters.urlReporteIncidencias(context));
            }
        });
        subOpcionMenu(R.id.apa_menu_alianzas, new Runnable() {
            public void run() {
                subAbrirUrl(Parameters.urlAlianzas(context));
            }
        });
    }

    /**
     * Wraps a plain screen class in a Runnable so both overloads share one click path.
     */
    private void subOpcionMenu(int idVista, final Class<?> pantalla) {
        subOpcionMenu(idVista, new Runnable() {
            public void run() {
                startActivity(new Intent(context, pantalla));
            }
        });
    }

    /** Each option closes the menu and opens its own screen. */
    private void subOpcionMenu(int idVista, final Runnable accion) {
        findViewById(idVista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer before the action, so it is already shut when the user comes
                // back to this screen.
                drawer.closeDrawer(GravityCompat.START);
                accion.run();
            }
        });
    }

    /**
     * Shows or hides each option by the company parameters (read again each time the screen
     * returns to the foreground, e.g. after downloading the master data).
     */
    private void subMostrarOpcionesMenu() {
        // Some parameters are negated and others used directly, so check the sense of each before
        // adding a line. Both new-service options follow crearServicioPlaza.
        subMostrarOpcion(R.id.apa_menu_servicios_zona, !Parameters.ocultarMenuServicioPorZona(context));
        subMostrarOpcion(R.id.apa_menu_servicios_paradero, !Parameters.ocultarMenuServicioParadero(context));
        subMostrarOpcion(R.id.apa_menu_servicios_preasignados, !Parameters.ocultarMenuServicioPreasignado(context));
        subMostrarOpcion(R.id.apa_menu_ofertas, !Parameters.ocultarMenuServicioOferta(context));
        subMostrarOpcion(R.id.apa_menu_crear_servicio, Parameters.crearServicio(context));
        subMostrarOpcion(R.id.apa_menu_nuevo_servicio, Parameters.crearServicioPlaza(context));
        subMostrarOpcion(R.id.apa_menu_nuevo_servicio_qr, Parameters.crearServicioPlaza(context));
        subMostrarOpcion(R.id.apa_menu_ganancias, !Parameters.ocultarMenuGanancia(context));
        subMostrarOpcion(R.id.apa_menu_info_empresa, !Parameters.ocultarMenuInformacionEmpresa(context));
        subMostrarOpcion(R.id.apa_menu_mensajes, !Parameters.ocultarMenuMensajeria(context));
        // A link option shows only when its URL is not blank, which keeps a visible option from
        // handing subAbrirUrl a null or empty address.
        subMostrarOpcion(R.id.apa_menu_liquidacion, fnHayTexto(Parameters.urlLiquidacion(context)));
        subMostrarOpcion(R.id.apa_menu_cobranzas, fnHayTexto(Parameters.urlCobranzas(context)));
        subMostrarOpcion(R.id.apa_menu_tutorial, fnHayTexto(Parameters.urlTutorial(context)));
        subMostrarOpcion(R.id.apa_menu_reporte_incidencias, fnHayTexto(Parameters.urlReporteIncidencias(context)));
        subMostrarOpcion(R.id.apa_menu_alianzas, fnHayTexto(Parameters.urlAlianzas(context)));
    }

    private void subMostrarOpcion(int idVista, boolean visible) {
        findViewById(idVista).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static boolean fnHayTexto(String texto) {
        // Whitespace-only counts as no text, e.g. "  " gives false.
        return texto != null && !texto.trim().isEmpty();
    }

    /** The company pages open in the browser. */
    private void subAbrirUrl(String url) {
        // trim removes spaces around the stored URL before it is parsed.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    /**
     * The new service screens start from the current position: its zone, its address and its
     * coordinates.
     */
    private void subAbrirNuevoServicio(Class<?> pantalla) {
        Intent intent = new Intent(context, pantalla);
        // zonaActual stays "" until the first zone reply, and the coordinates stay 0 without a
        // position.
        intent.putExtra(Configuracion.KEY_ZONA_ORIGEN, zonaActual);
        intent.putExtra(Configuracion.KEY_ZONA_DIRECCION, fnDireccionActual());
        intent.putExtra(Configuracion.KEY_LATITUD, fnLatitud());
        intent.putExtra(Configuracion.KEY_LONGITUD, fnLongitud());
        startActivity(intent);
    }

    /**
     * Callers send 0 rather than leaving the extra out when no fix has arrived.
     */
    private double fnLatitud() {
        return ubicacionActual == null ? 0 : ubicacionActual.getLatitude();
    }

    private double fnLongitud() {
        return ubicacionActual == null ? 0 : ubicacionActual.getLongitude();
    }

    /** Address of the current position from the phone's geocoder; "" if unknown. */
    private String fnDireccionActual() {
        // Geocoder.isPresent is false when the device has no geocoding backend; then no lookup is
        // tried.
        if (ubicacionActual == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for at most one result and uses only its first address line; a lookup failure
            // falls through to "".
            List<Address> direcciones = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(ubicacionActual.getLatitude(), ubicacionActual.getLongitude(), 1);
            if (direcciones != null && !direcciones.isEmpty() && direcciones.get(0).getAddressLine(0) != null) {
                return direcciones.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <fnDireccionActual>: " + e.getMessage());
        }
        return "";
    }

    /*
     * -------------------------------------------------------------
     * --- Shift: start, free, busy, end
     * -------------------------------------------------------------
     */

    private void subConfigurarJornada() {
        // Each button passes the command, the new local state and the message text to
        // subCambiarJornada.
        btnIniciarJornada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCambiarJornada(Configuracion.ComandoConductor.COMANDO_INICIO_JORNADA,
                        Configuracion.EstadoConductor.KEY_JORNADA_INICIO, "INICIO_JORNADA");
            }
        });
        btnLibre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Libre" sets the same local state as starting the shift; there is no separate
                // free state, which is why the buttons return to the on-shift set.
                subCambiarJornada(Configuracion.ComandoConductor.COMANDO_LIBRE,
                        Configuracion.EstadoConductor.KEY_JORNADA_INICIO, "LIBRE");
            }
        });
        btnOcupado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the parameter on, the busy command waits for a reason picked in the dialog;
                // cancelling sends nothing.
                if (Parameters.mostrarDialogOcupado(context)) {
                    subMostrarMotivosOcupado();
                } else {
                    subCambiarJornada(Configuracion.ComandoConductor.COMANDO_OCUPADO,
                            Configuracion.EstadoConductor.KEY_JORNADA_OCUPADO, "OCUPADO");
                }
            }
        });
        btnFinJornada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCambiarJornada(Configuracion.ComandoConductor.COMANDO_FIN_JORNADA,
                        Configuracion.EstadoConductor.KEY_JORNADA_FIN, Comandos.COMANDO_FIN_JORNADA);
            }
        });
    }

    /** The driver picks why they are busy; the reason goes as the command's message. */
    private void subMostrarMotivosOcupado() {
        // An empty reason list gives a dialog with no items and only the cancel button.
        final ArrayList<BeanParametro> motivos = new DaoMaestros(context).fnAllMotivoOcupado();
        String[] textos = new String[motivos.size()];
        for (int i = 0; i < textos.length; i++) {
            textos[i] = motivos.get(i).getValorParametro();
        }
        // The item listener gets the tapped index, so the message becomes "OCUPADO: " plus that
        // reason's text. The cancel button reuses the "later" string, and its null listener just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.mp_posicion_actual_motivo_ocupado)
                .setItems(textos, (dialog, which) -> subCambiarJornada(Configuracion.ComandoConductor.COMANDO_OCUPADO,
                        Configuracion.EstadoConductor.KEY_JORNADA_OCUPADO, "OCUPADO: " + textos[which]))
                .setNegativeButton(R.string.mp_posicion_actual_version_despues, null)
                .show();
    }

    /**
     * Sends the command to the server (which stores the driver's state), saves the local state and
     * turns GPS tracking on or off when the shift starts or ends.
     */
    private void subCambiarJornada(int comando, String estado, String mensaje) {
        // No result is read from sending; the local state below changes either way.
        Comandos.sendNotification(comando, mensaje);
        ApplicationClass.getInstance().setJornada(estado);
        // Only start and end touch the GPS service; free and busy leave it as it is.
        if (comando == Configuracion.ComandoConductor.COMANDO_INICIO_JORNADA) {
            ApplicationClass.getInstance().subServicioGpsIniciar(this);
        } else if (comando == Configuracion.ComandoConductor.COMANDO_FIN_JORNADA) {
            ApplicationClass.getInstance().subServicioGpsDetener(this);
        }
        // Redraws name, state text and buttons from the state just saved.
        subMostrarConductor();
        initStatusWidget();
    }

    /**
     * Shift ended: only "iniciar". On shift: "ocupado" (unless the company hides it) and "fin".
     * Busy: "libre" and "fin".
     */
    private void subMostrarBotonesJornada(String estado) {
        // E.g. state KEY_JORNADA_OCUPADO: inicio false, ocupado true, so start and busy are hidden
        // and free and end are shown. Null or any other state shows only the start button.
        boolean inicio = Configuracion.EstadoConductor.KEY_JORNADA_INICIO.equals(estado);
        boolean ocupado = Configuracion.EstadoConductor.KEY_JORNADA_OCUPADO.equals(estado);
        btnIniciarJornada.setVisibility(!inicio && !ocupado ? View.VISIBLE : View.GONE);
        btnOcupado.setVisibility(inicio && !Parameters.ocultarPonerOcupado(context) ? View.VISIBLE : View.GONE);
        btnLibre.setVisibility(ocupado ? View.VISIBLE : View.GONE);
        btnFinJornada.setVisibility(inicio || ocupado ? View.VISIBLE : View.GONE);
    }

    /**
     * Busy counts as open, so tracking is also restarted in that state.
     */
    private boolean fnJornadaAbierta() {
        String estado = ApplicationClass.getInstance().getEstadoConductor();
        return Configuracion.EstadoConductor.KEY_JORNADA_INICIO.equals(estado)
                || Configuracion.EstadoConductor.KEY_JORNADA_OCUPADO.equals(estado);
    }

    /*
     * -------------------------------------------------------------
     * --- Position: zone, nearby drivers, heat map
     * -------------------------------------------------------------
     */

    @Override
    public void onNewLocationAvailable(Location location) {
        // Stored before the queries, which read it; subConsultarConductoresCercanos takes its
        // coordinates from here.
        ubicacionActual = location;
        if (mapa != null) {
            // newLatLng keeps the current zoom and moves only the center.
            mapa.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
        // Every fix may start a query, but the busy flags drop fixes that arrive while a request
        // is still running.
        if (Parameters.mostrarZonaPosicion(context)) {
            subConsultarZona();
        }
        if (!Parameters.ocultarConductoresCercanosConductor(context)) {
            subConsultarConductoresCercanos();
        }
    }

    /** The zone of the driver's last position held by the server. */
    private void subConsultarZona() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        // Skips while a zone request is running or when no driver is loaded.
        if (consultandoZona || conductor == null) {
            return;
        }
        consultandoZona = true;
        new AsyncGetZonaConductor(context, new AsyncGetZonaConductor.OnGetZonaConductorCallback() {
            @Override
            public void onGetZonaConductor(BeanGeneric beanGeneric) {
                // Cleared first, so the next fix can ask again.
                consultandoZona = false;
                // "" when the server sends no value, and the label is then hidden.
                zonaActual = beanGeneric.getValue() == null ? "" : beanGeneric.getValue();
                txvZona.setText(getString(R.string.mp_posicion_actual_zona, zonaActual));
                txvZona.setVisibility(zonaActual.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, conductor.getIdConductor()).execute();
    }

    /** The drivers on shift near the current position. */
    private void subConsultarConductoresCercanos() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        if (consultandoConductores || conductor == null) {
            return;
        }
        consultandoConductores = true;
        // The request carries the driver id and the current position, which onNewLocationAvailable
        // has just set.
        BeanTracking punto = new BeanTracking();
        punto.setIdConductor(conductor.getIdConductor());
        punto.setLatitud(ubicacionActual.getLatitude());
        punto.setLongitud(ubicacionActual.getLongitude());
        new AsyncHttpGetDrivers(context, new AsyncHttpGetDrivers.OnGetDriversCallback() {
            @Override
            public void onGetDrivers(final BeanGeneric beanGeneric) {
                // Arrives on the request's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared only when the reply arrives, so a request that never
                        // answers keeps later fixes from asking again.
                        consultandoConductores = false;
                        // The list is replaced, not merged, so drivers missing from the new reply
                        // vanish at the next redraw.
                        conductoresCercanos.clear();
                        if (beanGeneric != null && beanGeneric.getList() != null) {
                            for (Object item : beanGeneric.getList()) {
                                // Each item is written to JSON and read back, turning whatever
                                // type the generic list holds into a BeanTracking.
                                conductoresCercanos.add(BeanMapper.fromJson(BeanMapper.toJson(item), BeanTracking.class));
                            }
                        }
                        Log.i(TAG, "conductores cercanos: " + conductoresCercanos.size());
                        subDibujarMapa();
                    }
                });
            }
        }, punto).execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can be ready before or after the first fix. With a stored fix the camera jumps
        // there at zoom 15; otherwise the next fix centers it.
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        if (ubicacionActual != null) {
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ubicacionActual.getLatitude(), ubicacionActual.getLongitude()), 15));
        }
        // Draws what was collected before the map was ready.
        subDibujarMapa();
    }

    /**
     * Redraws what the map shows: the zones (if the company shows the zone), the nearby drivers
     * and the heat map from the last request.
     */
    private void subDibujarMapa() {
        // Before onMapReady the lists still fill; they are drawn once the map arrives.
        if (mapa == null) {
            return;
        }
        // clear() removes every shape and marker, so each redraw adds all three layers again.
        mapa.clear();
        if (Parameters.mostrarZonaPosicion(context)) {
            DaoZona daoZona = new DaoZona(context);
            for (BeanZona zona : daoZona.fnAllZonas()) {
                // Stored colors must be strings Color.parseColor accepts, such as "#RRGGBB" or
                // "#AARRGGBB".
                PolygonOptions poligono = new PolygonOptions()
                        .fillColor(Color.parseColor(zona.getFillColor()))
                        .strokeColor(Color.parseColor(zona.getStrokeColor()))
                        .strokeWidth(zona.getStrokeSize());
                // Points are added in the order the DAO returns them, and that order is the
                // polygon's outline.
                for (BeanZonaPunto punto : daoZona.fnAllZonasPuntos(zona.getIdZona())) {
                    poligono.add(new LatLng(punto.getLatitud(), punto.getLongitud()));
                }
                mapa.addPolygon(poligono);
            }
        }
        for (BeanTracking conductor : conductoresCercanos) {
            // Markers use the default icon and carry no title.
            mapa.addMarker(new MarkerOptions().position(new LatLng(conductor.getLatitud(), conductor.getLongitud())));
        }
        for (BeanMapaCalor.Posicion posicion : posicionesMapaCalor) {
            // Each position becomes a 150 m circle with no outline; alpha 0x44 is 68 of 255, about
            // 27% opacity, so overlapping circles look darker where positions cluster.
            mapa.addCircle(new CircleOptions().center(new LatLng(posicion.getLatitud(), posicion.getLongitud()))
                    .radius(150).strokeWidth(0).fillColor(0x44FF3D00));
        }
    }

    /** The demand positions of the heat map (api/conductor/recupera_posicion/). */
    private void subConsultarMapaCalor() {
        // A new task each time, since an AsyncTask instance can run only once.
        new AsyncMapaCalor(this).execute();
    }

    private void subMostrarMapaCalor(BeanMapaCalor bean) {
        // A null or failed reply empties the layer instead of keeping the old circles.
        posicionesMapaCalor.clear();
        if (bean != null && bean.getPosiciones() != null) {
            posicionesMapaCalor.addAll(bean.getPosiciones());
        }
        Log.i(TAG, "mapa de calor: " + posicionesMapaCalor.size() + " posiciones");
        subDibujarMapa();
    }

    /**
     * Static nested, so its only link to the screen is the pantalla field it is given.
     */
    private static class AsyncMapaCalor extends AsyncTask<Void, Void, BeanMapaCalor> {

        private final ActFragPosicionActual pantalla;
        private final String url;

        AsyncMapaCalor(ActFragPosicionActual pantalla) {
            this.pantalla = pantalla;
            // The URL is read in the constructor, so doInBackground does not read the activity.
            // The added slash matters because Retrofit rejects a base URL that does not end in
            // "/".
            this.url = Util.fnGetUrlServer(pantalla) + "/";
        }

        @Override
        protected BeanMapaCalor doInBackground(Void... voids) {
            try {
                // A new Retrofit client is built for every request.
                Response<BeanMapaCalor> response = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(SDGsonConverterFactory.create())
                        .build()
                        .create(STLogicRetrofit.class)
                        .getMapaCalor()
                        .execute();
                // A non-2xx response gives null, the same as an exception, so in both cases the
                // heat-map layer is cleared.
                return response.isSuccessful() ? response.body() : null;
            } catch (Exception e) {
                Log.e(TAG, "Error <AsyncMapaCalor>: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(BeanMapaCalor bean) {
            // onPostExecute runs on the main thread, so the screen's lists and the map are changed
            // only there.
            pantalla.subMostrarMapaCalor(bean);
        }
    }
}
