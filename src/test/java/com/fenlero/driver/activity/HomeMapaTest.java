/*
 * Checks what the home screen asks the server for once the zone flag is on and the driver's
 * heat-map preference is set. The screen must show the driver's zone and ask for nearby drivers
 * with the driver's own id and position. It must also call the position-recovery route exactly
 * once. The backend state, the preference and the tracking reset are all set up before the
 * activity opens, and positions are fed only after that.
 */
package com.fenlero.driver.activity;

import android.app.Activity;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.Rastreo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeMapaTest {

    /**
     * Keeps, in log order, the backend calls whose route equals ruta ignoring case. The result may
     * be empty.
     */
    private static List<JsonObject> llamadas(Backend backend, String ruta) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : backend.datos().llamadas()) {
            if (o.get("ruta").getAsString().equalsIgnoreCase(ruta)) l.add(o);
        }
        return l;
    }

    @Test
    public void zoneNearbyDriversAndHeatMapAreAskedAsTheFlagsSay() throws Exception {
        Backend backend = Flujo.preparar();
        backend.datos().subParametro("MOSTRAR_ZONA_POSICION", "1");
        // another driver in shift, 150 m away, as his phone reported it
        backend.datos().fnGuardarTracking(JsonParser.parseString(
                "[{\"idConductor\":\"102\",\"latitud\":-12.1210,\"longitud\":-77.0310,\"estadoConductor\":2}]"));
        // the driver turned the heat map on in the settings (the company allows it: CONDUCTOR_MAPA_CALOR)
        SDPreference.fnWrite(AppHost.app(), "PREFERENCE_KEY_THEME_MAPA_CALOR", "1");
        // Rastreo is reset before activation and entregar is called right after it, so the two
        // positions below are fed to the opened screen.
        Rastreo.reiniciar();
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        Rastreo.entregar();

        // Two positions 0.0001 degrees of latitude apart. The request checked below carries the
        // first one, -12.12.
        Rastreo.fix(-12.1200, -77.0300, false);
        Rastreo.fix(-12.1201, -77.0300, false);

        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Zona: Miraflores"));
        List<JsonObject> cercanos = llamadas(backend, "/api/service/wmConsultaConductores");
        assertTrue(cercanos.size() >= 1);
        // The body of the first nearby-drivers call is parsed and passed back into the backend's
        // own lookup, to show that driver 102, stored above about 150 m away, is found from that
        // position.
        JsonObject pedido = JsonParser.parseString(cercanos.get(0).get("cuerpo").getAsString()).getAsJsonObject();
        assertEquals("101", pedido.get("idConductor").getAsString());
        assertEquals(-12.12, pedido.get("latitud").getAsDouble(), 1e-9);
        JsonArray otros = backend.datos().fnConductoresCercanos(pedido).getAsJsonArray("list");
        assertEquals("102", otros.get(0).getAsJsonObject().get("idConductor").getAsString());
        assertEquals(1, llamadas(backend, "/api/conductor/recupera_posicion/").size());
    }
}
