/*
 * Robolectric tests for the screen that lists a driver's several services in course, started
 * directly by class as a plain intent. Each test seeds the stub backend through Flujo, opens the
 * screen with abrir, and checks what the list shows, which activity it starts and what the local
 * database stores. One test assigns two services to driver 102 and walks through picking one and
 * going into it. The other starts with no service in course and expects a notice that closes the
 * screen when accepted.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Several services in course (ActServiciosCursoMultiple), as the service-in-course screen opens it
 * (its "regresar" card: a plain intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiciosCursoMultipleTest {

    /**
     * Starts the screen, then lets its requests and replies settle for 1500 ms so the list is
     * filled before the test reads its views.
     */
    private static Activity abrir() {
        Activity multiple = AppHost.start(ActServiciosCursoMultiple.class);
        AppHost.run(1500);
        return multiple;
    }

    @Test
    public void listaEIrAUnServicio() throws Exception {
        Backend backend = Flujo.preparar();
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY102");
        // Both services are assigned from the central to driver 102, the driver activated with
        // MAGGY102, so the list should hold exactly these two rows.
        backend.datos().asignarServicioDesdeCentral(1001, "102");
        backend.datos().asignarServicioDesdeCentral(1004, "102");
        Activity multiple = abrir();

        RecyclerView lista = multiple.findViewById(R.id.item_listServicio);
        assertEquals(2, Vistas.filas(lista));
        assertTrue(AppHost.texts(multiple).contains("Aeropuerto Jorge Chávez, Salida Nacional"));
        // "Ir al servicio" with no service picked yet does nothing.
        multiple.findViewById(R.id.item_servicio_ir).performClick();
        assertFalse(multiple.isFinishing());
        // Tapping the row for 1004 starts the service screen at once and stores that service
        // locally, as the DAO checks below show.
        Vistas.tocarFila(lista, "1004");

        // Polls for up to 1000 ms for the next started intent aimed at this app's own package.
        Intent abierta = Vistas.siguienteIntent(1000);
        assertEquals(ActFragServicioCurso.class.getName(), abierta.getComponent().getClassName());
        DaoMaestros dao = new DaoMaestros(home);
        assertEquals(1004, dao.fnAllServicio_ex1().getIdServicio());
        // The conductor bean also records 1004 as its service in course, not only the service
        // table.
        assertEquals(1004, dao.fnBeanConductor().getIdServicioEnCurso());

        // "Ir al servicio" goes into the service picked last and closes the list.
        multiple.findViewById(R.id.item_servicio_ir).performClick();
        abierta = Vistas.siguienteIntent(1000);
        assertEquals(ActFragServicioCurso.class.getName(), abierta.getComponent().getClassName());
        assertEquals(1004, dao.fnAllServicio_ex1().getIdServicio());
        // Unlike the row tap, the button also finishes the list screen.
        assertTrue(multiple.isFinishing());
    }

    @Test
    public void sinServiciosEnCursoAvisaYCierra() throws Exception {
        Flujo.home();
        Activity multiple = abrir();

        assertTrue(AppHost.texts(multiple).contains("Usted no cuenta con servicios asignados"));
        Vistas.aceptarDialogo();
        assertTrue(multiple.isFinishing());
    }
}
