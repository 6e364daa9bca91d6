/*
 * Drives the activation screen against the backend replacement that Flujo.preparar returns, one
 * scenario per test: a valid code, a rejected code, the terms checkbox, sign-in with a plate, the
 * hour-based instance code and a retry of the master download. Company parameters are seeded with
 * parametro before Flujo.arrancar opens the screen, because the screen reads them as it starts.
 * verificar only types the code and taps, while Flujo.activar also follows to the next screen.
 * Assertions read the application singleton, the preferences and the calls and data the backend
 * recorded.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Espera;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.Parameters;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Driver activation on ActCodigoActivacion, from the launcher, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActivacionTest {

    /**
     * Set fresh in setUp for every test; it is used to read what reached the server side, such as
     * calls and driver records.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Flujo.preparar();
    }

    @Test
    public void codigoValidoGuardaConductorYMaestrosYAbreInicio() {
        // A valid code ends on the home screen, ActFragPosicionActual, with driver 101 as the
        // current conductor.
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");

        assertEquals(ActFragPosicionActual.class, home.getClass());
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        assertEquals("101", conductor.getIdConductor());
        assertEquals("inicioJornada", ApplicationClass.getInstance().getEstadoConductor());
        assertTrue(Parameters.mapaCalorActivo(home));
        // The server's record for driver 101 keeps the app version that the device sent during
        // activation.
        JsonObject enServidor = backend.datos().conductor("101");
        assertEquals("2.5.0.1", enServidor.get("_versionApp").getAsString());
    }

    @Test
    public void codigoErradoMuestraMensajeDelServidor() {
        // verificar is used instead of Flujo.activar because a rejected code must leave the app on
        // this screen.
        verificar(Flujo.arrancar(), "MAGGY999");

        assertTrue(Espera.hasta(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("El código de activación MAGGY999 no es válido.", ShadowToast.getTextOfLatestToast());
        // No new activity within 200 and no saved driver: the rejection changes nothing locally.
        assertEquals(null, AppHost.next(200));
        assertEquals(null, ApplicationClass.getInstance().getCurrentConductor());
    }

    @Test
    public void sinAceptarTerminosAvisaYNoEnvia() {
        // With this parameter present, the screen requires the terms checkbox before it sends the
        // code.
        parametro("MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR", "https://maggytaxi.pe/terminos");
        Activity activacion = Flujo.arrancar();
        // The call count is taken before the tap, so an unchanged count proves the tap sent
        // nothing.
        int llamadas = backend.datos().llamadas().size();

        verificar(activacion, "MAGGY101");
        // Gives the main looper 200 to post the toast before it is read.
        AppHost.run(200);

        assertEquals("Debe aceptar los términos y condiciones.", ShadowToast.getTextOfLatestToast());
        assertEquals(llamadas, backend.datos().llamadas().size());

        ((CheckBox) activacion.findViewById(R.id.codactivacion_chk_terminos)).setChecked(true);
        // Once the box is checked, the same screen and code activate normally.
        assertEquals(ActFragPosicionActual.class, Flujo.activar(activacion, "MAGGY101").getClass());
    }

    @Test
    public void conPlacaValidaPorRestYAbreInicio() {
        // The plate parameter makes the plate field visible; it must be stored before arrancar
        // opens the screen.
        parametro("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1");
        Activity activacion = Flujo.arrancar();
        assertEquals(View.VISIBLE, activacion.findViewById(R.id.aca_viewPlaca).getVisibility());

        ((EditText) activacion.findViewById(R.id.aca_edtPlaca)).setText("XYZ-999");
        verificar(activacion, "MAGGY101");
        assertTrue(Espera.hasta(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // A plate that does not belong to the driver is refused with the server's message, and the
        // test stays on this screen.
        assertEquals("La placa XYZ-999 no corresponde al conductor.", ShadowToast.getTextOfLatestToast());

        ((EditText) activacion.findViewById(R.id.aca_edtPlaca)).setText("ABC-123");
        Activity home = Flujo.activar(activacion, "MAGGY101");

        assertEquals(ActFragPosicionActual.class, home.getClass());
        // A successful plate sign-in calls the REST validation route with the plate as a path
        // segment.
        assertTrue(backend.datos().llamadas().stream()
                .anyMatch(l -> l.get("ruta").getAsString().contains("wmValidarUsuarioPlaca/ABC-123/")));
        assertEquals("ABC-123", ApplicationClass.getInstance().getCurrentConductor().getPlaca());
    }

    @Test
    public void codigoDeHoraAbreSelectorDeInstanciaYReiniciaEnLaElegida() {
        Activity activacion = Flujo.arrancar();
        // The code is built from the current date and hour with this pattern, so it only matches
        // when the test runs, and the screen answers it with the instance picker instead of
        // activating.
        String codigo = DateFormat.format("9yyyyhhMMhhdd9", new Date()).toString();
        verificar(activacion, codigo);
        AppHost.run(100);

        View hoja = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView lista = hoja.findViewById(R.id.dlg_instancia_list);
        assertEquals(3, lista.getAdapter().getItemCount());
        // The list holds three instances; the third one, at position 2, is chosen.
        lista.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.run(100);
        // The dialog's positive button applies the choice and restarts the app on the activation
        // screen, which follow picks up within 3000.
        hoja.findViewById(pe.com.selnelia.R.id.views_dlg_btnPositivo).performClick();
        Activity reinicio = AppHost.follow(activacion, 3000);

        assertEquals("DESARROLLO", SDPreference.fnRead(reinicio, "PREF_KEY_INSTANCIA"));
        assertEquals(ActCodigoActivacion.class, reinicio.getClass());
        assertEquals("DESARROLLO", ((TextView) reinicio.findViewById(R.id.aca_txvInstancia)).getText().toString());
    }

    /**
     * With the plate the driver is validated by REST; if the main SOAP server then fails the master
     * download, the one retry must go to the backup server (the retried request reads the stored
     * driver's flag, so the retry has to switch that one).
     */
    @Test
    public void reintentoDeMaestrosVaAlServidorDeRespaldo() {
        parametro("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1");
        Activity activacion = Flujo.arrancar();
        // The stored SOAP service address is pointed at an unreachable local port, so the master
        // download on the main server fails and only the retry can succeed.
        SDPreference.fnWrite(activacion, "key_ServiceName", "http://127.0.0.1:1/ws/wsServiciosConductor.asmx");

        ((EditText) activacion.findViewById(R.id.aca_edtPlaca)).setText("ABC-123");
        verificar(activacion, "MAGGY101");
        // Espera.conReloj advances the clock for up to 8000, so the failed call and its retry both
        // finish before the home screen is checked.
        Activity home = Espera.conReloj(activacion, 8000);

        assertEquals(ActFragPosicionActual.class, home.getClass());
        // The retry switched the stored driver's backup flag, which is where the retried request
        // reads it.
        assertTrue(ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
        // After this activation, the plate sign-in parameter reads as off on the home screen.
        assertFalse(Parameters.inicioSesionConPlaca(home));
    }

    /** Types the code and taps "Verificar", without following where the app goes. */
    private static void verificar(Activity activacion, String codigo) {
        ((EditText) activacion.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        // Only taps; the caller chooses whether to follow, wait for a toast or check a dialog.
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
    }

    /** A company parameter in the app's database, as the master download stores it. */
    static void parametro(String nombre, String valor) {
        BeanParametro p = new BeanParametro();
        // The id is derived from the name: hashCode % 90 lies between -89 and 89, its absolute
        // value between 0 and 89, so ids fall in 900..989. The same name always gives the same id,
        // and different names may share one.
        p.setIdParametro(900 + Math.abs(nombre.hashCode() % 90));
        p.setNombreParametro(nombre);
        p.setValorParametro(valor);
        // Writes through the same DAO method the master download uses, so the app reads the
        // parameter as if the server had sent it.
        new DaoMaestros(AppHost.app()).fnGrabarParametro(Collections.singletonList(p));
    }
}
