/*
 * A Robolectric test of the profile screen opened from the home menu. It checks the fields shown
 * for driver 101 and the photo request in the backend's call log. It then changes the phone number
 * and shift on the backend, taps "Actualizar" and confirms the dialog. Finally it checks that the
 * screen, the toast and the application's current driver all hold the new values.
 */
package com.fenlero.driver.activity;

import android.app.Dialog;
import android.app.Activity;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;

/** Driver profile (ActPerfilConductor) from the home menu: the stored driver, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class PerfilConductorTest {

    @Test
    public void showsTheDriverAndRefreshesItFromTheServer() throws Exception {
        // Flujo.home() leaves the app on the home screen with driver 101 active.
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_perfil).performClick();
        // Waits up to 2000 ms for the profile screen to start, then gives it 500 ms to fill in the
        // stored driver.
        Activity perfil = AppHost.next(2000);
        AppHost.run(500);

        assertEquals("101", texto(perfil, R.id.apc_txvIdConductor));
        assertEquals("Juan Pérez Quispe", texto(perfil, R.id.apc_txvNombre));
        assertEquals("987654321", texto(perfil, R.id.apc_txvTelefono));
        assertEquals("Mañana", texto(perfil, R.id.apc_txvTurno));
        // The photo comes from the company's server (SERVER + /photo/{idConductor}.jpg).
        assertEquals(200, HistorialServiciosTest.ultimaLlamada(Backend.start(), "/photo/101.jpg").get("estado").getAsInt());

        // The company changes the driver's phone and shift; "Actualizar" downloads them again.
        Backend.start().datos().subDatoConductor("101", "telefonoMovil", "912345678");
        Backend.start().datos().subDatoConductor("101", "turno", "Tarde");
        perfil.findViewById(R.id.apc_btnActualizar).performClick();
        AppHost.run(300);
        Dialog hoja = ShadowDialog.getLatestDialog();
        // The refresh only runs after the dialog's positive button is tapped; the 2000 ms run
        // covers the download.
        hoja.findViewById(R.id.views_dlg_btnPositivo).performClick();
        AppHost.run(2000);

        assertEquals("912345678", texto(perfil, R.id.apc_txvTelefono));
        assertEquals("Tarde", texto(perfil, R.id.apc_txvTurno));
        assertEquals("Sus datos fueron actualizados.", ShadowToast.getTextOfLatestToast());
        // The refresh must also update the driver held by ApplicationClass, so other screens see
        // the new phone number.
        assertEquals("912345678", ApplicationClass.getInstance().getCurrentConductor().getTelefonoMovil());
    }

    /**
     * Reads a view's text; the cast fails if the id is not a TextView.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
