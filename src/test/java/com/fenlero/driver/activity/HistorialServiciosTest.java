/*
 * Robolectric tests of the service history screen opened from home's history menu. The first test
 * checks this week's finished services, the idMovil sent in the list request, the detail sheet of
 * service 2002 and its photo button, then adds a service to the previous week and checks that its
 * time shows in 12-hour form. The second test checks that an empty previous week swaps the list
 * for the empty view. ultimaLlamada finds the last backend call recorded for a route.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.util.Enums;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service history (ActHistorialServicios) from the home menu, against the backend's finished services. */
@RunWith(RobolectricTestRunner.class)
public class HistorialServiciosTest {

    @Test
    public void weekListDetailSheetAndVoucherPhoto() throws Exception {
        Backend backend = Flujo.preparar();
        backend.datos().subParametro("TOMAR_FOTO_VALE", "1");
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        home.findViewById(R.id.apa_menu_historial).performClick();
        Activity historial = AppHost.next(2000);
        AppHost.run(1500);

        List<String> textos = AppHost.texts(historial);
        assertTrue(textos.toString(), textos.contains("Av. Pardo 200, Miraflores"));
        assertTrue(textos.contains("Av. Camino Real 456, San Isidro"));
        assertTrue(textos.contains("Efectivo"));
        assertTrue(textos.contains("Vale"));
        // The vehicle of driver 101 (201) goes as idMovil, not the driver id.
        JsonObject llamada = ultimaLlamada(backend, "/api/conductor/listarHistorialServicio");
        assertTrue(llamada.toString(), llamada.get("query").getAsString().contains("idMovil=201"));

        RecyclerView lista = historial.findViewById(R.id.ahc_listHistorial);
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the list
        // must be bound first, which the 1500 ms run above allows; position 1 is service 2002, as
        // the title shows.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.run(300);
        Dialog hoja = ShadowDialog.getLatestDialog();
        assertTrue(hoja.isShowing());
        assertEquals("Servicio - 2002", texto(hoja, R.id.views_dlg_txvTitulo));
        assertEquals("0001-0004512", texto(hoja, R.id.dlg_hist_serv_nro_ticket));
        assertEquals("Av. Primavera 1200, Surco", texto(hoja, R.id.dlg_hist_serv_dir_d));
        assertEquals("Normal", texto(hoja, R.id.dlg_hist_serv_tserv));
        assertTrue(texto(hoja, R.id.dlg_hist_serv_totals).startsWith("S/"));

        // "Tomar foto" asks the photo screen for the voucher of 2002.
        hoja.findViewById(R.id.views_dlg_btnNegativo).performClick();
        // The application shadow only records the started intent, so the photo screen is checked
        // but never created here.
        Intent pedido = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ActFotoVale.class.getName(), pedido.getComponent().getClassName());
        assertEquals(2002, pedido.getIntExtra("idServicio", 0));
        assertEquals(Enums.ProcessFoto.FOTO_VALE, pedido.getSerializableExtra("EXTRA_PROCESS_FOTO"));

        // A trip of the previous week finished at 12:20 (the server's 24-hour time) reads 12:20 PM.
        JsonObject viaje = new JsonObject();
        viaje.addProperty("idConductor", "101");
        viaje.addProperty("totalServicio", 15.0);
        // The date is seven days of 86,400,000 ms back from now, formatted dd/MM/yyyy in
        // Locale.US, with the fixed time 12:20:00 appended.
        viaje.addProperty("dtfechaServicio", new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                .format(new Date(System.currentTimeMillis() - 7 * 86400000L)) + " 12:20:00");
        backend.datos().fnCrearServicioPorConductor(viaje);
        // Stepping back a week makes the new trip row 0 of the same list view.
        historial.findViewById(R.id.ahc_imb_previous).performClick();
        AppHost.run(1500);
        String fila = ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_hs_fecha)).getText().toString();
        // 12:20 is past noon, so the 12-hour form must read 12:20 PM, not 00:20 or AM.
        assertTrue(fila, fila.contains("12:20") && fila.endsWith("PM"));
    }

    @Test
    public void previousWeekWithoutServicesShowsEmptyView() throws Exception {
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_historial).performClick();
        Activity historial = AppHost.next(2000);
        AppHost.run(1500);
        // The week label is kept so the assertion below can prove the step back happened.
        String semana = ((TextView) historial.findViewById(R.id.ahsg_txvMonth)).getText().toString();

        historial.findViewById(R.id.ahc_imb_previous).performClick();
        AppHost.run(1500);

        assertFalse(semana.equals(((TextView) historial.findViewById(R.id.ahsg_txvMonth)).getText().toString()));
        assertEquals(View.VISIBLE, historial.findViewById(R.id.ahc_layout_empty).getVisibility());
        assertEquals(View.GONE, historial.findViewById(R.id.ahc_layout_main).getVisibility());
        assertTrue(AppHost.texts(historial).contains("No hay servicios en esta semana."));
    }

    /**
     * Scans all recorded calls in order and keeps the last whose "ruta" matches the route,
     * ignoring case; returns null when none matches.
     */
    static JsonObject ultimaLlamada(Backend backend, String ruta) {
        JsonObject ultima = null;
        for (JsonObject l : backend.datos().llamadas()) {
            if (l.get("ruta").getAsString().equalsIgnoreCase(ruta)) ultima = l;
        }
        return ultima;
    }

    private static String texto(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
