/*
 * Tests messaging between the driver and the base. The cases are sending a preset message from the
 * send tab, answering an urgent message that arrived by push, and sending again after a server
 * error. Each check waits on the backend's list of received messages, comparing the count of an
 * exact text, so a duplicate send also fails. vista and buscar find a visible text in a window and
 * climb to its clickable row. Services started during a test are stopped after it.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages with the base, ActMensajes with its tabs Enviar (FragMensajeEnviar) and Recibidos (FragMensajeEntrantes). */
@RunWith(RobolectricTestRunner.class)
public class MensajesTest {

    @After
    public void tearDown() {
        AppHost.stopServices();
    }

    @Test
    public void seEnviaUnMensajePredefinidoALaBase() throws Exception {
        ActMensajes mensajes = abrirDesdeElMenu();

        // Tapping a preset message copies its text into the edit box, checked next before sending.
        vista(mensajes, "Llegué al punto de recojo").performClick();
        assertEquals("Llegué al punto de recojo", ((EditText) mensajes.findViewById(R.id.fme_edtMensaje)).getText().toString());
        mensajes.findViewById(R.id.fme_btnEnviar).performClick();

        // The toast comes with the answer, a moment after the base records the message.
        assertTrue(FlujoPush.esperar(() -> recibidos("Llegué al punto de recojo") == 1
                && ShadowToast.getTextOfLatestToast() != null, 5000));
        // The same toast text is also expected after the retried send in the third test.
        assertEquals("Mensaje enviado a la base", ShadowToast.getTextOfLatestToast());
        // The edit box is emptied after a successful send.
        assertEquals("", ((EditText) mensajes.findViewById(R.id.fme_edtMensaje)).getText().toString());
    }

    @Test
    public void elMensajeUrgenteRecibidoSeResponde() throws Exception {
        Flujo.home();
        FlujoPush.conectar();
        // The last argument is true, as in the floating-window test, for a message that must be
        // answered.
        Backend.start().datos().enviarMensajeConductor("101", "Urgente", "¿Puede ir al aeropuerto?", true);
        ActNotification bandeja = FlujoPush.pantalla(ActNotification.class, 10000);
        vista(bandeja, "Ver").performClick();
        ActMensajes mensajes = FlujoPush.pantalla(ActMensajes.class, 3000);
        // Lets the started services run briefly before the screen is used.
        AppHost.services(300);

        vista(mensajes, "Responder").performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.drm_edtRespuesta)).setText("Sí, voy en 10 minutos");
        dialogo.findViewById(pe.com.selnelia.R.id.views_dlg_btnPositivo).performClick();

        // Exactly one copy of the reply must reach the backend.
        assertTrue(FlujoPush.esperar(() -> recibidos("Sí, voy en 10 minutos") == 1, 5000));
        AppHost.services(300);
        JsonObject respuesta = ultimoRecibido();
        // The newest message the backend sent is the urgent one above; the reply's "_respondeA"
        // must point at its id.
        JsonObject original = Backend.start().datos().mensajesEnviados().get(Backend.start().datos().mensajesEnviados().size() - 1);
        assertEquals(original.get("idMensaje").getAsInt(), respuesta.get("_respondeA").getAsInt());
        assertEquals("Respuesta enviada a la base", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(mensajes).contains("Respondido"));
    }

    /** A send that meets a server error is sent again, from the tab it came from. */
    @Test
    public void conErrorDelServidorElEnvioSeReintentaEnElServidorDeRespaldo() throws Exception {
        ActMensajes mensajes = abrirDesdeElMenu();
        // The failure is set after the screen is open, so only the coming send meets one 503.
        Backend.start().fallar("wmEnviarMensaje", 1);

        ((EditText) mensajes.findViewById(R.id.fme_edtMensaje)).setText("Hay un choque en la Vía Expresa");
        mensajes.findViewById(R.id.fme_btnEnviar).performClick();

        // Uses the clock-advancing wait and allows up to 10 s, and still requires exactly one
        // stored copy.
        assertTrue(FlujoPush.esperarConReloj(() -> recibidos("Hay un choque en la Vía Expresa") == 1, 10000));
        // After the failure, DaoMaestros reports the backup-server flag as set.
        assertTrue(new DaoMaestros(mensajes).fnVerUseServerBackup());
        AppHost.services(300);
        assertEquals("Mensaje enviado a la base", ShadowToast.getTextOfLatestToast());
    }

    private static ActMensajes abrirDesdeElMenu() throws Exception {
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_mensajes).performClick();
        // Waits up to 3000 ms for ActMensajes to open from the menu click.
        ActMensajes mensajes = FlujoPush.pantalla(ActMensajes.class, 3000);
        AppHost.services(300);
        return mensajes;
    }

    private static int recibidos(String texto) {
        int n = 0;
        // Counts the backend's received messages whose body equals texto exactly; 0 when none
        // match.
        for (JsonObject m : Backend.start().datos().mensajesRecibidos()) {
            if (texto.equals(m.get("cuerpoMensaje").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject ultimoRecibido() {
        // Throws if the backend has received no message yet.
        java.util.List<JsonObject> l = Backend.start().datos().mensajesRecibidos();
        return l.get(l.size() - 1);
    }

    /** The visible view that shows this text (or its clickable row), in the activity's window. */
    private static View vista(Activity activity, String texto) {
        // Throws an AssertionError listing the screen's texts when no visible view shows texto.
        View v = buscar(activity.getWindow().getDecorView(), texto);
        if (v == null) {
            throw new AssertionError("\"" + texto + "\" not in " + AppHost.texts(activity));
        }
        // Climbs to the nearest clickable ancestor. If none is clickable, it stops at the top view
        // of the window.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View buscar(View view, String texto) {
        // An invisible view hides its whole subtree, so hidden copies of the text never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && texto.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = buscar(((ViewGroup) view).getChildAt(i), texto);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
