/*
 * Tests the demo client-code step. guardar opens ActCodigoDemo with an explicit intent, types a
 * code, taps save and follows to whichever screen results. A registered code must store the code,
 * set company mode with the backend's SOAP address, and move on to activation. An unknown code
 * must keep the demo screen, show the server's error in a toast and a dialog, and store nothing.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The demo build's first step, ActCodigoDemo. This build's client code (COD_NEXUS_CLIENT) is not
 * NXVDEMO, so the test opens the screen with the intent ActCloudSync.subGo builds for that build.
 */
@RunWith(RobolectricTestRunner.class)
public class CodigoDemoTest {

    /**
     * Set by preparar before each test; the tests read its SOAP address and the configuration
     * downloads it recorded.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Flujo.preparar();
    }

    private static Activity guardar(String codigo) {
        // Opened with a plain intent, as ActCloudSync.subGo builds it for the demo build, instead
        // of relying on this build's client code.
        Activity demo = AppHost.start(ActCodigoDemo.class, new Intent(AppHost.app(), ActCodigoDemo.class));
        ((EditText) demo.findViewById(R.id.acd_edt_codigo_cliente)).setText(codigo);
        demo.findViewById(R.id.acd_btn_guardar).performClick();
        // Follows for up to 3000; for an unknown code the result is still an ActCodigoDemo, which
        // the second test checks.
        return AppHost.follow(demo, 3000);
    }

    @Test
    public void codigoDeClienteDescargaSuConfiguracionYSigueALaActivacion() {
        Activity siguiente = guardar("NXVDEMOTAXI");

        assertEquals(ActCodigoActivacion.class, siguiente.getClass());
        assertEquals("NXVDEMOTAXI", SDPreference.fnRead(siguiente, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
        // A registered code switches the connection source to the company's configuration instead
        // of the properties file.
        assertEquals("key_pcCompany", SDPreference.fnRead(siguiente, "key_ParameterConnection"));
        assertEquals(backend.soapUrl(), SDPreference.fnRead(siguiente, "key_ServiceName"));
        // The first download the backend recorded was requested for the typed client code.
        assertEquals("NXVDEMOTAXI", backend.datos().configuraciones().get(0).get("codCliente").getAsString());
    }

    @Test
    public void codigoDesconocidoMuestraElError() {
        Activity demo = guardar("NXVNADIE");

        assertEquals(ActCodigoDemo.class, demo.getClass());
        assertEquals("El código de cliente NXVNADIE no está registrado.", ShadowToast.getTextOfLatestToast());
        // Besides the server's toast, the screen shows its own retry message naming the code.
        assertTrue(AppHost.texts(demo).contains(
                "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo NXVNADIE, volver a intentar."));
        // An empty preference shows that a refused code is never saved.
        assertEquals("", SDPreference.fnRead(demo, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
    }
}
