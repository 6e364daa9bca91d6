/*
 * Robolectric tests for the screen of available services grouped by zone and by stand, opened from
 * the home menu. Each zone row is read as three texts in a row: name, free drivers and pending
 * services. The tests take a service through the zone's list dialog and a confirmation, refresh
 * after the backend gets a new service, and check the notice shown when another driver gets the
 * chosen service between tapping its row and confirming.
 */
package com.fenlero.driver.activity;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Services by zone and by stand (ActServiciosDisponiblesPorZonas), opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosZonaTest {

    @Test
    public void zonasConSusConteosYTomarUnServicio() throws Exception {
        Activity home = Flujo.home();
        Activity zonas = Vistas.abrirMenu(home, R.id.apa_menu_servicios_zona);

        // One row per zone: name, free drivers, pending services.
        List<String> textos = AppHost.texts(zonas);
        int i = textos.indexOf("Miraflores");
        // Miraflores shows 0 free drivers and 1 pending service, service 1001, which the next
        // steps take.
        assertEquals(List.of("Miraflores", "0", "1"), textos.subList(i, i + 3));
        i = textos.indexOf("Santiago de Surco");
        assertEquals(List.of("Santiago de Surco", "0", "0"), textos.subList(i, i + 3));

        Vistas.tocarFila(zonas.findViewById(R.id.disponibles_list), "Miraflores");
        AppHost.run(1500);
        // Tapping a zone opens a dialog whose list holds that zone's pending services.
        RecyclerView servicios = Vistas.dialogo().findViewById(R.id.dlg_serv_disponibles_list);
        assertEquals(1, Vistas.filas(servicios));
        Vistas.tocarFila(servicios, "1001");
        assertTrue(AppHost.texts(zonas).contains("¿Desea tomar este servicio?"));
        // Accepting the confirmation sends the take request, and the 2000 ms run lets its reply
        // arrive before the backend is checked.
        Vistas.aceptarDialogo();
        AppHost.run(2000);

        JsonObject servicio = Backend.start().datos().servicio(1001);
        // After the take, the backend marks 1001 as assigned to driver 101, and the zone screen
        // closes.
        assertEquals(Datos.SERV_ASIGNADO, servicio.get("flagEstado").getAsInt());
        assertEquals("101", servicio.get("_idConductor").getAsString());
        assertTrue(zonas.isFinishing());
    }

    @Test
    public void refrescarTraeLosNuevosServiciosYParaderosConLosSuyos() throws Exception {
        Activity home = Flujo.home();
        Activity zonas = Vistas.abrirMenu(home, R.id.apa_menu_servicios_zona);
        JsonObject nuevo = new JsonObject();
        nuevo.addProperty("idCliente", 5002);
        nuevo.addProperty("idEmpresa", 1);
        nuevo.addProperty("dirOrigen", "Av. Larco 400, Miraflores");
        nuevo.addProperty("origenLatitud", -12.1220);
        nuevo.addProperty("origenLongitud", -77.0300);
        // The new service has its origin in Miraflores, so after a refresh the pending count there
        // grows from 1 to 2.
        Backend.start().datos().crearServicio(nuevo);

        zonas.findViewById(R.id.disponibles_btn_refrescar).performClick();
        AppHost.run(1500);
        List<String> textos = AppHost.texts(zonas);
        int i = textos.indexOf("Miraflores");
        assertEquals(List.of("Miraflores", "0", "2"), textos.subList(i, i + 3));

        // The stand screen opens from the same home activity and shows its own counts, with one
        // pending service at the airport stand.
        Activity paraderos = Vistas.abrirMenu(home, R.id.apa_menu_servicios_paradero);
        textos = AppHost.texts(paraderos);
        assertTrue(textos.contains("Paradero"));
        i = textos.indexOf("Paradero Aeropuerto");
        assertEquals(List.of("Paradero Aeropuerto", "0", "1"), textos.subList(i, i + 3));
    }

    @Test
    public void servicioYaTomadoPorOtroSeAvisaYCierra() throws Exception {
        Activity home = Flujo.home();
        Activity zonas = Vistas.abrirMenu(home, R.id.apa_menu_servicios_zona);
        Vistas.tocarFila(zonas.findViewById(R.id.disponibles_list), "Aeropuerto Jorge Chávez");
        AppHost.run(1500);
        Vistas.tocarFila(Vistas.dialogo().findViewById(R.id.dlg_serv_disponibles_list), "1004");
        // The central assigns 1004 to driver 102 after the row is chosen but before confirming, so
        // the take request that follows must fail.
        Backend.start().datos().asignarServicioDesdeCentral(1004, "102");
        Vistas.aceptarDialogo();
        AppHost.run(2000);

        assertTrue(AppHost.texts(zonas).contains("El servicio ya fue tomado por otro conductor."));
        Vistas.aceptarDialogo();
        assertTrue(zonas.isFinishing());
        // The backend keeps driver 102 on the service after the failed take.
        assertEquals("102", Backend.start().datos().servicio(1004).get("_idConductor").getAsString());
    }
}
