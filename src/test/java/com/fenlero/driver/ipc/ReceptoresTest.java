/*
 * Tests how the app reacts to system events during a driver's shift. Losing the network or turning
 * off the GPS each opens ActAlerta with a matching message. A completed boot starts
 * PushServicePaho again with the ".FASTSTART" action. When the same driver activates on another
 * phone, the next location fix clears the current driver, records why, and restarts the app at
 * ActCloudSync with a cleared task. Rastreo is reset before each test.
 */
package com.fenlero.driver.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.Rastreo;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.activity.ActCloudSync;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceptoresTest {

    @Before
    public void setUp() {
        // Resetting Rastreo keeps any tracking state from an earlier test from carrying into this
        // one. The sign-in test relies on a fresh service and fix.
        Rastreo.reiniciar();
    }

    @Test
    public void networkLostDuringTheShiftShowsTheMobileDataAlert() throws Exception {
        Flujo.home();
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection. The broadcast that
        // follows makes the app's receiver check it.
        shadowOf(cm).setActiveNetworkInfo(null);

        AppHost.app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The alert is the next activity started within 2000 ms after the connectivity broadcast.
        Activity alerta = AppHost.next(2000);

        assertEquals(ActAlerta.class, alerta.getClass());
        assertTrue(AppHost.texts(alerta).toString(), AppHost.texts(alerta).contains(alerta.getString(R.string.mp_br_network_active_datos)));
    }

    @Test
    public void gpsSwitchedOffDuringTheShiftShowsTheGpsAlert() throws Exception {
        Flujo.home();
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are turned off so that no location source remains. Idling the main looper
        // then delivers the provider change to the app.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();

        Activity alerta = AppHost.next(2000);
        assertEquals(ActAlerta.class, alerta.getClass());
        assertTrue(AppHost.texts(alerta).toString(), AppHost.texts(alerta).contains("Por favor active GPS"));
    }

    @Test
    public void bootStartsThePushServiceAgain() {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver. The service start it queues is what getNextStartedService
        // returns.
        shadowOf(Looper.getMainLooper()).idle();

        Intent servicio = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(PushServicePaho.class.getName(), servicio.getComponent().getClassName());
        assertEquals(".FASTSTART", servicio.getAction());
    }

    @Test
    public void signInOnAnotherDeviceWipesTheSessionAndRestartsTheApp() throws Exception {
        Backend backend = Backend.start();
        Flujo.home();
        // Tracking must already be running, because the other-device sign-in is only noticed when
        // the next fix is handled.
        Rastreo.entregar();
        AppHost.run(1000);
        // the driver activates the app on another phone
        JsonObject otro = new JsonObject();
        otro.addProperty("activacion", "MAGGY101");
        otro.addProperty("telefonoMovil", "987654321");
        otro.addProperty("codigoIMEI", "NXVMAGGYTAXI-NXVTAXI-otro-equipo");
        // The backend registers the same activation code with a different IMEI and phone. From
        // then on it treats driver 101 as signed in elsewhere.
        backend.datos().fnValidarConductor(otro);

        Rastreo.fix(-12.1200, -77.0300, false);
        // Two seconds of main-looper time lets the reply to this fix be handled, so the session is
        // wiped and the restart requested before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(ApplicationClass.getInstance().getCurrentConductor());
        assertEquals("ConductorInicioSesionExterno", SDPreference.fnRead(AppHost.app(), "LoginConductor"));
        Intent inicio = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActCloudSync.class.getName(), inicio.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_CLEAR_TASK so that none of the signed-in screens
        // remain under ActCloudSync.
        assertTrue((inicio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
