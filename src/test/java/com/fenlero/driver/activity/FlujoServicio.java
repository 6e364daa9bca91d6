package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common steps of the service tests: the central assigns a seed service to driver 101, the driver starts
 * the app and activates it, and the home screen's service check opens the service in course.
 */
public final class FlujoServicio {

    /** Seed service 1003: pre-assigned to driver 101, company 3, card payment, one destination. */
    public static final int SERVICIO = 1003;
    public static final double ORIGEN_LAT = -12.112;
    public static final double ORIGEN_LNG = -76.99;
    public static final double DESTINO_LAT = -12.122;
    public static final double DESTINO_LNG = -77.03;

    private static long ultimoFixNanos;

    private FlujoServicio() {
    }

    /** The backend with its seed; the central assigns the service before the driver starts the app. */
    public static Backend preparar(int idServicio) throws Exception {
        Backend backend = Flujo.preparar();
        backend.datos().asignarServicioDesdeCentral(idServicio, "101");
        return backend;
    }

    /** Start and activation; home finds the service in course and opens its screen. */
    public static ActFragServicioCurso abrir() {
        return (ActFragServicioCurso) activarHasta(ActFragServicioCurso.class);
    }

    /**
     * Types the seed driver's activation code (as Flujo.activar does) and follows the screens the
     * app opens until {@code destino} comes up.
     */
    public static Activity activarHasta(Class<? extends Activity> destino) {
        Activity activacion = AppHost.start(ActCloudSync.class);
        while (activacion != null && activacion.getClass() != ActCodigoActivacion.class) {
            activacion = AppHost.next(5000);
        }
        if (activacion == null) throw new AssertionError("the app did not open the activation screen");
        ((EditText) activacion.findViewById(R.id.aca_edtCodigoActivacion)).setText("MAGGY101");
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Activity pantalla;
        do {
            pantalla = AppHost.next(10000);
        } while (pantalla != null && pantalla.getClass() != destino);
        if (pantalla == null) throw new AssertionError("the app did not open " + destino.getSimpleName());
        AppHost.run(500);
        return pantalla;
    }

    public static ActFragServicioCurso abrirServicio() throws Exception {
        preparar(SERVICIO);
        return abrir();
    }

    public static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the positive button of the library dialog on top. */
    public static void aceptar() {
        dialogo().findViewById(R.id.views_dlg_btnPositivo).performClick();
    }

    /** Taps a view of the screen and lets the replies come back. */
    public static void tocar(Activity pantalla, int id) {
        View v = pantalla.findViewById(id);
        v.performClick();
        AppHost.run(200);
    }

    /** The device reports a GPS fix (as the location provider does); the screen's assistant gets it. */
    public static void ubicar(Activity pantalla, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Fixes come at the pace the screen asked for (its GPS interval is a few seconds).
        ultimoFixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), ultimoFixNanos + 10_000_000_000L);
        fix.setElapsedRealtimeNanos(ultimoFixNanos);
        LocationManager lm = (LocationManager) pantalla.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        AppHost.run(200);
    }

    /** The state of the service as the backend stored it. */
    public static int estado(Backend backend, int idServicio) {
        return backend.datos().servicio(idServicio).get("flagEstado").getAsInt();
    }

    /**
     * Arrived, trip started and destination finished with the screen's buttons, the device at the
     * destination; returns the destination summary that opens.
     */
    public static ActResumenServicio llegarAlDestino(ActFragServicioCurso curso, double lat, double lng) {
        tocar(curso, R.id.serv_c_btn_ubicado);
        aceptar();
        hasta(() -> curso.findViewById(R.id.serv_c_btn_inicio).isEnabled(), 3000);
        tocar(curso, R.id.serv_c_btn_inicio);
        aceptar();
        hasta(() -> curso.findViewById(R.id.serv_c_btn_termino).isEnabled(), 3000);
        ubicar(curso, lat, lng);
        tocar(curso, R.id.serv_c_btn_termino);
        aceptar();
        Activity resumen = AppHost.next(3000);
        assertEquals(ActResumenServicio.class, resumen.getClass());
        TextView tarifa = resumen.findViewById(R.id.ars_txvMontoTotal);
        hasta(() -> tarifa.getText().length() > 0, 3000);
        return (ActResumenServicio) resumen;
    }

    /** From the destination summary: finish, accept the extra amounts as they are; the final summary. */
    public static ActResumenServicioFinal alResumenFinal(ActResumenServicio resumen) {
        tocar(resumen, R.id.ars_btnTerminarServicio);
        aceptar();
        Activity fin = AppHost.next(3000);
        assertEquals(ActResumenServicioFinal.class, fin.getClass());
        TextView total = fin.findViewById(R.id.asrf_txvMontoTotal);
        hasta(() -> total.getText().length() > 0, 3000);
        return (ActResumenServicioFinal) fin;
    }

    /** Home opens the service; the driver taps Arrived and confirms. */
    public static ActFragServicioCurso abrirYLlegar() {
        ActFragServicioCurso curso = abrir();
        tocar(curso, R.id.serv_c_btn_ubicado);
        aceptar();
        hasta(() -> curso.findViewById(R.id.serv_c_btn_inicio).isEnabled(), 3000);
        return curso;
    }

    /** A service with two destinations: the first one is finished and the driver goes on to the second. */
    public static ActFragServicioCurso alSegundoDestino() {
        ActResumenServicio resumen = llegarAlDestino(abrir(), DESTINO_LAT, DESTINO_LNG);
        tocar(resumen, R.id.ars_btnTerminarServicio);
        aceptar();
        Activity curso = AppHost.next(3000);
        assertEquals(ActFragServicioCurso.class, curso.getClass());
        return (ActFragServicioCurso) curso;
    }

    /** A service the central registers with two destinations (Miraflores, then Lince). */
    public static JsonObject servicioDosDestinos() {
        JsonObject s = new JsonObject();
        s.addProperty("idCliente", 5001);
        s.addProperty("idEmpresa", 1);
        s.addProperty("idTipoPago", 2);
        s.addProperty("tipoServicio", 1);
        s.addProperty("dirOrigen", "Av. Primavera 1200, Surco");
        s.addProperty("origenLatitud", ORIGEN_LAT);
        s.addProperty("origenLongitud", ORIGEN_LNG);
        JsonArray destinos = new JsonArray();
        destinos.add(destino("Av. José Larco 400, Miraflores", DESTINO_LAT, DESTINO_LNG));
        destinos.add(destino("Av. Arequipa 2450, Lince", -12.085, -77.035));
        s.add("beanDestinoList", destinos);
        return s;
    }

    private static JsonObject destino(String direccion, double lat, double lng) {
        JsonObject d = new JsonObject();
        d.addProperty("dirDestino", direccion);
        d.addProperty("destinoLat", lat);
        d.addProperty("destinoLong", lng);
        return d;
    }

    /** Runs the main looper until the condition holds (the awaited reply came back), at most {@code ms}. */
    public static void hasta(BooleanSupplier condicion, long ms) {
        long fin = System.currentTimeMillis() + ms;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
            AppHost.run(30);
        }
        AppHost.run(30);
    }

    /** The visible texts of a view and its children. */
    public static List<String> textos(View vista) {
        List<String> out = new ArrayList<>();
        if (vista.getVisibility() != View.VISIBLE) return out;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            out.add(((TextView) vista).getText().toString());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) out.addAll(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return out;
    }

    /** Taps the row of a list whose texts include the text. */
    public static void tocarFila(ViewGroup lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (textos(fila).contains(texto)) {
                if (lista instanceof ListView) {
                    ListView lv = (ListView) lista;
                    int pos = lv.getFirstVisiblePosition() + i;
                    lv.performItemClick(fila, pos, lv.getItemIdAtPosition(pos));
                } else {
                    fila.performClick();
                }
                AppHost.run(300);
                return;
            }
        }
        throw new AssertionError("no row with " + texto + " in " + textos(lista));
    }

    /** The text of the last toast (the library's own toast layout or a plain one). */
    public static String ultimoToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            List<String> t = textos(toast.getView());
            if (!t.isEmpty()) return t.get(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
