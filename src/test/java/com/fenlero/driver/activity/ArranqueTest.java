package com.fenlero.driver.activity;

import android.app.Activity;

import com.fenlero.driver.Flujo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;

/** The launcher's config gate when the download fails, and ActSplash's routing on a later start. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void sinConfiguracionDeLaEmpresaUsaElArchivoDeAjustesYSigue() throws Exception {
        Flujo.preparar();
        Backend.stop();
        Activity activacion;
        try {
            activacion = Flujo.arrancar();
        } finally {
            Backend.start().reset();
        }

        assertEquals(ActCodigoActivacion.class, activacion.getClass());
        assertEquals("key_pcProperties", SDPreference.fnRead(activacion, "key_ParameterConnection"));
        assertEquals("", SDPreference.fnRead(activacion, "key_UrlName"));
        assertEquals(ActFragPosicionActual.class, Flujo.activar(activacion, "MAGGY101").getClass());
    }

    @Test
    public void reinicioConConductorGuardadoVaDirectoAlInicio() throws Exception {
        Flujo.home();
        int descargas = Backend.start().datos().configuraciones().size();

        Activity pantalla = AppHost.follow(AppHost.start(ActCloudSync.class), 3000);

        assertEquals(ActFragPosicionActual.class, pantalla.getClass());
        assertEquals(descargas, Backend.start().datos().configuraciones().size());
    }
}
