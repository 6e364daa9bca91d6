/*
 * Tests the overlay that shows a new service offer to a signed-in driver over push. Each test
 * signs in and connects push through FlujoPush.conectar. The Backend then offers a service to
 * driver "101" and the card is found in the overlay's window. Accepting opens ActFragServicioCurso
 * and stores the service. Rejecting or letting the countdown expire removes the card. An offer
 * that another driver took shows an error dialog. A client cancelling after acceptance leaves no
 * service in course. The helpers tarjeta, aviso and ultimaBandeja locate the card window, the
 * error dialog and the last notification screen.
 */
package com.fenlero.driver.service;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import pe.com.selnelia.util.SDPreference;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-service overlay (AlertMessageService with its LinearLayoutAlertMessageService cards). */
@RunWith(RobolectricTestRunner.class)
public class AlertMessageServiceTest {

    @After
    public void tearDown() {
        // Services started by a test, such as the overlay and the push connection, are stopped so
        // the next test does not begin with a card or a connection still open.
        AppHost.stopServices();
    }

    @Test
    public void ofertaSeMuestraConSuCuentaYAceptarlaAbreElServicioEnCurso() throws Exception {
        Flujo.home();
        FlujoPush.conectar();

        Backend.start().datos().ofrecerServicio(1001, "101", true);

        View tarjeta = tarjeta();
        List<String> textos = FlujoPush.textos(tarjeta);
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("NUEVO SERVICIO", "SERVICIO POR APLICATIVO",
                "Malecón de la Reserva 610, Miraflores", "Rechazar", "Aceptar")));
        // The countdown of the company's CONDUCTOR_CONTADOR runs.
        int segundos = Integer.parseInt(((TextView) tarjeta.findViewById(R.id.progress_custom_texview)).getText().toString());
        assertTrue(segundos > 0 && segundos <= 30);

        tarjeta.findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();

        ActFragServicioCurso enCurso = FlujoPush.pantalla(ActFragServicioCurso.class, 10000);
        assertNotNull(enCurso);
        // Accepting assigns service 1001 to driver "101" on the server.
        assertEquals("101", Backend.start().datos().servicio(1001).get("_idConductor").getAsString());
        // fnAllServicio_ex1 returns the service stored locally for the driver. After acceptance it
        // must be 1001, marked "S".
        BeanServicioOferta guardado = new DaoMaestros(enCurso).fnAllServicio_ex1();
        assertEquals(1001, guardado.getIdServicio());
        assertEquals("S", guardado.getServicioUOferta());
        // No window with the card container remains once the offer is accepted.
        assertTrue(FlujoPush.ventanas(R.id.alert_mensaje_nt_lty_notification_contenedor).isEmpty());
        assertEquals(1001, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        // The offer's countdown stops with the acceptance, so its end leaves the service's in-course id.
        FlujoPush.avanzar(35000);
        assertEquals(1001, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        // The new-service notification is kept unread, so the list asks to read it.
        ActNotification bandeja = FlujoPush.pantalla(ActNotification.class, 3000);
        assertTrue(AppHost.texts(bandeja).containsAll(Arrays.asList("Nuevo servicio", "Leer")));

        // Reading it goes back to the service, which tells the company it was read (state 3).
        bandeja.findViewById(R.id.an_lstNotificaciones).findViewById(R.id.inns_btnVer).performClick();
        assertNotNull(FlujoPush.pantalla(ActFragServicioCurso.class, 3000));
        // The state change reaches the server after the screen opens, so it is polled for up to 5
        // s rather than read once.
        assertTrue(FlujoPush.esperar(() -> Backend.start().datos().servicio(1001).get("flagEstado").getAsInt() == Datos.SERV_LEIDO, 5000));
    }

    /** The overlay reads each new service aloud, not the empty message it starts with, and stops when it closes. */
    @Test
    public void conLecturaEnVozSeLeeCadaServicioNuevo() throws Exception {
        Flujo.home();
        // The driver chose speech instead of sound (the settings screen's choice).
        SDPreference.fnWrite(AppHost.app(), "key_TTSEnable", "1");
        FlujoPush.conectar();

        Backend.start().datos().ofrecerServicio(1001, "101", true);
        // The container is captured once. The second offer's card must join this same container,
        // not a new window.
        ViewGroup tarjetas = tarjeta().findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        // The wait gives the speech engine time to be handed the first card's text.
        FlujoPush.avanzar(1500);
        assertEquals("Nuevo servicio. Malecón de la Reserva 610, Miraflores",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        Backend.start().datos().ofrecerServicio(1002, "101", true);
        // A second offer adds a second card to the open overlay, so the container ends up with two
        // children.
        assertTrue(FlujoPush.esperar(() -> tarjetas.getChildCount() == 2, 10000));
        FlujoPush.avanzar(1500);
        // The last spoken text now belongs to 1002, so each arriving card is read, not only the
        // first one.
        assertEquals("Nuevo servicio. Av. Camino Real 456, San Isidro",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Accepting one closes the overlay, and the reading stops with it.
        TextToSpeech voz = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tarjetas.getChildAt(0).findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        assertNotNull(FlujoPush.pantalla(ActFragServicioCurso.class, 10000));
        assertTrue(shadowOf(voz).isStopped());
    }

    @Test
    public void rechazarQuitaLaOfertaYCierraLaVentana() throws Exception {
        Flujo.home();
        FlujoPush.conectar();
        Backend.start().datos().ofrecerServicio(1001, "101", true);

        // Rejecting is done on the card itself. AppHost.services(300) then gives the services time
        // to act on it.
        tarjeta().findViewById(R.id.alert_mensaje_nt_btn_rechazar).performClick();
        AppHost.services(300);

        assertTrue(FlujoPush.ventanas(R.id.alert_mensaje_nt_lty_notification_contenedor).isEmpty());
        // After a rejection no service is stored locally.
        assertEquals(null, new DaoMaestros(AppHost.app()).fnAllServicio_ex1());
    }

    @Test
    public void sinRespuestaLaOfertaVenceYSeRetira() throws Exception {
        Flujo.preparar();
        // The counter parameter is set to 1 before activation so the driver receives a one-second
        // countdown. That is why this test activates by hand instead of using Flujo.home().
        Backend.start().datos().subParametro("CONDUCTOR_CONTADOR", "1");
        Flujo.activar(Flujo.arrancar(), "MAGGY101");
        FlujoPush.conectar();
        Backend.start().datos().ofrecerServicio(1001, "101", true);
        View tarjeta = tarjeta();

        // esperarConReloj waits up to 30000 ms for the expiry text. Once it appears, the card also
        // carries the explanation checked next.
        assertTrue(FlujoPush.esperarConReloj(() -> FlujoPush.textos(tarjeta).contains("LO SENTIMOS"), 30000));
        assertTrue(FlujoPush.textos(tarjeta).contains("El tiempo para aceptar el servicio terminó."));
        // After the expiry message the card's window is withdrawn, leaving no container window.
        assertTrue(FlujoPush.esperarConReloj(() -> FlujoPush.ventanas(R.id.alert_mensaje_nt_lty_notification_contenedor).isEmpty(), 30000));
    }

    @Test
    public void siOtroConductorLoTomoAlAceptarSeAvisaYSeQuitaLaOferta() throws Exception {
        Flujo.home();
        FlujoPush.conectar();
        Backend.start().datos().ofrecerServicio(1001, "101", true);
        View tarjeta = tarjeta();
        // The central assigns 1001 to driver "102" after the card is shown but before the driver
        // accepts, so the acceptance arrives too late.
        Backend.start().datos().asignarServicioDesdeCentral(1001, "102");

        tarjeta.findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();

        assertTrue(FlujoPush.esperar(() -> aviso() != null, 5000));
        View dialogo = aviso().getWindow().getDecorView();
        assertTrue(FlujoPush.textos(dialogo).toString(), FlujoPush.textos(dialogo).contains("El servicio ya fue tomado por otro conductor."));
        // Dismissing the error dialog removes the offer. The server still shows driver "102" as
        // the one assigned.
        dialogo.findViewById(pe.com.selnelia.R.id.views_ads_btnAceptar).performClick();
        AppHost.services(300);
        assertTrue(FlujoPush.ventanas(R.id.alert_mensaje_nt_lty_notification_contenedor).isEmpty());
        assertEquals("102", Backend.start().datos().servicio(1001).get("_idConductor").getAsString());
    }

    @Test
    public void elClienteCancelaElServicioAceptado() throws Exception {
        Flujo.home();
        FlujoPush.conectar();
        Backend.start().datos().ofrecerServicio(1001, "101", true);
        tarjeta().findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        assertNotNull(FlujoPush.pantalla(ActFragServicioCurso.class, 10000));

        Backend.start().datos().cancelarServicioCliente(1001, "El cliente ya no necesita el taxi");

        // The cancellation reaches the driver as a system notification, which is waited for up to
        // 10 s.
        assertTrue(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[702]Servicio cancelado"), 10000));
        // Stored as finished (flagEstado 7): no service in course is left.
        assertEquals(null, new DaoMaestros(AppHost.app()).fnAllServicio_ex1());
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        // Several notification screens may open one after another, so the last one opened is
        // checked for the cancellation's title, reason and button.
        ActNotification bandeja = ultimaBandeja();
        assertTrue(AppHost.texts(bandeja).containsAll(Arrays.asList("Servicio cancelado", "El cliente ya no necesita el taxi", "Continuar")));
    }

    /** The overlay's window, once the (first) offer's card has arrived. */
    private static View tarjeta() {
        // The wait is for a service item card anywhere. The returned view is the first window
        // holding the card container, which both the item checks and the button lookups use.
        assertTrue(FlujoPush.esperar(() -> !FlujoPush.ventanas(R.id.ly_cv_alert_mensaje_service_item).isEmpty(), 10000));
        return FlujoPush.ventanas(R.id.alert_mensaje_nt_lty_notification_contenedor).get(0);
    }

    /** The service's error alert (SDAlertDialogSystem) on screen, or null. */
    private static Dialog aviso() {
        // Every dialog shown so far is scanned. Dismissed ones are skipped, and only one with the
        // message view counts, so other dialogs on screen are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(pe.com.selnelia.R.id.views_ads_txvMensaje) != null) {
                return d;
            }
        }
        return null;
    }

    private static ActNotification ultimaBandeja() {
        ActNotification ultima = null;
        ActNotification a;
        // Each ActNotification that opens within 2000 ms replaces the previous one. The loop ends
        // when none follows, and returns the last one, or null if none opened.
        while ((a = FlujoPush.pantalla(ActNotification.class, 2000)) != null) {
            ultima = a;
        }
        return ultima;
    }
}
