/*
 * Covers e-mail and password sign-in through ActLogin, opened directly after the app is prepared
 * and started. ingresar fills both fields, presses verify and follows to whatever screen comes
 * next. With valid credentials the next screen is the vehicle list, and confirming a vehicle leads
 * home. A wrong password leaves the screen in place and shows the server's message as a toast. One
 * special password opens a hidden settings screen.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Espera;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.activity.deprecated.ActPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E-mail and password sign-in (ActLogin), the screen ActSplash opens for clients that sign in
 * (this build's client activates with a code, so the test opens it with that same intent).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Flujo.preparar();
        Flujo.arrancar();
    }

    private static Activity ingresar(String email, String clave) {
        Activity login = AppHost.start(ActLogin.class);
        ((EditText) login.findViewById(R.id.al_edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.al_edtClave)).setText(clave);
        login.findViewById(R.id.al_btnVerificar).performClick();
        // Waits up to 4000 ms for the screen the click leads to and returns it.
        return AppHost.follow(login, 4000);
    }

    @Test
    public void correoYClaveLlevanAVehiculosYElegirUnoAbreInicio() {
        Activity vehiculos = ingresar("maria.torres@maggytaxi.pe", "clave102");

        assertEquals(ActVehiculoListado.class, vehiculos.getClass());
        // The signed-in driver is 102, the one whose e-mail was used, not the 101 of the
        // code-activation flows.
        assertEquals("102", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        RecyclerView lista = vehiculos.findViewById(R.id.ar_listReserva);
        // The short run lets the RecyclerView lay out its rows; without it the holder for position
        // 3 may not exist yet.
        AppHost.run(50);
        lista.findViewHolderForAdapterPosition(3).itemView.performClick();

        Dialog detalle = ShadowDialog.getLatestDialog();
        TextView placa = detalle.findViewById(R.id.dlg_registro_reservas_dir_o);
        assertEquals("ACM-3PT", placa.getText().toString());
        // The list waits for the driver's choice in the dialog.
        assertFalse(vehiculos.isFinishing());
        assertTrue(detalle.isShowing());
        // This button id comes from the library's R class, so the dialog layout is the library's.
        detalle.findViewById(pe.com.selnelia.R.id.views_dlg_btnPositivo).performClick();
        assertEquals(ActFragPosicionActual.class, AppHost.follow(vehiculos, 3000).getClass());
    }

    @Test
    public void claveErradaMuestraMensajeDelServidor() {
        Activity login = AppHost.start(ActLogin.class);
        ((EditText) login.findViewById(R.id.al_edtEmail)).setText("maria.torres@maggytaxi.pe");
        ((EditText) login.findViewById(R.id.al_edtClave)).setText("otra");
        login.findViewById(R.id.al_btnVerificar).performClick();

        // Waits up to 5 s for any toast. next(200) returning null then shows that no screen was
        // opened.
        assertTrue(Espera.hasta(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals(null, AppHost.next(200));
        assertEquals("El correo o la clave no son correctos.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claveDePreferenciasAbrePantallaOculta() {
        // With the password "preferencias", even an unknown e-mail opens ActPreferences.
        assertTrue(ingresar("x@y.pe", "preferencias") instanceof ActPreferences);
    }
}
