/*
 * Robolectric tests that drive the home screen's shift buttons (busy, free, end shift, start
 * shift) against the stub backend. Each step checks two things: the shift state the server stored
 * for the driver, and what the screen shows. Every click is followed by running the app host, so
 * the request and its answer finish before the asserts. The GpsService intents Robolectric
 * recorded are drained to find the last start or stop action sent. The second test turns on a
 * company parameter so that pressing busy first asks for a reason in a list dialog.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.service.GpsService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJornadaTest {

    /**
     * Reads the "_jornada" field the backend keeps for driver "101", the driver the flows sign in
     * as. Comparing it to the Datos constants proves the command reached the server, not only the
     * screen.
     */
    private static String jornada(Backend backend) {
        return backend.datos().conductor("101").get("_jornada").getAsString();
    }

    /**
     * After the click, runs the app host for up to 1500 ms so the server call and the UI update it
     * triggers are done before the caller asserts.
     */
    private static void pulsar(Activity home, int id) {
        home.findViewById(id).performClick();
        AppHost.run(1500);
    }

    /**
     * Drains every started-service intent Robolectric recorded and keeps the last one whose
     * component is GpsService. It returns null when there is none. Because the queue is consumed,
     * a call also discards all older intents.
     */
    private static Intent ultimoServicio() {
        Intent ultimo = null;
        Intent i;
        while ((i = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GpsService.class.getName())) {
                ultimo = i;
            }
        }
        return ultimo;
    }

    @Test
    public void shiftCommandsAreStoredByTheServerAndShown() throws Exception {
        Backend backend = Backend.start();
        Activity home = Flujo.home();
        // The shift status label is the text that comes right after the driver's name in the
        // screen's list of texts.
        assertEquals("Jornada iniciada", AppHost.texts(home).get(AppHost.texts(home).indexOf("Juan Pérez Quispe") + 1));
        assertEquals(View.GONE, home.findViewById(R.id.apa_btnIniciarJornada).getVisibility());

        pulsar(home, R.id.apa_btnOcupado);
        assertEquals(Datos.JORNADA_OCUPADO, jornada(backend));
        assertTrue(AppHost.texts(home).contains("Ocupado"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.apa_btnLibre).getVisibility());

        pulsar(home, R.id.apa_btnLibre);
        assertEquals(Datos.JORNADA_INICIO, jornada(backend));

        // Called only to empty the queue, so the next call sees only the intents the end-shift
        // click starts.
        ultimoServicio();
        pulsar(home, R.id.apa_btnFinJornada);
        assertEquals(Datos.JORNADA_FIN, jornada(backend));
        assertTrue(AppHost.texts(home).contains("Jornada terminada"));
        assertEquals("com.fenlero.driver.gps.action.stop", ultimoServicio().getAction());

        pulsar(home, R.id.apa_btnIniciarJornada);
        assertEquals(Datos.JORNADA_INICIO, jornada(backend));
        assertTrue(AppHost.texts(home).contains("Jornada iniciada"));
        assertEquals("com.fenlero.driver.gps.action.start", ultimoServicio().getAction());
    }

    @Test
    public void busyAsksTheReasonWhenTheCompanySaysSo() throws Exception {
        Backend backend = Flujo.preparar();
        backend.datos().subParametro("MOSTRAR_DIALOG_OCUPADO", "1");
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");

        home.findViewById(R.id.apa_btnOcupado).performClick();
        // No AppHost.run before this line: the reason dialog is shown at the click, before any
        // request goes out.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is checked by its text while item 0 is the one clicked, so the command sent must
        // carry the first reason.
        assertEquals("Mantenimiento del vehículo", dialogo.getListView().getAdapter().getItem(1));
        dialogo.getListView().performItemClick(null, 0, 0);
        AppHost.run(1500);

        assertEquals(Datos.JORNADA_OCUPADO, jornada(backend));
        List<JsonObject> comandos = backend.datos().comandos();
        // The newest stored command is the one this busy click produced.
        JsonObject comando = comandos.get(comandos.size() - 1);
        assertEquals(Configuracion.ComandoConductor.COMANDO_OCUPADO, comando.get("idComando").getAsInt());
        assertTrue(comando.get("mensaje").getAsString().startsWith("OCUPADO: Almuerzo"));
        assertTrue(AppHost.texts(home).contains("Ocupado"));
    }
}
