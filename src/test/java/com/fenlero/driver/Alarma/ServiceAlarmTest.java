/*
 * Drives the client-wait alarm through Robolectric. Each test prepares the backend replacement and
 * moves the driver to a stop of a service. sonarAlarma then broadcasts to AlarmaTiempo, finds the
 * ServiceAlarm start among the recorded service starts, runs that service by hand and returns the
 * single overlay it adds to the window manager. The tests click the overlay's close or wait
 * control, then check the service record in the backend, the next scheduled alarm and the activity
 * that opens. avisos finds overlays by the close control's id, so an empty list means the overlay
 * is gone.
 */
package com.fenlero.driver.Alarma;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.activity.FlujoServicio;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client-wait alarm rings and its overlay closes, resets or snoozes the service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAlarmTest {

    @Test
    public void cerrarEnElPrimerDestinoTerminaYCobraElDesplazamiento() throws Exception {
        Backend backend = FlujoServicio.preparar(FlujoServicio.SERVICIO);
        ActFragServicioCurso curso = FlujoServicio.abrirYLlegar();
        // Set before the alarm so that the DNI check below has a distinct value to compare
        // against.
        SDPreference.fnWrite(curso, "key_ParqueoValue", "2.00");

        View aviso = sonarAlarma();
        assertTrue(FlujoServicio.textos(aviso).contains("El cliente no se presenta"));
        aviso.findViewById(R.id.aam_viewCerrar).performClick();
        // Gives the app 2500 ms of looper time to act on the click before the backend is read.
        AppHost.run(2500);

        assertEquals(Datos.SERV_TERMINADO, FlujoServicio.estado(backend, FlujoServicio.SERVICIO));
        JsonObject s = backend.datos().servicio(FlujoServicio.SERVICIO);
        assertTrue(s.has("_cobroDesplazamiento"));
        // The passenger's DNI is not the parking amount.
        assertNotEquals("2.00", s.has("_nroDniPasajero") ? s.get("_nroDniPasajero").getAsString() : "");
        Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActFragPosicionActual.class.getName(), home.getComponent().getClassName());
        // The flag is tested with a mask because other flags may be set alongside it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void esperarVuelveAProgramarLaAlarma() throws Exception {
        Backend backend = FlujoServicio.preparar(FlujoServicio.SERVICIO);
        FlujoServicio.abrirYLlegar();

        View aviso = sonarAlarma();
        aviso.findViewById(R.id.aam_viewEsperar).performClick();

        ShadowAlarmManager alarmas = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm siguiente = alarmas.peekNextScheduledAlarm();
        long cincoMinutos = 5 * 60 * 1000L;
        // Worked case: the expected trigger is elapsedRealtime plus 300000 ms, and the 2000 ms
        // tolerance covers the time between scheduling and this check.
        assertTrue(Math.abs(siguiente.getTriggerAtMs() - (SystemClock.elapsedRealtime() + cincoMinutos)) < 2000);
        // Waiting keeps the overlay on screen, now showing its message panel.
        assertTrue(aviso.findViewById(R.id.aam_viewMensaje).isShown());

        aviso.findViewById(R.id.aam_viewAceptarMensaje).performClick();
        // Two seconds of looper time let the overlay's removal run before the list is read. The
        // service is still SERV_UBICADO, because waiting does not close it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(avisos().isEmpty());
        assertEquals(Datos.SERV_UBICADO, FlujoServicio.estado(backend, FlujoServicio.SERVICIO));
    }

    @Test
    public void cerrarEnOtroDestinoReiniciaLosDestinosYAbreElResumenFinal() throws Exception {
        Backend backend = Flujo.preparar();
        int id = backend.datos().crearServicio(FlujoServicio.servicioDosDestinos());
        backend.datos().asignarServicioDesdeCentral(id, "101");
        FlujoServicio.alSegundoDestino();

        View aviso = sonarAlarma();
        aviso.findViewById(R.id.aam_viewCerrar).performClick();
        AppHost.run(2500);

        // Closing at the second stop cuts the destination list back to a single entry.
        assertEquals(1, backend.datos().servicio(id).getAsJsonArray("beanDestinoList").size());
        Intent resumen = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActResumenServicioFinal.class.getName(), resumen.getComponent().getClassName());
        assertTrue((resumen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The extra is JSON text, so the zero parking total is matched as a substring.
        assertTrue(resumen.getStringExtra("MontosAdicionales").contains("\"totalParqueo\":0.0"));
    }

    /**
     * The alarm goes off: AlarmaTiempo rings (the phone has a default ringtone) and asks for
     * ServiceAlarm, which the system starts; returns the overlay it adds.
     */
    private static View sonarAlarma() {
        Application app = AppHost.app();
        // The 3000 ms media entry for the default ringtone gives the player a known source to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        app.sendBroadcast(new Intent(app, AlarmaTiempo.class));
        AppHost.run(300);
        Intent pedido;
        // Other services may have been started first. The loop skips them until it reaches the
        // ServiceAlarm start, or until none remain.
        do {
            pedido = shadowOf(app).getNextStartedService();
        } while (pedido != null && !ServiceAlarm.class.getName().equals(pedido.getComponent().getClassName()));
        assertEquals(ServiceAlarm.class.getName(), pedido.getComponent().getClassName());
        // Robolectric only records service starts, so the service is built, created and given one
        // start command with start id 1.
        Robolectric.buildService(ServiceAlarm.class, pedido).create().startCommand(0, 1);
        List<View> avisos = avisos();
        // Exactly one overlay is expected; a second one would mean an earlier overlay was never
        // removed.
        assertEquals(1, avisos.size());
        return avisos.get(0);
    }

    /** The alarm overlays the window manager shows. */
    private static List<View> avisos() {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl sombra = Shadow.extract(wm);
        List<View> avisos = new ArrayList<>();
        for (View v : sombra.getViews()) {
            // Only views holding the close control count, so the app's other windows are ignored.
            if (v.findViewById(R.id.aam_viewCerrar) != null) avisos.add(v);
        }
        return avisos;
    }
}
