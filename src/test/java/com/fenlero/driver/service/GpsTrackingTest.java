/*
 * Tests the driver's location tracking during a shift. Rastreo.entregar hands over the running
 * tracking service, and Rastreo.fix feeds it a position. Each fix is sent to the backend with date
 * and time and also kept locally. A jump of more than 500 m within a minute is dropped. A shift
 * state in the server's reply changes the app's state and the home screen. The speed bubble
 * overlay appears when the app goes to the background, unless the driver turned it off. alFondo
 * fakes the background state and burbujas finds bubble windows.
 */
package com.fenlero.driver.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.Rastreo;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.com.selnelia.util.SDPreference;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    private Backend backend;

    @Before
    public void setUp() {
        // The backend is kept in a field so each test reads the tracking it recorded from the same
        // instance that setUp started.
        backend = Backend.start();
        Rastreo.reiniciar();
    }

    @Test
    public void eachFixIsStoredAndSentWithDateAndTime() throws Exception {
        Activity home = Flujo.home();
        assertNotNull("the home screen starts tracking on the shift", Rastreo.entregar());

        Rastreo.fix(-12.1200, -77.0300, false);

        List<JsonObject> tracking = backend.datos().tracking();
        assertEquals(1, tracking.size());
        JsonObject punto = tracking.get(0);
        assertEquals("101", punto.get("idConductor").getAsString());
        assertEquals(-12.12, punto.get("latitud").getAsDouble(), 1e-9);
        assertEquals(2, punto.get("estadoConductor").getAsInt());
        // The date must look like two digits, slash, two digits, slash, four digits, then
        // hh:mm:ss, for example 05/03/2024 14:07:09.
        assertTrue(punto.get("dtfecha").getAsString(), punto.get("dtfecha").getAsString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The same fix is also kept in the local table of pending tracking rows.
        List<BeanTracking> local = new DaoMaestros(home).fnSelPendientesTracking();
        assertEquals(-77.03, local.get(0).getLongitud(), 1e-9);
    }

    @Test
    public void jumpOfMoreThan500mWithinAMinuteIsDropped() throws Exception {
        Flujo.home();
        Rastreo.entregar();

        Rastreo.fix(-12.1200, -77.0300, false);
        // The second fix is 0.02° further south, about 2.2 km away and sent right after the first.
        // Both sent rows carry -12.12, so the jump's position was replaced by the last accepted
        // one.
        Rastreo.fix(-12.1400, -77.0300, false);

        List<JsonObject> tracking = backend.datos().tracking();
        assertEquals(2, tracking.size());
        for (JsonObject punto : tracking) {
            assertEquals(-12.12, punto.get("latitud").getAsDouble(), 1e-9);
        }
    }

    @Test
    public void shiftStateInTheServerReplyIsAppliedAndShown() throws Exception {
        Activity home = Flujo.home();
        Rastreo.entregar();

        // The forced shift state and message come back in the reply to the next fix. Only after
        // that fix do the app state and the home texts change.
        backend.datos().subForzarJornada("101", Datos.JORNADA_OCUPADO, "Unidad en revisión");
        Rastreo.fix(-12.1200, -77.0300, false);
        assertEquals("ocupadoJornada", ApplicationClass.getInstance().getEstadoConductor());
        assertTrue(AppHost.texts(home).contains("Ocupado"));
        assertTrue(AppHost.texts(home).contains("Unidad en revisión"));

        backend.datos().subForzarJornada("101", Datos.JORNADA_INICIO, "");
        // This fix moves only 0.0001° (about 11 m), so it is not dropped as a jump and its reply
        // applies the started shift.
        Rastreo.fix(-12.1201, -77.0300, false);
        assertEquals("inicioJornada", ApplicationClass.getInstance().getEstadoConductor());
        assertTrue(AppHost.texts(home).contains("Jornada iniciada"));
    }

    @Test
    public void bubbleShowsTheSpeedWhenTheAppGoesToTheBackground() throws Exception {
        Flujo.home();
        Rastreo.entregar();
        Rastreo.fix(-12.1200, -77.0300, false);

        // The process is reported as background before onAppBackgrounded is called.
        // Rastreo.entregar then hands over the service again, so the bubble is shown after both.
        alFondo();
        ApplicationClass.getInstance().onAppBackgrounded();
        Rastreo.entregar();

        List<View> burbujas = burbujas();
        assertEquals(1, burbujas.size());
        assertEquals("36", ((TextView) burbujas.get(0).findViewById(R.id.wg_txvVelocidad)).getText().toString());
    }

    @Test
    public void bubbleStaysHiddenWhenTheDriverSwitchedItOff() throws Exception {
        Flujo.home();
        Rastreo.entregar();
        // "0" under PREFERENCE_KEY_WIDGET_GPS switches the bubble off. It is written before going
        // to the background, so the restarted service reads it.
        SDPreference.fnWrite(AppHost.app(), "PREFERENCE_KEY_WIDGET_GPS", "0");

        alFondo();
        // the system ends the service and GPSServiceBroadcastReceiver starts it again, in the background
        Rastreo.destruir();
        Rastreo.entregar();

        // The service does come back, which shows the empty bubble list is due to the preference
        // and not to a missing service.
        assertNotNull(Rastreo.servicio());
        assertTrue(burbujas().isEmpty());
    }

    /** The system reports the app's process as no longer in the foreground. */
    private static void alFondo() {
        ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = AppHost.app().getApplicationInfo().processName;
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Only this process is reported, with IMPORTANCE_BACKGROUND, so any check of the running
        // processes finds the app not in front.
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    private static List<View> burbujas() {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> l = new ArrayList<>();
        // Every view added through the window manager is scanned. Only those holding the speed
        // text count as bubbles, so other overlays are left out.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.wg_txvVelocidad) != null) l.add(v);
        }
        return l;
    }
}
