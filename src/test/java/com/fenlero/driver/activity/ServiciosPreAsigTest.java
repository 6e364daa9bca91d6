/*
 * Robolectric tests for the pre-assigned services screen opened from the home menu. With the
 * default driver it lists the one service the backend pre-assigned. With driver 102, who has none,
 * it shows a notice that closes the screen on accept.
 */
package com.fenlero.driver.activity;

import android.app.Activity;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pre-assigned services (ActServiciosPreAsig), opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosPreAsigTest {

    @Test
    public void listaLosServiciosPreasignadosDelConductor() throws Exception {
        Activity home = Flujo.home();
        Activity preasignados = Vistas.abrirMenu(home, R.id.apa_menu_servicios_preasignados);

        // Origin, then "HH:mm date" of the service the company pre-assigned to driver 101.
        List<String> textos = AppHost.texts(preasignados);
        // The expected text is cut from the backend's own timestamp: characters 11 to 15 give the
        // HH:mm part and 0 to 9 the date, so the assertion follows the stored data.
        String fecha = Backend.start().datos().servicio(1003).get("dtfechaServicio").getAsString();
        assertEquals(List.of("Servicios preasignados", "Av. Primavera 1200, Surco",
                fecha.substring(11, 16) + " " + fecha.substring(0, 10)), textos);
    }

    @Test
    public void sinPreasignadosAvisaYCierra() throws Exception {
        Flujo.preparar();
        // Driver 102 is activated instead of the default home driver, so nothing is pre-assigned
        // to them.
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY102");
        Activity preasignados = Vistas.abrirMenu(home, R.id.apa_menu_servicios_preasignados);

        assertTrue(AppHost.texts(preasignados).contains("Usted no cuenta con servicios preasignados."));
        Vistas.aceptarDialogo();
        assertTrue(preasignados.isFinishing());
    }
}
