/*
 * Robolectric tests for the flight board screen, started directly as a plain intent. The filter
 * dialog is on top when the screen starts and reopens from the search menu item. buscar fills that
 * dialog, presses its positive button and waits for the reply. One test checks national
 * departures, international arrivals and a search with no match. The other registers 60 flights
 * and checks that the list loads in pages of 50.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flight board (ActVuelos), as the service-in-course screen opens it (a plain intent). */
@RunWith(RobolectricTestRunner.class)
public class VuelosTest {

    /** Sets the filter dialog on top and presses "Buscar". */
    private static void buscar(Activity vuelos, int tipo, int origen, String vuelo) {
        ((RadioButton) Vistas.dialogo().findViewById(tipo)).setChecked(true);
        // An origin of 0 leaves the origin check boxes untouched.
        if (origen != 0) ((CheckBox) Vistas.dialogo().findViewById(origen)).setChecked(true);
        ((EditText) Vistas.dialogo().findViewById(R.id.dlg_vuelos_edt_vuelo)).setText(vuelo);
        Vistas.aceptarDialogo();
        // The 1500 ms run lets the search reply arrive and the list be bound before the caller
        // reads it.
        AppHost.run(1500);
    }

    @Test
    public void salidasNacionalesLlegadasInternacionalesYSinVuelos() throws Exception {
        Flujo.home();
        Activity vuelos = AppHost.start(ActVuelos.class);
        assertTrue(AppHost.texts(vuelos).contains("Buscar vuelos"));

        buscar(vuelos, R.id.dlg_vuelos_rbt_salidas, R.id.dlg_vuelos_chb_nacional, "");
        List<String> textos = Vistas.textos(vuelos.findViewById(R.id.av_listHistorial));
        assertEquals(List.of("LA2047", "Cusco", "LATAM", "Demorado", "08:15", "08:30"), textos);

        // Reopens the filter dialog before each further search.
        shadowOf(vuelos).clickMenuItem(R.id.menu_vuelos_search);
        buscar(vuelos, R.id.dlg_vuelos_rbt_llegadas, R.id.dlg_vuelos_chb_internacional, "");
        textos = Vistas.textos(vuelos.findViewById(R.id.av_listHistorial));
        assertEquals(List.of("AA0917", "Miami", "American Airlines", "En vuelo", "11:30", "11:45"), textos);

        shadowOf(vuelos).clickMenuItem(R.id.menu_vuelos_search);
        buscar(vuelos, R.id.dlg_vuelos_rbt_salidas, 0, "ZZ999");
        assertTrue(AppHost.texts(vuelos).contains("No se encontraron vuelos."));
        // With no match, the loading view is hidden again and only the notice remains.
        assertEquals(android.view.View.GONE, vuelos.findViewById(R.id.av_layout_loading).getVisibility());
    }

    @Test
    public void tableroPorPaginasDeCincuenta() throws Exception {
        Backend backend = Flujo.preparar();
        Flujo.activar(Flujo.arrancar(), "MAGGY101");
        // Sixty international departures with codes H2101 to H2160 are more than one 50-row page.
        for (int i = 1; i <= 60; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("codvuelo", "H2" + (100 + i));
            v.addProperty("aerolinea", "Sky");
            v.addProperty("destino", "Santiago");
            v.addProperty("horaprogramada", "14:00");
            v.addProperty("horaestimada", "14:00");
            v.addProperty("estado", "Programado");
            v.addProperty("tipope", "S");
            v.addProperty("_origen", "I");
            backend.datos().registrarVuelo(v);
        }
        Activity vuelos = AppHost.start(ActVuelos.class);
        buscar(vuelos, R.id.dlg_vuelos_rbt_salidas, 0, "");

        RecyclerView lista = vuelos.findViewById(R.id.av_listHistorial);
        // The first page holds 50 rows.
        assertEquals(50, Vistas.filas(lista));
        lista.scrollToPosition(49);
        AppHost.run(100);
        // Scrolling to the last row adds one loading row: 50 + 1 = 51.
        assertEquals(51, Vistas.filas(lista));
        // The next page comes one second later, under the loading row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the 1100 ms idle the next page has replaced the loading row, bringing the count to
        // 62.
        assertEquals(62, Vistas.filas(lista));
    }
}
