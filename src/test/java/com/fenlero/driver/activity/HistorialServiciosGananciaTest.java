/*
 * Robolectric tests of the weekly earnings screen opened from home's earnings menu item. With seed
 * driver 101 the screen shows this week's counts by payment type, and stepping back a week clears
 * the figures and shows the no-services message. A driver activated with MAGGY102 sees that
 * message on first open. The helper abrir taps the menu and waits for the screen's data, and texto
 * reads one TextView.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.widget.TextView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Earnings of the week (ActHistorialServiciosGanancia) from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class HistorialServiciosGananciaTest {

    private static final String SIN_SERVICIOS = "No se encontraron servicios para esta fecha";

    @Test
    public void weekFiguresThenAnEmptyWeekClearsThem() throws Exception {
        Activity ganancia = abrir(Flujo.home());

        // Seed driver 101 finished 2001 (cash) and 2002 (voucher) this week.
        assertEquals("2", texto(ganancia, R.id.ahsg_txvTotalServicios));
        assertEquals("1", texto(ganancia, R.id.ahsg_txvCantEfectivo));
        assertEquals("1", texto(ganancia, R.id.ahsg_txvCantVale));
        assertEquals("0", texto(ganancia, R.id.ahsg_txvCantCredito));
        // Only the "S/" prefix is checked, not the amount.
        assertTrue(texto(ganancia, R.id.ahsg_txvTotalProducido).startsWith("S/"));

        ganancia.findViewById(R.id.ahsg_imbPrevious).performClick();
        AppHost.run(1500);

        assertTrue(AppHost.texts(ganancia).contains(SIN_SERVICIOS));
        for (int id : new int[]{R.id.ahsg_txvTotalServicios, R.id.ahsg_txvCantEfectivo, R.id.ahsg_txvCantVale,
                R.id.ahsg_txvGananciaEfectivo, R.id.ahsg_txvGananciaVale, R.id.ahsg_txvTotalProducido}) {
            assertEquals("", texto(ganancia, id));
        }
    }

    @Test
    public void firstWeekWithoutServicesShowsTheMessage() throws Exception {
        Flujo.preparar();
        // The activation code differs from the MAGGY101 of the seed driver 101, so the screen
        // opens for another driver.
        Activity ganancia = abrir(Flujo.activar(Flujo.arrancar(), "MAGGY102"));

        List<String> textos = AppHost.texts(ganancia);
        assertTrue(textos.toString(), textos.contains(SIN_SERVICIOS));
        assertEquals("", texto(ganancia, R.id.ahsg_txvTotalServicios));
    }

    private static Activity abrir(Activity home) {
        home.findViewById(R.id.apa_menu_ganancias).performClick();
        Activity ganancia = AppHost.next(2000);
        // The 1500 ms lets the screen's week query come back before the fields are read.
        AppHost.run(1500);
        return ganancia;
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
