package com.fenlero.driver.activity;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.demo.HttpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The developers' test screen ActTesting and its fake connection HttpTest (activity/demo). Nothing
 * in the app opens them; its button calls a fixed address, so only the connection is run here.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallaPruebaTest {

    @Test
    public void httpTestEntregaSuRespuestaALaPantallaDePrueba() {
        ActTesting pantalla = AppHost.start(ActTesting.class);
        assertTrue(AppHost.texts(pantalla).contains(pantalla.getString(R.string.mp_testing_probar)));

        HttpTest prueba = new HttpTest(pantalla, "prueba", ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 2);
        prueba.execute();
        AppHost.run(300);

        HttpConexion recibida = pantalla.getHttpConexion(prueba.getIdConexion());
        assertEquals(2, recibida.getIiProcessKey());
        assertEquals(ConfiguracionLib.EnumServerResponse.OK_MSG, pantalla.getIdHttpResultado(prueba.getIdConexion()));
        assertEquals("hola mundo :3 respuesta de prueba", recibida.getHttpResponseObject());
        assertEquals("prueba", ShadowToast.getTextOfLatestToast());
    }
}
