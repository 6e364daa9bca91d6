/*
 * Tests the vehicle detail screen for a signed-in driver, using Robolectric. It starts from the
 * home screen that Flujo.home() reaches, then opens the detail activity directly and checks the
 * driver id and shift it shows. It then presses update and accepts the confirmation dialog.
 * Finally it checks two things: the backend received a wmObtenerDatosConductor request, and a
 * toast reported that the profile was updated.
 */
package com.fenlero.driver.activity.autos;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/**
 * The vehicle detail screen (ActVehiculoDetalle) of a signed-in driver. Nothing in the app starts
 * it yet, so the test opens it with its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiculoDetalleTest {

    @Test
    public void muestraAlConductorYActualizaSusDatosDelServidor() throws Exception {
        Activity home = Flujo.home();
        // The home activity only serves as the intent's context. AppHost.start launches the detail
        // screen on top of the session that Flujo.home() set up.
        Activity detalle = AppHost.start(ActVehiculoDetalle.class, new Intent(home, ActVehiculoDetalle.class));

        assertEquals("101", ((TextView) detalle.findViewById(R.id.apc_txvIdConductor)).getText().toString());
        assertEquals("Mañana", ((TextView) detalle.findViewById(R.id.apc_txvTurno)).getText().toString());

        detalle.findViewById(R.id.apc_btnActualizar).performClick();
        // The short wait lets the confirmation dialog appear before its positive button is looked
        // up. Without it, getLatestDialog could still be empty.
        AppHost.run(50);
        ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.views_dlg_btnPositivo).performClick();
        // The longer wait gives the request and its reply time to complete before the asserts read
        // the backend's calls and the latest toast.
        AppHost.run(1500);

        // The check searches the body ("cuerpo") of every call the backend recorded for the method
        // name, so the order of the calls does not matter.
        assertTrue(Backend.start().datos().llamadas().stream()
                .anyMatch(l -> l.get("cuerpo").getAsString().contains("wmObtenerDatosConductor")));
        assertEquals(detalle.getString(R.string.mp_perfil_conductor_actualizado), ShadowToast.getTextOfLatestToast());
    }
}
