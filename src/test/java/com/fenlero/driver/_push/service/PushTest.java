package com.fenlero.driver._push.service;

import android.app.Activity;

import com.fenlero.driver.Comandos;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.http.HttpController;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PushServicePaho's connection to the company's broker, its topics and its message intake. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() {
        AppHost.stopServices();
    }

    @Test
    public void trasLaActivacionSeSuscribeASusTopicosYRecibeLosMensajes() throws Exception {
        Flujo.preparar();
        Flujo.activar(Flujo.arrancar(), "MAGGY102");

        // No boot broadcast: the home screen starts the push service.
        String personal = FlujoPush.conectar();

        // The topic the company pushes to is the one the device registered at activation.
        assertEquals(personal, Backend.start().datos().fnTopicPush("102"));
        assertTrue(Backend.start().subscribedTopics().containsAll(Arrays.asList(personal,
                "NXVMAGGYTAXI_", "NXVMAGGYTAXI_ALL", "I001_TipoVehiculo_1", "CONDUCTOR_102", "EMPRESA_1")));
        assertEquals(PushServicePaho.STATUS_CONNECT, PushServicePaho.CURRENT_STATUS);
        Backend.start().datos().enviarMensajeConductor("102", "Aviso", "Hay control de placas", false);
        assertTrue(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[701]Aviso"), 10000));
    }

    @Test
    public void unMensajeQueLlegaDosVecesSeAtiendeUnaSolaVez() throws Exception {
        Flujo.home();
        String personal = FlujoPush.conectar();

        String payload = Backend.start().datos().enviarMensajeConductor("101", "Aviso", "Hay control de placas", false);
        Backend.start().publish(personal, payload);

        assertTrue(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[701]Aviso"), 10000));
        AppHost.services(1500);
        assertEquals(1, alertasPush("701 - PUSH_TIPO_BEAN_MENSAJE"));
    }

    /** A message that cannot be read is reported as a push error, marked in its type. */
    @Test
    public void unMensajeIlegibleSeInformaComoErrorDePush() throws Exception {
        Flujo.home();
        String personal = FlujoPush.conectar();

        Backend.start().publish(personal, "mensaje sin formato");

        assertTrue(FlujoPush.esperar(() -> alertasPush("0 - ID_MENSAJE_PUSH_ERROR") == 1, 10000));
    }

    /** After a switch to the backup server, the old client leaves the first broker. */
    @Test
    public void trasCambiarAlServidorDeRespaldoSeReconectaAlBrokerDeRespaldo() throws Exception {
        Activity home = Flujo.home();
        String personal = FlujoPush.conectar();
        assertEquals(1, Collections.frequency(Backend.start().subscribedTopics(), personal));

        HttpController.subUsarServerBackUp(true, home);

        assertTrue(FlujoPush.esperar(() -> Collections.frequency(Backend.start().subscribedTopics(), personal) == 2, 10000));
        AppHost.services(2000);
        // One client only: the first one left, so the two do not keep taking the session from each other.
        assertEquals(2, Collections.frequency(Backend.start().subscribedTopics(), personal));
        Backend.start().datos().enviarMensajeConductor("101", "Aviso", "Por el respaldo", false);
        assertTrue(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[701]Aviso"), 10000));
    }

    /** stopService (as the server-error retries stop push) disconnects the client. */
    @Test
    public void detenerElServicioLoDesconectaDelBroker() throws Exception {
        Activity home = Flujo.home();
        FlujoPush.conectar();

        HttpController.subDetenerServicioPush(home);
        AppHost.services(1000);
        Backend.start().datos().enviarMensajeConductor("101", "Aviso", "Nadie escucha", false);

        assertFalse(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[701]Aviso"), 3000));
        assertEquals(0, alertasPush("701 - "));
    }

    private static int alertasPush(String inicio) {
        int n = 0;
        for (JsonObject c : Backend.start().datos().comandos()) {
            if (c.get("idComando").getAsInt() == Comandos.COMANDO_ALERTA && c.get("mensaje").getAsString().startsWith(inicio)) {
                n++;
            }
        }
        return n;
    }
}
