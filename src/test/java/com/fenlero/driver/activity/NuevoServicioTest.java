/*
 * Robolectric tests of the new-service screen opened from the home menu, using either the voucher
 * form or the reservation-linking form. abrir prepares the stub backend, turns on the parameter
 * that shows the new-service items, activates driver MAGGY101, opens the chosen menu item and taps
 * a form in the dialog. crearConVale fills the eleven voucher boxes, picks zone and company,
 * creates the service, then checks both the backend's newest service and the one stored on the
 * phone. abrir sets the backend and home fields that the later steps read, so it must run first in
 * every test.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * New service from a voucher ("Wally") or by linking a reservation ("Nexus"): ActNuevoServicio and
 * its copy ActNuevoServicioQR, from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NuevoServicioTest {

    /**
     * Box ids in typing order: escribirVale puts the i-th character of the voucher, dash removed,
     * into CAJAS[i].
     */
    private static final int[] CAJAS = {R.id.ans_voucher_1, R.id.ans_voucher_2, R.id.ans_voucher_3, R.id.ans_voucher_4,
            R.id.ans_voucher_5, R.id.ans_voucher_6, R.id.ans_voucher_7, R.id.ans_voucher_8, R.id.ans_voucher_9,
            R.id.ans_voucher_10, R.id.ans_voucher_11};

    /**
     * Set by abrir and read by the tests to inspect the stub server's services.
     */
    private Backend backend;
    /**
     * Set by abrir; crearConVale uses it as the context for DaoMaestros after the new-service
     * screen has finished.
     */
    private Activity home;

    /** Home with the "new service" items shown, then the item's screen and its Wally or Nexus form. */
    private Activity abrir(int item, int forma) throws Exception {
        backend = Flujo.preparar();
        // Set before arrancar so the home screen starts with the new-service items showing.
        backend.datos().subParametro("PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA", "1");
        home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        Activity nuevo = Vistas.abrirMenu(home, item);
        assertTrue(AppHost.texts(nuevo).contains("Crear servicio desde:"));
        // The dialog's button picks the form, Wally or Nexus; the 1500 ms run then lets that form
        // load before the test types into it.
        Vistas.dialogo().findViewById(forma).performClick();
        AppHost.run(1500);
        return nuevo;
    }

    /** Types the voucher, one character a box (4, "-", 7). */
    private static void escribirVale(Activity nuevo, String vale) {
        // "WA01-2345678" becomes "WA012345678", eleven characters for eleven boxes; a voucher
        // shorter than that makes substring throw.
        String caracteres = vale.replace("-", "");
        for (int i = 0; i < CAJAS.length; i++) {
            ((EditText) nuevo.findViewById(CAJAS[i])).setText(caracteres.substring(i, i + 1));
        }
    }

    /** Voucher, destination zone and company, then "Crear servicio": the service must open in course. */
    private void crearConVale(Activity nuevo, String vale) {
        assertTrue(AppHost.texts(nuevo).contains("Nuevo servicio - Wally"));
        escribirVale(nuevo, vale);
        CrearServicioTest.elegirZona(nuevo.findViewById(R.id.ans_zonaAutocomplete), "Aer");
        CrearServicioTest.elegirZona(nuevo.findViewById(R.id.ans_empresaAutocomplete), "Min");
        nuevo.findViewById(R.id.ans_crearServicio).performClick();

        // The in-course screen must be started within 4000 ms of the click.
        Intent abierta = Vistas.siguienteIntent(4000);
        assertEquals(ActFragServicioCurso.class.getName(), abierta.getComponent().getClassName());
        List<JsonObject> servicios = backend.datos().servicios();
        // The last service in the list is taken as the one just created, so this relies on the
        // backend appending new services.
        JsonObject creado = servicios.get(servicios.size() - 1);
        assertEquals(vale, creado.get("nroVale").getAsString());
        // The company picked by typing "Min" is expected to be id 2 in the stub data.
        assertEquals(2, creado.get("idEmpresa").getAsInt());
        assertEquals(Datos.SERV_ASIGNADO, creado.get("flagEstado").getAsInt());
        // "101" is the driver activated as MAGGY101, so the service went to the driver who created
        // it.
        assertEquals("101", creado.get("_idConductor").getAsString());
        BeanServicioOferta guardado = new DaoMaestros(home).fnAllServicio_ex1();
        assertEquals(creado.get("idServicio").getAsInt(), guardado.getIdServicio());
        // Services created from this screen are expected to be stored locally with reservation
        // mode 6.
        assertEquals(6, guardado.getModoReserva());
        assertTrue(nuevo.isFinishing());
    }

    @Test
    public void conValeSeCreaSeRecuperaSeGuardaYSeAbreEnCurso() throws Exception {
        // Same flow and checks through the main new-service item.
        crearConVale(abrir(R.id.apa_menu_nuevo_servicio, R.id.des_btnWally), "WA01-2345678");
    }

    @Test
    public void copiaQrTambienAbreElServicioCreado() throws Exception {
        // The QR copy of the screen must behave exactly like the main one; only the menu item and
        // the voucher differ.
        crearConVale(abrir(R.id.apa_menu_nuevo_servicio_qr, R.id.des_btnWally), "QR01-7654321");
    }

    @Test
    public void valeVacioSeRechaza() throws Exception {
        Activity nuevo = abrir(R.id.apa_menu_nuevo_servicio, R.id.des_btnWally);
        // Counting before the click lets the check below prove that no service was added.
        int antes = backend.datos().servicios().size();
        // Only the zone is chosen and every voucher box stays empty, so the refusal must be the
        // voucher's message.
        CrearServicioTest.elegirZona(nuevo.findViewById(R.id.ans_zonaAutocomplete), "Aer");

        nuevo.findViewById(R.id.ans_crearServicio).performClick();
        AppHost.run(1000);

        assertEquals("Complete el código del voucher", Vistas.ultimoToast());
        assertEquals(antes, backend.datos().servicios().size());
        assertFalse(nuevo.isFinishing());
    }

    @Test
    public void enlazarReservaLaAsignaAlConductor() throws Exception {
        Activity nuevo = abrir(R.id.apa_menu_nuevo_servicio, R.id.des_btnNexus);
        // A code too long for an int is refused with a message.
        ((EditText) nuevo.findViewById(R.id.des_edtIdServicio)).setText("99999999999");
        nuevo.findViewById(R.id.ans_enlazarReserva).performClick();
        assertEquals("Ingrese un codigo de servicio valido", Vistas.ultimoToast());

        ((EditText) nuevo.findViewById(R.id.des_edtIdServicio)).setText("1004");
        nuevo.findViewById(R.id.ans_enlazarReserva).performClick();
        AppHost.run(2000);

        assertEquals("Servicio asignado exitosamente", Vistas.ultimoToast());
        // After linking, reservation 1004 belongs to driver 101 and is in the assigned state.
        assertEquals("101", backend.datos().servicio(1004).get("_idConductor").getAsString());
        assertEquals(Datos.SERV_ASIGNADO, backend.datos().servicio(1004).get("flagEstado").getAsInt());
    }
}
