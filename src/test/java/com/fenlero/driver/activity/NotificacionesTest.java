/*
 * Tests what the app does with each kind of push the company sends. Each test signs in, connects
 * push with FlujoPush, and then has the backend send a message, publish an offer, end the shift or
 * retire the driver. It waits for the notification tray or a floating window, then checks the
 * system notification text, the local and server state, and where the row's Ver button leads.
 * Notifications are read back from FlujoPush as a bracketed id followed by the title.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SrvRecibirMensaje with each kind of push the company sends, the system notification, the
 * notification list ActNotification and the message overlay AlertMensaje.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    @After
    public void tearDown() {
        AppHost.stopServices();
    }

    @Test
    public void mensajeDeLaBaseSeDescargaSeNotificaYSeLeeDesdeLaBandeja() throws Exception {
        Flujo.home();
        // Push is connected only after the home flow has signed the driver in.
        FlujoPush.conectar();

        Backend.start().datos().enviarMensajeConductor("101", "Aviso", "Mañana hay control de placas", false);

        // Waits up to 10 s for the push to open the notification tray.
        ActNotification bandeja = FlujoPush.pantalla(ActNotification.class, 10000);
        assertNotNull(bandeja);
        assertTrue(FlujoPush.notificaciones().contains("[701]Aviso"));
        // Downloaded and acknowledged.
        assertEquals("ENTREGADA", notificacion(701).get("_estado").getAsString());
        List<String> textos = AppHost.texts(bandeja);
        // The tray shows the title and body together in one text, split by a newline, besides the
        // separate row texts checked below.
        assertTrue(textos.toString(), textos.contains("Aviso\nMañana hay control de placas"));
        assertTrue(textos.containsAll(java.util.Arrays.asList("Otras notificaciones", "Nuevo mensaje", "Mañana hay control de placas", "Ver")));

        boton(bandeja, R.id.inn_btnVer).performClick();

        ActMensajes mensajes = FlujoPush.pantalla(ActMensajes.class, 3000);
        AppHost.services(300);
        assertTrue(AppHost.texts(mensajes).contains("Mañana hay control de placas"));
        // Tab index 1 must be selected, the second tab, with the received messages.
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) mensajes.findViewById(R.id.am_tabs)).getSelectedTabPosition());
        // The row was read: the list no longer holds it.
        assertTrue(new DaoMaestros(bandeja).fnSelectNoReadNotification().isEmpty());
    }

    @Test
    public void conDialogoDeMensajeLaVentanaFlotanteMuestraElMensajeYLlevaAResponder() throws Exception {
        Flujo.preparar();
        // Both parameters are stored before the app starts and activates, so the push is shown as
        // a floating window.
        Backend.start().datos().subParametro("CONDUCTOR_DIALOG_MENSAJE", "1");
        Backend.start().datos().subParametro("CONDUCTOR_DIALOG_MENSAJE_DETALLE", "1");
        Flujo.activar(Flujo.arrancar(), "MAGGY101");
        FlujoPush.conectar();

        Backend.start().datos().enviarMensajeConductor("101", "Urgente", "¿Puede ir al aeropuerto?", true);

        // Waits up to 10 s until some window holds a view with id aam_mensaje.
        assertTrue(FlujoPush.esperar(() -> !FlujoPush.ventanas(R.id.aam_mensaje).isEmpty(), 10000));
        View ventana = FlujoPush.ventanas(R.id.aam_mensaje).get(0);
        assertTrue(FlujoPush.textos(ventana).containsAll(java.util.Arrays.asList("¿Puede ir al aeropuerto?", "Responder")));

        ventana.findViewById(R.id.aam_viewAceptar).performClick();

        ActMensajes mensajes = FlujoPush.pantalla(ActMensajes.class, 3000);
        assertNotNull(mensajes);
        // Moves the clock 2000 ms and runs services, after which no floating message window may
        // remain.
        FlujoPush.avanzar(2000);
        AppHost.services(200);
        assertTrue(FlujoPush.ventanas(R.id.aam_mensaje).isEmpty());
        assertTrue(AppHost.texts(mensajes).contains("Responder"));
    }

    @Test
    public void ofertaAbiertaSeGuardaYLaBandejaLlevaALasOfertas() throws Exception {
        // The offer is only taken inside the driver's shift hours.
        Flujo.preparar();
        // A shift from 00:00 to 23:59 covers the whole day, so the offer falls inside it whatever
        // the test clock reads.
        Backend.start().datos().subDatoConductor("101", "horaInicioGps", "00:00");
        Backend.start().datos().subDatoConductor("101", "horaFinGps", "23:59");
        Flujo.activar(Flujo.arrancar(), "MAGGY101");
        FlujoPush.conectar();

        // publicarOferta returns the ids of the drivers the offer was sent to.
        List<String> enviados = Backend.start().datos().publicarOferta(1002);

        assertTrue(enviados.contains("101"));
        ActNotification bandeja = FlujoPush.pantalla(ActNotification.class, 10000);
        assertTrue(FlujoPush.notificaciones().contains("[701]Nueva oferta"));
        // The offer is stored locally: the lookup by type "O" and id 1002 gives 1.
        assertEquals(1, new DaoMaestros(bandeja).fnIfExistServicioUOferta("O", 1002));
        assertTrue(AppHost.texts(bandeja).containsAll(java.util.Arrays.asList("Nueva oferta", "Av. Camino Real 456, San Isidro")));

        boton(bandeja, R.id.inn_btnVer).performClick();

        assertNotNull(FlujoPush.pantalla(ActOfertas.class, 3000));
    }

    @Test
    public void laBaseTerminaLaJornada() throws Exception {
        Flujo.home();
        FlujoPush.conectar();

        Backend.start().datos().cambiarJornada("101", Configuracion.ComandoConductor.COMANDO_FIN_JORNADA, "Fin de turno ordenado por la base");

        ActNotification bandeja = FlujoPush.pantalla(ActNotification.class, 10000);
        // The app-wide driver state has already changed by the time the tray opens, before any
        // tap.
        assertEquals("finJornada", ApplicationClass.getInstance().getEstadoConductor());
        assertTrue(FlujoPush.notificaciones().contains("[701]Fin de jornada"));

        boton(bandeja, R.id.inn_btnVer).performClick();

        // The tray's button leads to the home screen, which must show the end-of-shift status
        // string.
        Activity home = FlujoPush.pantalla(ActFragPosicionActual.class, 3000);
        assertTrue(AppHost.texts(home).contains(home.getString(R.string.mp_posicion_actual_estado_fin)));
    }

    @Test
    public void conductorRetiradoPierdeLaSesionYVuelveALaActivacion() throws Exception {
        Flujo.home();
        FlujoPush.conectar();

        Backend.start().datos().retirarConductor("101");

        assertTrue(FlujoPush.esperar(() -> FlujoPush.notificaciones().contains("[701]Retiro"), 10000));
        // Moves the clock so the app's restart after the retiral can run.
        FlujoPush.avanzar(2000);
        // The app opens again from its start (a new task over the old one) and lands on activation.
        List<Class<?>> abiertas = new ArrayList<>();
        Activity a;
        // Collects every activity started after that, each wait lasting up to 3000 ms, until none
        // arrives.
        while ((a = AppHost.next(3000)) != null) {
            abiertas.add(a.getClass());
        }
        assertNull(ApplicationClass.getInstance().getCurrentConductor());
        assertTrue(abiertas.toString(), abiertas.contains(ActCodigoActivacion.class));
        assertTrue(ShadowToast.showedToast("La empresa lo retiró como conductor."));
        // Push was unsubscribed and stopped.
        assertNull(AppHost.service(PushServicePaho.class));
    }

    private static JsonObject notificacion(int id) {
        // Linear search by id. It returns null when no notification has that id, so a caller
        // reading from the result would then throw.
        for (JsonObject n : Backend.start().datos().notificaciones()) {
            if (n.get("idNotificacion").getAsInt() == id) {
                return n;
            }
        }
        return null;
    }

    /** The button of the first row that has one in the notification list. */
    private static Button boton(ActNotification bandeja, int id) {
        // Only rows currently laid out as children of the ListView are searched. When none has the
        // button, the AssertionError lists the tray's texts.
        ListView lista = bandeja.findViewById(R.id.an_lstNotificaciones);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View b = lista.getChildAt(i).findViewById(id);
            if (b != null) {
                return (Button) b;
            }
        }
        throw new AssertionError("no row with a button in " + AppHost.texts(bandeja));
    }
}
