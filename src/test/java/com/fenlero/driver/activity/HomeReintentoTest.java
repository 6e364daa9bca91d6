/*
 * Checks the chain of calls the home screen makes when it opens: app version, masters download and
 * service recovery. Backend.fallar makes a named call answer 503 a given number of times. estados
 * reads the status of each later call from the backend log, starting at the size taken before the
 * screen reopens. One failure must be retried and then succeed. Two failures in a row must show
 * the too-many-errors dialog while the chain still reaches service recovery.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.Flujo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeReintentoTest {

    /** HTTP status of each call the backend got since {@code desde}, for a SOAP method or REST path. */
    private static List<Integer> estados(Backend backend, int desde, String nombre) {
        List<Integer> l = new ArrayList<>();
        List<JsonObject> todas = backend.datos().llamadas();
        // Only calls from index desde on are counted. A call matches when its REST route ends with
        // the name or its SOAP body holds an element opening "<name " (with a space), so a longer
        // method name is not counted.
        for (JsonObject o : todas.subList(desde, todas.size())) {
            if (o.get("ruta").getAsString().endsWith(nombre) || o.get("cuerpo").getAsString().contains("<" + nombre + " ")) {
                l.add(o.get("estado").getAsInt());
            }
        }
        return l;
    }

    private static boolean fnDialogoMuestra(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; each is searched through its whole decor view for
            // the text.
            if (d.isShowing() && fnMuestra(d.getWindow().getDecorView(), texto)) return true;
        }
        return false;
    }

    private static boolean fnMuestra(View v, String texto) {
        // Depth-first search. contentEquals compares the characters of the TextView's
        // CharSequence, so styled text matches on its plain characters.
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (fnMuestra(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    /** The home screen opens again (e.g. back from a finished service) and its three calls run. */
    private static Activity volverAlInicio(Backend backend) {
        Activity home = AppHost.open(new Intent(AppHost.app(), ActFragPosicionActual.class));
        // Four rounds of running the host and moving the main looper clock forward 1100 ms let
        // delayed work posted to the main thread become due. The last run lets the final answers
        // arrive.
        for (int i = 0; i < 4; i++) {
            AppHost.run(800);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        AppHost.run(800);
        return home;
    }

    @Test
    public void versionAndMastersAreAskedAgainAfterAServerError() throws Exception {
        // The first home visit runs first, so its calls happen before fallar is set and before
        // desde is taken.
        Flujo.home();
        Backend backend = Backend.start();
        // masters are due again (a new day)
        SDPreference.fnWrite(AppHost.app(), Configuracion.PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS, "");
        backend.fallar("wmObtenerVersionApp", 1);
        backend.fallar("wmDescargarMaestrosConductor", 1);
        int desde = backend.datos().llamadas().size();

        volverAlInicio(backend);

        // 503 then 200 means exactly one retry, after which the method is not called again.
        assertEquals(List.of(503, 200), estados(backend, desde, "wmObtenerVersionApp"));
        assertEquals(List.of(503, 200), estados(backend, desde, "wmDescargarMaestrosConductor"));
        assertEquals(List.of(200), estados(backend, desde, "/api/service/recuperaServicio"));
    }

    @Test
    public void aSecondErrorInARowWarnsAndTheChainGoesOn() throws Exception {
        Flujo.home();
        Backend backend = Backend.start();
        backend.fallar("wmObtenerVersionApp", 2);
        int desde = backend.datos().llamadas().size();

        Activity home = volverAlInicio(backend);

        assertEquals(List.of(503, 503), estados(backend, desde, "wmObtenerVersionApp"));
        // The title string of the too-many-errors warning must be on a showing dialog after the
        // second 503.
        assertTrue(fnDialogoMuestra(home.getString(com.fenlero.driver.R.string.mg_title_muchos_intentos_error_server)));
        assertEquals(List.of(200), estados(backend, desde, "/api/service/recuperaServicio"));
    }
}
