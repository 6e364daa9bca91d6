/*
 * Covers three start-up paths from the launcher: the company configuration download failing while
 * the backend is stopped, a restart with a driver already saved, and the battery-optimisation
 * exemption being declined. Each test drives ActCloudSync, directly or through Flujo's helpers. It
 * then checks which screen the app reaches and, where relevant, what was written to preferences or
 * how many configuration downloads the backend saw.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import com.fenlero.driver.Flujo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's config gate when the download fails or the battery exemption is refused, and
 * ActSplash's routing on a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void sinConfiguracionDeLaEmpresaUsaElArchivoDeAjustesYSigue() throws Exception {
        Flujo.preparar();
        // With the backend stopped, the configuration download fails and the launcher has to fall
        // back.
        Backend.stop();
        Activity activacion;
        try {
            activacion = Flujo.arrancar();
        } finally {
            // Runs even if arrancar throws, so the backend is back and empty for the activation
            // below and for later tests.
            Backend.start().reset();
        }

        assertEquals(ActCodigoActivacion.class, activacion.getClass());
        // The fallback selects the properties file as the connection source and leaves the URL
        // preference empty.
        assertEquals("key_pcProperties", SDPreference.fnRead(activacion, "key_ParameterConnection"));
        assertEquals("", SDPreference.fnRead(activacion, "key_UrlName"));
        assertEquals(ActFragPosicionActual.class, Flujo.activar(activacion, "MAGGY101").getClass());
    }

    @Test
    public void reinicioConConductorGuardadoVaDirectoAlInicio() throws Exception {
        Flujo.home();
        // Downloads are counted before the restart; an equal count afterwards proves the saved
        // driver skipped the download.
        int descargas = Backend.start().datos().configuraciones().size();

        Activity pantalla = AppHost.follow(AppHost.start(ActCloudSync.class), 3000);

        assertEquals(ActFragPosicionActual.class, pantalla.getClass());
        assertEquals(descargas, Backend.start().datos().configuraciones().size());
    }

    @Test
    public void sinLaExcepcionDeBateriaElArranqueSigue() throws Exception {
        Flujo.preparar();
        Application app = AppHost.app();
        // The power manager is made to report that the app is not exempt, so ActCloudSync asks the
        // system for the exemption.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        Activity sync = AppHost.start(ActCloudSync.class);
        AppHost.run(500);

        // The driver comes back from the system's battery screen without granting the exemption.
        ShadowActivity.IntentForResult pedido = shadowOf(sync).getNextStartedActivityForResult();
        // The request code identifies the exemption request among the activities ActCloudSync
        // starts for a result.
        assertEquals(ActCloudSync.OVERLAY_PERMISSION_BATERY, pedido.requestCode);
        // RESULT_CANCELED is delivered as if the driver had backed out of the system screen.
        shadowOf(sync).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);

        assertEquals(ActCodigoActivacion.class, AppHost.follow(sync, 3000).getClass());
    }
}
