/*
 * Robolectric tests of the in-course service screen, grouped by feature. The groups cover state
 * buttons and distance-driven states, cancelling, pausing, the agreed fare,
 * parking/toll/voucher/DNI, calls and SMS, panic, destinations, recovering, the route and links to
 * other screens. Most tests use preparar and abrir from FlujoServicio to put the service assigned
 * to driver 101 on screen. They act through tocar and aceptar, then read the state from the stub
 * backend with estado. Tests needing a different service build it with crearServicio and assign it
 * with asignarServicioDesdeCentral before abrir; servicioTarifaPactada supplies the agreed-fare
 * one.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
import static org.robolectric.Shadows.shadowOf;

/** The service in course (ActFragServicioCurso), opened by the home screen's service check. */
@RunWith(RobolectricTestRunner.class)
public class ServicioCursoTest {

    // ------------------------------------------------------------------ 1. state changes

    @Test
    public void llegadaInicioYTerminoDelDestinoLlevanAlResumen() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        assertTrue(AppHost.texts(curso).contains("Av. Primavera 1200, Surco"));
        // Start stays disabled until arrival is confirmed; each confirmed state enables the next
        // button.
        assertFalse(curso.findViewById(R.id.serv_c_btn_inicio).isEnabled());

        tocar(curso, R.id.serv_c_btn_ubicado);
        aceptar();
        AppHost.run(1500);
        assertEquals(Datos.SERV_UBICADO, estado(backend, SERVICIO));
        assertTrue(curso.findViewById(R.id.serv_c_btn_inicio).isEnabled());

        tocar(curso, R.id.serv_c_btn_inicio);
        aceptar();
        AppHost.run(1500);
        assertEquals(Datos.SERV_INICIO, estado(backend, SERVICIO));
        assertTrue(curso.findViewById(R.id.serv_c_btn_termino).isEnabled());

        // The driver is placed at the destination before tapping end, so the end is taken at the
        // destination coordinates.
        ubicar(curso, DESTINO_LAT, DESTINO_LNG);
        tocar(curso, R.id.serv_c_btn_termino);
        aceptar();
        // Ending the destination opens the summary within 3000 ms.
        Activity resumen = AppHost.next(3000);
        assertEquals(Datos.SERV_DESTINO_TERMINADO, estado(backend, SERVICIO));
        assertEquals(ActResumenServicio.class, resumen.getClass());
    }

    @Test
    public void abrirloDesdeLaNotificacionConfirmaLaLectura() throws Exception {
        Backend backend = preparar(SERVICIO);
        abrir();
        // Opening the screen normally leaves the service assigned; only the push id changes it to
        // read.
        assertEquals(Datos.SERV_ASIGNADO, estado(backend, SERVICIO));

        // The notification of the assigned service opens the screen with the push id.
        Intent notificacion = new Intent(AppHost.app(), ActFragServicioCurso.class);
        // The push message id "10" is what marks this opening as coming from the notification.
        notificacion.putExtra(Configuracion.EXTRA_KEY_ID_MENSAJE_PUSH, "10");
        AppHost.start(ActFragServicioCurso.class, notificacion);
        AppHost.run(1500);

        assertEquals(Datos.SERV_LEIDO, estado(backend, SERVICIO));
    }

    @Test
    public void conDistanciaActivaLlegaIniciaYTerminaSolo() throws Exception {
        Backend backend = preparar(SERVICIO);
        // Turns on the state changes driven by the driver's distance.
        backend.datos().subParametro("VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS", "1");
        ActFragServicioCurso curso = abrir();

        // Reaching the origin is enough to mark the driver as located, with no button pressed.
        ubicar(curso, ORIGEN_LAT, ORIGEN_LNG);
        AppHost.run(1500);
        assertEquals(Datos.SERV_UBICADO, estado(backend, SERVICIO));

        // The destination is more than 2500 m from the origin: the trip starts without asking.
        ubicar(curso, DESTINO_LAT, DESTINO_LNG);
        AppHost.run(1500);
        assertEquals(Datos.SERV_INICIO, estado(backend, SERVICIO));

        // A second fix at the destination closes it and opens the summary.
        ubicar(curso, DESTINO_LAT, DESTINO_LNG);
        Activity resumen = AppHost.next(3000);
        assertEquals(Datos.SERV_DESTINO_TERMINADO, estado(backend, SERVICIO));
        assertEquals(ActResumenServicio.class, resumen.getClass());
    }

    @Test
    public void elAvisoDeInicioSaleTrasLosIntentosConfigurados() throws Exception {
        Backend backend = preparar(SERVICIO);
        backend.datos().subParametro("VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS", "1");
        // With 2 attempts configured, the start prompt is expected after the second fix beyond the
        // start distance.
        backend.datos().subParametro("CONDUCTOR_INTENTOS_INICIO_TIMER", "2");
        ActFragServicioCurso curso = abrir();
        ubicar(curso, ORIGEN_LAT, ORIGEN_LNG);
        AppHost.run(1500);
        assertEquals(Datos.SERV_UBICADO, estado(backend, SERVICIO));

        // About 550 m from the origin: beyond the start distance, short of the automatic one.
        ubicar(curso, ORIGEN_LAT - 0.005, ORIGEN_LNG);
        // The same fix again reaches the configured count of 2, so the prompt is now showing.
        ubicar(curso, ORIGEN_LAT - 0.005, ORIGEN_LNG);
        assertTrue(dialogo().isShowing());
        assertTrue(AppHost.texts(curso).contains("¿Ya inició el viaje con el cliente?"));

        // Answering yes starts the trip.
        dialogo().findViewById(R.id.dai_btnSI).performClick();
        AppHost.run(1500);
        assertEquals(Datos.SERV_INICIO, estado(backend, SERVICIO));
    }

    @Test
    public void unServicioQueElClienteCanceloLlevaAlInicio() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        // The client cancels after the screen is open, so the screen still shows the service until
        // the next state change reaches the central.
        backend.datos().cancelarServicioCliente(SERVICIO, "El cliente ya no necesita el taxi");

        tocar(curso, R.id.serv_c_btn_ubicado);
        aceptar();
        AppHost.run(1500);
        assertTrue(AppHost.texts(curso).contains("El servicio ya no está vigente."));
        // Dismissing the message goes home and removes the stored service.
        aceptar();

        Activity home = AppHost.next(3000);
        assertEquals(ActFragPosicionActual.class, home.getClass());
        assertNull(new DaoMaestros(AppHost.app()).fnAllServicio_ex1());
    }

    @Test
    public void sinServicioGuardadoLaPantallaVuelveAlInicio() throws Exception {
        preparar(SERVICIO);
        abrir();
        // Deletes the stored service so the next opening finds none.
        new DaoMaestros(AppHost.app()).fnDeleteAllServicioWithDestiny();

        // A notification of a service that is no longer stored opens the screen.
        Intent notificacion = new Intent(AppHost.app(), ActFragServicioCurso.class);
        notificacion.putExtra(Configuracion.EXTRA_KEY_ID_MENSAJE_PUSH, "10");
        ActFragServicioCurso curso = AppHost.start(ActFragServicioCurso.class, notificacion);

        // With nothing stored, the screen finishes at once and starts the home screen.
        assertTrue(curso.isFinishing());
        assertEquals(ActFragPosicionActual.class, AppHost.next(2000).getClass());
    }

    // ------------------------------------------------------------------ 2. cancel

    @Test
    public void cancelarElServicioLoDevuelveALaCentralYVaAlInicio() throws Exception {
        Backend backend = preparar(SERVICIO);
        // Parking is stored first so the test can check that cancelling clears it.
        SDPreference.fnWrite(AppHost.app(), "key_ParqueoValue", "2.00");
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_btn_cancelar);
        assertTrue(AppHost.texts(curso).contains("¿Desea cancelar el servicio?"));
        aceptar();
        AppHost.run(1500);
        assertTrue(AppHost.texts(curso).contains("Su servicio fue cancelado"));
        aceptar();

        assertEquals(ActFragPosicionActual.class, AppHost.next(3000).getClass());
        // The service goes back to pending, and the cancellation is logged with its id.
        assertEquals(Datos.SERV_PENDIENTE, estado(backend, SERVICIO));
        assertEquals(SERVICIO, backend.datos().cancelaciones().get(0).get("idServicio").getAsInt());
        assertEquals("", SDPreference.fnRead(AppHost.app(), "key_ParqueoValue"));
    }

    @Test
    public void laCentralRechazaLaCancelacionYSeMuestraElMotivo() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        // The client's cancellation has an empty reason; the driver's cancel must still be
        // refused, with the central's own message.
        backend.datos().cancelarServicioCliente(SERVICIO, "");

        tocar(curso, R.id.serv_c_btn_cancelar);
        aceptar();
        AppHost.run(1500);

        assertTrue(AppHost.texts(curso).contains("El cliente ya canceló el servicio."));
        assertFalse(curso.isFinishing());
        // A refused cancel records nothing and keeps the screen.
        assertTrue(backend.datos().cancelaciones().isEmpty());
    }

    // ------------------------------------------------------------------ 3. pause and resume

    @Test
    public void pausarBloqueaElTerminoHastaReanudar() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        // The trip must be started first; pausing is checked while it runs.
        tocar(curso, R.id.serv_c_btn_ubicado);
        aceptar();
        AppHost.run(1500);
        tocar(curso, R.id.serv_c_btn_inicio);
        aceptar();
        AppHost.run(1500);

        tocar(curso, R.id.serv_c_lyt_btn_pausar);
        AppHost.run(1500);
        // Pausing is sent to the backend, and the play icon shows so the driver can resume.
        assertTrue(backend.datos().servicio(SERVICIO).get("flagPausarServicio").getAsBoolean());
        assertTrue(curso.findViewById(R.id.img_play).isShown());

        ubicar(curso, DESTINO_LAT, DESTINO_LNG);
        tocar(curso, R.id.serv_c_btn_termino);
        aceptar();
        // The refusal is local, so a short run is enough; the service stays started.
        AppHost.run(500);
        assertEquals("Servicio en pausa.", ultimoToast());
        assertEquals(Datos.SERV_INICIO, estado(backend, SERVICIO));

        tocar(curso, R.id.serv_c_lyt_btn_pausar);
        AppHost.run(1500);
        assertFalse(backend.datos().servicio(SERVICIO).get("flagPausarServicio").getAsBoolean());
        // Resuming clears the flag and brings the pause icon back.
        assertTrue(curso.findViewById(R.id.img_pause).isShown());
    }

    // ------------------------------------------------------------------ 4. agreed fare

    @Test
    public void laTarifaPactadaSeGuardaYSeEnvia() throws Exception {
        Backend backend = Flujo.preparar();
        int id = backend.datos().crearServicio(servicioTarifaPactada());
        backend.datos().asignarServicioDesdeCentral(id, "101");
        ActFragServicioCurso curso = abrir();
        assertTrue(curso.findViewById(R.id.serv_c_btn_pactar_tarifa).isShown());

        tocar(curso, R.id.serv_c_btn_pactar_tarifa);
        ((EditText) dialogo().findViewById(R.id.dmt_edtMontoTarifa)).setText("25");
        aceptar();
        AppHost.run(1500);

        // The agreed fare is sent to the backend and also stored in the service on the phone.
        assertEquals(25.0, backend.datos().servicio(id).get("totalServicio").getAsDouble(), 0.001);
        assertEquals(25.0, new DaoMaestros(AppHost.app()).fnAllServicio_ex1().getTotalServicio(), 0.001);
    }

    @Test
    public void unaTarifaRechazadaMuestraElMotivoDeLaCentral() throws Exception {
        Backend backend = Flujo.preparar();
        int id = backend.datos().crearServicio(servicioTarifaPactada());
        backend.datos().asignarServicioDesdeCentral(id, "101");
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_btn_pactar_tarifa);
        ((EditText) dialogo().findViewById(R.id.dmt_edtMontoTarifa)).setText("0");
        aceptar();
        AppHost.run(1500);

        // Not the panic message's error: the fare's own refusal.
        assertTrue(AppHost.texts(curso).contains("La tarifa debe ser mayor a cero."));
        assertNotEquals("Ocurrió un error al enviar el mensaje a Base", ultimoToast());
    }

    // ------------------------------------------------------------------ 5. parking, toll, voucher, DNI

    @Test
    public void parqueoPeajeValeYDniQuedanParaElResumen() throws Exception {
        preparar(1004);
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_btn_parqueo);
        // A lone decimal point is refused with a message and the dialog stays.
        ((EditText) dialogo().findViewById(R.id.dma_edtMontoParqueo)).setText(".");
        aceptar();
        assertEquals("Debe ingresar un monto válido", ultimoToast());
        assertTrue(dialogo().isShowing());
        ((EditText) dialogo().findViewById(R.id.dma_edtMontoParqueo)).setText("");
        dialogo().findViewById(R.id.dma_btnAddParqueo).performClick();
        dialogo().findViewById(R.id.dma_btnAddParqueo).performClick();
        aceptar();
        tocar(curso, R.id.serv_c_btn_peaje);
        // One toll tap gives 3.00.
        dialogo().findViewById(R.id.dma_btnAddPeaje).performClick();
        aceptar();
        tocar(curso, R.id.serv_c_btn_vale);
        ((EditText) dialogo().findViewById(R.id.dialog_nro_vale_edt_numero)).setText("0001-0007788");
        aceptar();
        tocar(curso, R.id.serv_c_btn_dni);
        ((EditText) dialogo().findViewById(R.id.dialog_user_dispatched_dni)).setText("45678912");
        ((EditText) dialogo().findViewById(R.id.dialog_user_dispatched_nombre)).setText("Rosa Díaz");
        // The passenger is added to the list before confirming; the DNI and name are kept together
        // in one preference.
        dialogo().findViewById(R.id.dialog_user_dispatched_add).performClick();
        dialogo().findViewById(R.id.dlgconfirmation_buttonaccept).performClick();

        assertEquals("1.00", SDPreference.fnRead(curso, "key_ParqueoValue"));
        assertEquals("3.00", SDPreference.fnRead(curso, "key_PeajeValue"));
        assertEquals("0001-0007788", SDPreference.fnRead(curso, "key_NumeroValeValue"));
        String dni = SDPreference.fnRead(curso, "key_NumeroDNIArrayValue");
        assertTrue(dni, dni.contains("45678912") && dni.contains("Rosa Díaz"));
    }

    // ------------------------------------------------------------------ 6. call and messages

    @Test
    public void llamarYMandarUnMensajePredefinidoAlCliente() throws Exception {
        preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_imb_llamada);
        // getNextStartedActivity returns started intents in order, so each one is read right after
        // its tap.
        Intent llamada = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        // The call goes straight to the client's phone number.
        assertEquals("tel:999111222", llamada.getDataString());

        // The phone has an SMS app.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.messaging";
        sms.activityInfo.name = "com.android.messaging.ui.ComposeMessageActivity";
        // Registers an activity for sms:999111222 so the package manager can resolve the message
        // intent.
        shadowOf(AppHost.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:999111222")), sms);

        tocar(curso, R.id.serv_c_imb_mensaje);
        RecyclerView lista = dialogo().findViewById(R.id.dlg_tipo_serv_list);
        // Laid out so the RecyclerView binds its rows before their texts are read.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        List<String> textos = textos(lista);
        // The first row carries the vehicle, its plate and the driver's name.
        assertTrue(textos.get(0), textos.get(0).contains("Toyota Yaris-Gris, ABC-123, Juan Pérez Quispe"));
        tocarFila(lista, "Por favor espéreme en la puerta");

        Intent mensaje = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("sms:999111222", mensaje.getDataString());
        // The chosen text goes in the sms_body extra of an intent to the same number.
        assertEquals("Por favor espéreme en la puerta", mensaje.getStringExtra("sms_body"));
    }

    // ------------------------------------------------------------------ 7. panic

    @Test
    public void elBotonDePanicoEnviaLaEmergenciaALaBase() throws Exception {
        Backend backend = preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_viewPanico);
        // Confirming the alert sends it; the message must be flagged as an emergency from driver
        // 101.
        dialogo().findViewById(R.id.dlg_alerta_aceptar).performClick();
        AppHost.run(1500);

        assertTrue(AppHost.texts(curso).contains("La alerta de emergencia fue enviada a la base."));
        JsonObject alerta = backend.datos().mensajesRecibidos().get(0);
        assertTrue(alerta.get("emergencia").getAsBoolean());
        assertEquals("Emergencia: necesito ayuda", alerta.get("cuerpoMensaje").getAsString());
        assertEquals("101", alerta.get("idConductor").getAsString());
    }

    // ------------------------------------------------------------------ 8. destinations

    @Test
    public void conVariosDestinosSeVeElSiguienteYLaLista() throws Exception {
        Backend backend = Flujo.preparar();
        int id = backend.datos().crearServicio(servicioDosDestinos());
        backend.datos().asignarServicioDesdeCentral(id, "101");
        ActFragServicioCurso curso = abrir();

        assertTrue(curso.findViewById(R.id.serv_c_view_destino_next).isShown());
        assertTrue(AppHost.texts(curso).contains("Av. Arequipa 2450, Lince"));

        // The destinations button opens the list for the service.
        Intent intent = new Intent(AppHost.app(), ActDestinos.class);
        // ActDestinos reads the service id from this extra; both destinations of the service must
        // be listed.
        intent.putExtra("InformacionServicioId", id);
        ActDestinos destinos = AppHost.start(ActDestinos.class, intent);
        RecyclerView lista = destinos.findViewById(R.id.ahc_listDestino);
        assertEquals(2, lista.getAdapter().getItemCount());
        List<String> textos = AppHost.texts(destinos);
        assertTrue(textos.toString(), textos.contains("Av. José Larco 400, Miraflores") && textos.contains("Av. Arequipa 2450, Lince"));
    }

    // ------------------------------------------------------------------ 9. recover

    @Test
    public void recuperarElServicioEnCursoAbreSuPantalla() throws Exception {
        Backend backend = Flujo.preparar();
        // The service is assigned after reaching home, so the recovery screen must fetch it from
        // the backend.
        activarHasta(ActFragPosicionActual.class);
        backend.datos().asignarServicioDesdeCentral(SERVICIO, "101");

        ActServicioCurso recuperar = AppHost.start(ActServicioCurso.class);
        AppHost.run(1500);
        List<String> textos = AppHost.texts(recuperar);
        assertTrue(textos.toString(), textos.contains("Servicio N° 1003") && textos.contains("Av. Primavera 1200, Surco"));

        // Tapping the listed service opens its in-course screen with the client's name.
        tocar(recuperar, R.id.item_recuperar_servicio);
        Activity curso = AppHost.next(3000);
        assertEquals(ActFragServicioCurso.class, curso.getClass());
        assertTrue(AppHost.texts(curso).contains("Ana Gutiérrez Salas"));
    }

    // ------------------------------------------------------------------ 10. route to the origin

    @Test
    public void laRutaAlOrigenEsLaMasCortaDeLasQueDaDirections() throws Exception {
        preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();
        // Two routes, 5200 m and 3100 m; MINOR must pick the shorter one, whose points are
        // "corta".
        String respuesta = "{\"status\":\"OK\",\"routes\":["
                + "{\"legs\":[{\"distance\":{\"value\":5200},\"duration\":{\"value\":900}}],\"overview_polyline\":{\"points\":\"larga\"}},"
                + "{\"legs\":[{\"distance\":{\"value\":3100},\"duration\":{\"value\":700}}],\"overview_polyline\":{\"points\":\"corta\"}}]}";
        com.fenlero.driver.bean.direction.DirectionResult ruta =
                new com.google.gson.Gson().fromJson(respuesta, com.fenlero.driver.bean.direction.DirectionResult.class);

        assertEquals("corta", ruta.getRouteOverviewDistance(com.fenlero.driver.bean.direction.DirectionResult.DirectionOverview.MINOR));
        // The screen takes the reply; with no map drawn here the route is only kept for later.
        curso.onCompleteRequestDirectionPoints(ruta);
        assertFalse(curso.isFinishing());
    }

    // ------------------------------------------------------------------ 11. messages, flights, company

    @Test
    public void abreMensajesVuelosEInformacionDeLaEmpresa() throws Exception {
        preparar(SERVICIO);
        ActFragServicioCurso curso = abrir();

        tocar(curso, R.id.serv_c_btn_msj_operador);
        Intent mensajes = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActMensajes.class.getName(), mensajes.getComponent().getClassName());
        // Messages opens on tab 0.
        assertEquals(0, mensajes.getIntExtra("isTabPosition", -1));

        tocar(curso, R.id.serv_c_btn_ver_vuelos);
        assertEquals(ActVuelos.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        tocar(curso, R.id.serv_c_btn_info_empresas);
        Intent empresa = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActInfoEmpresa.class.getName(), empresa.getComponent().getClassName());
        // The company of SERVICIO is passed by id 3 and name.
        assertEquals(3, empresa.getIntExtra("InformacionEmpresaId", 0));
        assertEquals("Clínica San Felipe", empresa.getStringExtra("InformacionEmpresaNombre"));
    }

    // ------------------------------------------------------------------ services the central registers

    private static JsonObject servicioTarifaPactada() {
        // Builds the payload that crearServicio registers for the agreed-fare tests: client 5002,
        // company 1, payment type 2, formaCalculo "3", with origin and destination in Miraflores
        // and San Isidro.
        JsonObject s = new JsonObject();
        s.addProperty("idCliente", 5002);
        s.addProperty("idEmpresa", 1);
        s.addProperty("idTipoPago", 2);
        s.addProperty("tipoServicio", 1);
        s.addProperty("formaCalculo", "3");
        s.addProperty("dirOrigen", "Av. Pardo 200, Miraflores");
        s.addProperty("origenLatitud", -12.118);
        s.addProperty("origenLongitud", -77.033);
        s.addProperty("dirDestino", "Av. Rivera Navarrete 500, San Isidro");
        s.addProperty("destinoLatitud", -12.095);
        s.addProperty("destinoLongitud", -77.025);
        return s;
    }
}
