/*
 * Robolectric tests that carry a service to its close through helpers statically imported from
 * FlujoServicio. preparar and abrir put a service assigned to the driver on the in-course screen;
 * llegarAlDestino reaches the destination summary and alResumenFinal the final summary. The first
 * group covers the destination summary: amounts, going to a next destination, and creating a new
 * one. The second group covers the final summary: payment type, rating, voucher and PayU. Expected
 * values are read from the stub backend that preparar returns, then compared with what the screens
 * show.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static com.fenlero.driver.activity.FlujoServicio.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Closing a service, from the service in course to the destination and final summaries. */
@RunWith(RobolectricTestRunner.class)
public class ResumenServicioTest {

    // ------------------------------------------------------------------ 1. destination summary

    @Test
    public void elResumenDelDestinoMuestraLaTarifaYLlevaLosMontosAlFinal() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        // Parking is stored before reaching the destination; the summary's dialog must prefill it,
        // and the backend must total 2.0.
        SDPreference.fnWrite(curso, "key_ParqueoValue", "2.00");
        ActResumenServicio resumen = llegarAlDestino(curso, DESTINO_LAT, DESTINO_LNG);
        // The expected text uses the same two-decimal US format, so a fare of 15 must appear as
        // "15.00".
        String tarifa = String.format(java.util.Locale.US, "%.2f",
                backend.datos().servicio(SERVICIO).getAsJsonArray("beanDestinoList").get(0).getAsJsonObject().get("tarifa").getAsDouble());
        List<String> textos = AppHost.texts(resumen);
        // Passing the texts as the message shows everything on screen if the check fails.
        assertTrue(textos.toString(), textos.contains("Tarifa del destino") && textos.contains(tarifa));

        // A lone decimal point is refused with a message, and the summary stays.
        tocar(resumen, R.id.ars_btnTerminarServicio);
        ((EditText) dialogo().findViewById(R.id.dma_edtMontoPeaje)).setText(".");
        aceptar();
        assertEquals("Debe ingresar un monto válido", ultimoToast());
        assertFalse(resumen.isFinishing());

        tocar(resumen, R.id.ars_btnTerminarServicio);
        assertEquals("2.00", ((EditText) dialogo().findViewById(R.id.dma_edtMontoParqueo)).getText().toString());
        // A single tap on the toll button adds 3.00, which is the backend's _totalPeaje checked
        // below.
        dialogo().findViewById(R.id.dma_btnAddPeaje).performClick();
        aceptar();
        // Waits up to 3000 ms for the final summary to start, then lets it load its amounts.
        Activity fin = AppHost.next(3000);
        AppHost.run(1500);

        assertEquals(ActResumenServicioFinal.class, fin.getClass());
        JsonObject s = backend.datos().servicio(SERVICIO);
        assertEquals(2.0, s.get("_totalParqueo").getAsDouble(), 0.001);
        assertEquals(3.0, s.get("_totalPeaje").getAsDouble(), 0.001);
        // The total comes from the backend, so the screen only has to show the same value with two
        // decimals.
        String total = String.format(java.util.Locale.US, "%.2f", s.get("_totalPagar").getAsDouble());
        textos = AppHost.texts(fin);
        assertTrue(textos.toString(), textos.contains("2.00") && textos.contains("3.00") && textos.contains(total));
    }

    @Test
    public void conOtroDestinoCargadoSigueAlSiguienteDestino() throws Exception {
        Backend backend = Flujo.preparar();
        // servicioDosDestinos builds a service with two destinations, so closing the first one
        // leads on to the second.
        int id = backend.datos().crearServicio(servicioDosDestinos());
        backend.datos().asignarServicioDesdeCentral(id, "101");
        ActResumenServicio resumen = llegarAlDestino(abrir(), DESTINO_LAT, DESTINO_LNG);
        assertTrue(AppHost.texts(resumen).contains("Ir al siguiente destino"));

        tocar(resumen, R.id.ars_btnTerminarServicio);
        aceptar();
        Activity curso = AppHost.next(3000);

        assertEquals(ActFragServicioCurso.class, curso.getClass());
        // "(2-2)" marks the second of two destinations, shown after the first is closed.
        assertTrue(AppHost.texts(curso).toString(), AppHost.texts(curso).contains("Av. Arequipa 2450, Lince -  (2-2)"));
        // Moving to the next destination puts the service back in the located state.
        assertEquals(Datos.SERV_UBICADO, estado(backend, id));
    }

    @Test
    public void crearUnNuevoDestinoVuelveAlServicioConElDestinoPorDefinir() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActResumenServicio resumen = llegarAlDestino(abrir(), DESTINO_LAT, DESTINO_LNG);
        // isShown also needs every parent to be visible, so the whole button area must be showing.
        assertTrue(resumen.findViewById(R.id.ars_btnCrearNuevoDestino).isShown());

        tocar(resumen, R.id.ars_btnCrearNuevoDestino);
        aceptar();
        AppHost.run(1500);
        Activity curso = AppHost.next(3000);

        assertEquals(ActFragServicioCurso.class, curso.getClass());
        // The added destination has no address yet ("No Definido") and becomes destination 2 of 2.
        assertTrue(AppHost.texts(curso).toString(), AppHost.texts(curso).contains("No Definido -  (2-2)"));
        assertEquals(2, backend.datos().servicio(SERVICIO).getAsJsonArray("beanDestinoList").size());
        // Creating a destination puts the service back in the contact state.
        assertEquals(Datos.SERV_CONTACTO, estado(backend, SERVICIO));
    }

    // ------------------------------------------------------------------ 2. final summary

    @Test
    public void elResumenFinalCambiaElPagoCalificaYCierraElServicio() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        SDPreference.fnWrite(curso, "key_ParqueoValue", "2.00");
        ActResumenServicioFinal fin = alResumenFinal(llegarAlDestino(curso, DESTINO_LAT, DESTINO_LNG));
        // The service starts with the credit-card payment.
        assertTrue(AppHost.texts(fin).contains("Tarjeta de crédito"));

        // Clínica San Felipe pays by voucher or card: the driver switches to voucher.
        tocar(fin, R.id.arsf_btnCambiarTipoPago);
        AppHost.run(1500);
        ListView tipos = dialogo().findViewById(R.id.dlg_tipo_serv_list);
        // Lays the list out at 480x800 so its rows exist as child views before tocarFila searches
        // them.
        tipos.measure(0, 0);
        tipos.layout(0, 0, 480, 800);
        tocarFila(tipos, "Vale");
        AppHost.run(1500);
        // Choosing "Vale" is sent to the backend as payment type 1, and the voucher field appears
        // on screen.
        assertEquals(1, backend.datos().servicio(SERVICIO).get("idTipoPago").getAsInt());
        assertTrue(fin.findViewById(R.id.arsf_lytVale).isShown());

        ((EditText) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("0001-0009999");
        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        AppHost.run(2500);

        JsonObject s = backend.datos().servicio(SERVICIO);
        assertEquals(Datos.SERV_TERMINADO, s.get("flagEstado").getAsInt());
        assertEquals("0001-0009999", s.get("nroVale").getAsString());
        // The passenger's DNI is not the parking amount.
        assertNotEquals("2.00", s.has("_nroDniPasajero") ? s.get("_nroDniPasajero").getAsString() : "");
        // The rating bar was not touched, so the default rating of 5 stars is what gets sent.
        assertEquals(5.0, backend.datos().calificaciones().get(0).get("estrellas").getAsDouble(), 0.001);
        // Closing the service clears it from the phone, and the app returns to the home screen.
        assertNull(new DaoMaestros(fin).fnAllServicio_ex1());
        assertEquals(ActFragPosicionActual.class, AppHost.next(3000).getClass());
    }

    @Test
    public void unaCalificacionBajaPideComentario() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActResumenServicioFinal fin = alResumenFinal(llegarAlDestino(abrir(), DESTINO_LAT, DESTINO_LNG));

        ((MaterialRatingBar) fin.findViewById(R.id.res_cal_rtb_stars)).setRating(2f);
        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        AppHost.run(1000);
        assertEquals("Porfavor añadir un comentario a su servicio", ultimoToast());
        // Nothing is sent while the comment is missing.
        assertTrue(backend.datos().calificaciones().isEmpty());

        ((EditText) fin.findViewById(R.id.res_cal_edt_comentario)).setText("Hizo esperar veinte minutos");
        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        AppHost.run(2500);

        JsonObject calificacion = backend.datos().calificaciones().get(0);
        assertEquals(2.0, calificacion.get("estrellas").getAsDouble(), 0.001);
        assertEquals("Hizo esperar veinte minutos", calificacion.get("comentario").getAsString());
        assertEquals(Datos.SERV_TERMINADO, estado(backend, SERVICIO));
    }

    @Test
    public void unValeYaUsadoSeRechazaConElMotivoDeLaCentral() throws Exception {
        Backend backend = preparar(1004);
        // Service 1004 has its own destination, so its coordinates are passed instead of
        // DESTINO_LAT/DESTINO_LNG.
        ActResumenServicioFinal fin = alResumenFinal(llegarAlDestino(abrir(), -12.125, -77.028));

        ((EditText) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("0001-0004512");
        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        AppHost.run(2500);

        assertTrue(AppHost.texts(fin).toString(), AppHost.texts(fin).contains("El vale 0001-0004512 ya fue usado en el servicio 2002."));
        // The refused voucher leaves the service with its destination finished, not terminated,
        // and the screen stays open.
        assertEquals(Datos.SERV_DESTINO_TERMINADO, estado(backend, 1004));
        assertFalse(fin.isFinishing());
    }

    @Test
    public void elPagoPorPayuEnviaLosDatosDeLaTarjeta() throws Exception {
        Backend backend = Flujo.preparar();
        JsonObject datos = servicioDosDestinos();
        // With the second destination removed, reaching the single destination leads straight to
        // the final summary.
        datos.getAsJsonArray("beanDestinoList").remove(1);
        // Payment type 7 with a card token is the case expected to be charged through PayU.
        datos.addProperty("idTipoPago", 7);
        datos.addProperty("_idToken", "tok-5001-visa");
        int id = backend.datos().crearServicio(datos);
        backend.datos().asignarServicioDesdeCentral(id, "101");
        ActResumenServicioFinal fin = alResumenFinal(llegarAlDestino(abrir(), DESTINO_LAT, DESTINO_LNG));

        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        AppHost.run(2500);

        JsonObject s = backend.datos().servicio(id);
        assertEquals(Datos.SERV_TERMINADO, s.get("flagEstado").getAsInt());
        JsonObject payu = s.getAsJsonObject("_payu");
        assertEquals("tok-5001-visa", payu.get("idToken").getAsString());
        assertEquals(id, payu.get("idServicio").getAsInt());
        // The amount charged must equal the service's total to pay.
        assertEquals(s.get("_totalPagar").getAsDouble(), payu.get("monto").getAsDouble(), 0.001);
        // The contact name comes from the client of the service built by servicioDosDestinos.
        assertEquals("Ana Gutiérrez Salas", payu.get("contactFullName").getAsString());
    }
}
