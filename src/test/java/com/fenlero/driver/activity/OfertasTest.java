/*
 * Robolectric tests of the offers screen. home() prepares the backend, activates driver MAGGY102
 * and connects the push client. ofertaRecibida publishes an offer on the backend and waits until
 * the phone's offer table grows. The tests then open the offers menu, tap a row by its address and
 * accept the dialog. They check either the in-course screen and the assignment, or the "taken by
 * another driver" message and the offer's removal. tearDown stops the started services after each
 * test so push connections do not carry over.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Offers (ActOfertas): the offers the phone received, and taking one. */
@RunWith(RobolectricTestRunner.class)
public class OfertasTest {

    @After
    public void tearDown() {
        // Stops the services started during the test, including the push connection from
        // FlujoPush.conectar.
        AppHost.stopServices();
    }

    /** The company publishes the service as an open offer; the phone's push service stores it. */
    private static void ofertaRecibida(Activity home, int idServicio) {
        // Counting before publishing makes the wait below pass only once a new offer is stored,
        // not on offers already there.
        int antes = new DaoMaestros(home).fnAllOfertas().size();
        Backend.start().datos().publicarOferta(idServicio);
        // Polls for up to 10000 ms; if the offer never arrives, esperar returns false and the
        // assertion fails instead of the test hanging.
        assertTrue(FlujoPush.esperar(() -> new DaoMaestros(home).fnAllOfertas().size() > antes, 10000));
    }

    /** Driver 102 (in shift at any hour) on the home screen, connected to the push broker. */
    private static Activity home() throws Exception {
        // The returned backend is not kept; the tests reach it later through Backend.start().
        Flujo.preparar();
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY102");
        FlujoPush.conectar();
        return home;
    }

    @Test
    public void listaYTomarOfertaAbreElServicioEnCurso() throws Exception {
        Activity home = home();
        // Two offers are received so the list must show two rows.
        ofertaRecibida(home, 1004);
        ofertaRecibida(home, 1001);
        Activity ofertas = Vistas.abrirMenu(home, R.id.apa_menu_ofertas);

        RecyclerView lista = ofertas.findViewById(R.id.ao_rcvOfertas);
        assertEquals(2, Vistas.filas(lista));
        assertTrue(AppHost.texts(ofertas).contains("Aeropuerto Jorge Chávez, Salida Nacional"));
        // This row is expected to be service 1004, as the assertions after taking it check.
        Vistas.tocarFila(lista, "Aeropuerto Jorge Chávez, Salida Nacional");
        assertTrue(AppHost.texts(ofertas).contains("¿Desea tomar esta oferta?"));
        Vistas.aceptarDialogo();

        Intent abierta = Vistas.siguienteIntent(3000);
        assertEquals(ActFragServicioCurso.class.getName(), abierta.getComponent().getClassName());
        assertEquals(Datos.SERV_ASIGNADO, Backend.start().datos().servicio(1004).get("flagEstado").getAsInt());
        assertEquals("102", Backend.start().datos().servicio(1004).get("_idConductor").getAsString());
        DaoMaestros dao = new DaoMaestros(home);
        assertEquals(1004, dao.fnAllServicio_ex1().getIdServicio());
        // Taking the offer must also record 1004 as the driver's service in course, not only store
        // the service.
        assertEquals(1004, dao.fnBeanConductor().getIdServicioEnCurso());
        assertTrue(ofertas.isFinishing());
    }

    @Test
    public void ofertaYaTomadaPorOtroSeAvisaYSeQuita() throws Exception {
        Activity home = home();
        ofertaRecibida(home, 1004);
        // The central gives 1004 to driver 101 before driver 102 opens the list, so accepting the
        // offer must be refused.
        Backend.start().datos().asignarServicioDesdeCentral(1004, "101");
        Activity ofertas = Vistas.abrirMenu(home, R.id.apa_menu_ofertas);

        Vistas.tocarFila(ofertas.findViewById(R.id.ao_rcvOfertas), "Aeropuerto Jorge Chávez, Salida Nacional");
        Vistas.aceptarDialogo();
        AppHost.run(2000);
        assertTrue(AppHost.texts(ofertas).contains("El servicio ya fue tomado por otro conductor."));
        // Dismisses the refusal; the short run lets the list refresh after the offer is deleted.
        Vistas.aceptarDialogo();
        AppHost.run(300);

        // The offer is gone from the phone; with none left the screen says so.
        assertEquals(0, new DaoMaestros(home).fnAllOfertas().size());
        assertTrue(AppHost.texts(ofertas).contains("No tiene ofertas disponibles."));
        // The refused driver's attempt must leave the service with driver 101.
        assertEquals("101", Backend.start().datos().servicio(1004).get("_idConductor").getAsString());
    }
}
