/*
 * Robolectric test of the location lock: once home is shown, a fix reported through Rastreo.fix
 * with its flag set opens ActGpsFake with a 29-second countdown. When the countdown runs out, the
 * backend records driver 101's shift as ended, the app's driver state becomes "finJornada", and
 * both the lock screen and home are finishing.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.os.Looper;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.Rastreo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsFakeTest {

    @Test
    public void mockFixLocksTheAppAndEndsTheShiftAfterTheCountdown() throws Exception {
        Backend backend = Backend.start();
        Rastreo.reiniciar();
        Activity home = Flujo.home();
        Rastreo.entregar();

        Rastreo.fix(-12.1200, -77.0300, true);
        Activity bloqueo = AppHost.next(2000);
        assertEquals(ActGpsFake.class, bloqueo.getClass());
        assertTrue(AppHost.texts(bloqueo).toString(), AppHost.texts(bloqueo).contains("29 Segundo(s)"));

        // idleFor moves the main looper's clock 31 seconds, past the 29 shown, so the countdown's
        // posted work runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppHost.run(2000);

        assertEquals(Datos.JORNADA_FIN, backend.datos().conductor("101").get("_jornada").getAsString());
        assertEquals("finJornada", ApplicationClass.getInstance().getEstadoConductor());
        assertTrue(bloqueo.isFinishing());
        assertTrue(home.isFinishing());
    }
}
