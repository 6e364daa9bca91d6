/*
 * Records a finished service by hand through ActCrearServicio. abrir seeds the backend parameter
 * that shows the menu entry, activates driver 101 and opens the screen from the home menu. The
 * helpers then fill the form the way a driver would: zones through the autocomplete's suggestion
 * list, and date and time through their picker dialogs. The full test confirms the dialog and
 * checks the fields the backend stored. The second test leaves the time unset and checks that
 * nothing was sent.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A finished service recorded by hand (ActCrearServicio), from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class CrearServicioTest {

    /**
     * Assigned in abrir, so every test reads the backend it activated against.
     */
    private Backend backend;

    /**
     * The parameter is set on the backend before activation, so it is already in place when the
     * app loads its data and builds the home menu.
     */
    private Activity abrir() throws Exception {
        backend = Flujo.preparar();
        backend.datos().subParametro("PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO", "1");
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        return Vistas.abrirMenu(home, R.id.apa_menu_crear_servicio);
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Types the first letters of a zone and picks the suggestion, as the driver does. */
    static void elegirZona(AutoCompleteTextView campo, String letras) {
        // The field gets focus first because the suggestion list is shown for a focused field.
        campo.requestFocus();
        campo.setText(letras);
        // Waits 300 so the adapter can filter on the typed letters before the list is shown.
        AppHost.run(300);
        campo.showDropDown();
        AppHost.run(100);
        // DPAD_DOWN highlights the first suggestion and ENTER picks it; each key is sent as a down
        // event and an up event, like a real key press.
        for (int tecla : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
            campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
        }
        AppHost.run(100);
    }

    /**
     * Returns the chosen day as dd/MM/yyyy, the form in which the backend receives the service
     * date.
     */
    private static String elegirFechaYHora(Activity crear, Calendar dia, int hora, int minuto) {
        crear.findViewById(R.id.cs_btnFechaServicio).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date and time are set on the dialogs directly and confirmed with their positive buttons,
        // which triggers the screen's listeners.
        fecha.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        crear.findViewById(R.id.cs_btnHoraServicio).performClick();
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        reloj.updateTime(hora, minuto);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dia.getTime());
    }

    @Test
    public void registrarServicioTerminadoConEmpresaFechaHoraZonasYMonto() throws Exception {
        Activity crear = abrir();
        assertTrue(AppHost.texts(crear).contains("Maggy Taxi"));
        ((Spinner) crear.findViewById(R.id.cs_cbEmpresa)).setSelection(1);
        AppHost.run(100);
        escribir(crear, R.id.cs_edtNumeroVale, "0001-0009999");
        escribir(crear, R.id.cs_edtTarifa, "25.5");
        escribir(crear, R.id.cs_edtPasajero, "Luis Fernández");
        escribir(crear, R.id.cs_edtPeaje, "3");
        escribir(crear, R.id.cs_edtDireccionOrigen, "Av. Larco 1150");
        escribir(crear, R.id.cs_edtDireccionDestino, "Av. Camino Real 456");
        // Yesterday is used so the service date lies in the past, as a finished service's date
        // would.
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        String dia = elegirFechaYHora(crear, ayer, 9, 5);
        // The screen appends 59 seconds to the picked time, so 9:05 shows as 09:05:59.
        assertEquals("09:05:59", ((android.widget.TextView) crear.findViewById(R.id.cs_btnHoraServicio)).getText().toString());
        elegirZona(crear.findViewById(R.id.filtrocombo_txvc_origen), "Mira");
        elegirZona(crear.findViewById(R.id.filtrocombo_txvc_destino), "San I");

        crear.findViewById(R.id.cs_btnCrearServicio).performClick();
        AppHost.run(100);
        assertTrue(AppHost.texts(crear).contains("¿Está seguro de los datos ingresados?"));
        // Accepts the confirmation dialog; the 2000 wait covers the send and the screen closing.
        Vistas.aceptarDialogo();
        AppHost.run(2000);

        assertEquals("El servicio fue creado exitosamente", Vistas.ultimoToast());
        assertTrue(crear.isFinishing());
        List<JsonObject> servicios = backend.datos().servicios();
        // The backend appends new services, so the last entry is the one just created.
        JsonObject nuevo = servicios.get(servicios.size() - 1);
        assertEquals("0001-0009999", nuevo.get("nroVale").getAsString());
        // The stored date joins the picker's day with the displayed time, in the example yesterday
        // plus " 09:05:59".
        assertEquals(dia + " 09:05:59", nuevo.get("dtfechaServicio").getAsString());
        assertEquals(2, nuevo.get("idEmpresa").getAsInt());
        assertEquals(25.5, nuevo.get("totalServicio").getAsDouble(), 0.001);
        // The origin zone chosen by typing "Mira" is stored as zone 1.
        assertEquals(1, nuevo.get("_zonaOrigen").getAsInt());
        assertEquals("Av. Camino Real 456", nuevo.get("dirDestino").getAsString());
        // A service created by hand is stored already finished and linked to driver 101.
        assertEquals(Datos.SERV_TERMINADO, nuevo.get("flagEstado").getAsInt());
        assertEquals("101", nuevo.get("_idConductor").getAsString());
    }

    @Test
    public void sinHoraNoSeEnvia() throws Exception {
        Activity crear = abrir();
        int antes = backend.datos().servicios().size();
        escribir(crear, R.id.cs_edtNumeroVale, "0001-0009999");
        escribir(crear, R.id.cs_edtTarifa, "25.5");
        escribir(crear, R.id.cs_edtPasajero, "Luis Fernández");
        crear.findViewById(R.id.cs_btnFechaServicio).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);

        crear.findViewById(R.id.cs_btnCrearServicio).performClick();
        AppHost.run(500);

        // The missing time is caught on the device: the screen stays open and the backend's count
        // of services is unchanged.
        assertEquals("Ingrese la hora del servicio", Vistas.ultimoToast());
        assertFalse(crear.isFinishing());
        assertEquals(antes, backend.datos().servicios().size());
    }
}
