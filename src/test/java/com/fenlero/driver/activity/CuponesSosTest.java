/*
 * Covers SOS coupons from the home menu. The tests read the balance, redeem today plus a day
 * picked by the driver, list used and scheduled coupons, cancel a scheduled one, and check the
 * answer when there is no network. Coupon requests made by the server itself are seeded through
 * canjearEnServidor before activation, so the app's first load already sees them. Assertions
 * compare on-screen texts, which are collected by walking the visible views, with the activations
 * the backend holds for driver 101. The network tests save and restore the shadow connectivity
 * state in a finally block.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.cupon.ActCanjearCuponesSos;
import com.fenlero.driver.activity.fragment.FragCuponesHistorial;
import com.fenlero.driver.activity.fragment.FragCuponesProgramados;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SOS coupons from the home menu: the balance, redeeming days, and my coupons (used and scheduled). */
@RunWith(RobolectricTestRunner.class)
public class CuponesSosTest {

    /**
     * Pattern for the dates sent to the backend and read back from it, always formatted with
     * Locale.ENGLISH.
     */
    private static final String FORMATO_FECHA = "yyyy-MM-dd";

    @Test
    public void balanceThenRedeemTodayAndTomorrow() throws Exception {
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_cupones).performClick();
        // The coupons screen opens as a new activity; the 1500 wait lets its balance request
        // return before the counters are read.
        Activity cupones = AppHost.next(2000);
        AppHost.run(1500);
        // Seed driver 101: 10 coupons, 2 used in May 2024.
        assertEquals("08", texto(cupones, R.id.item_cupones_disponibles));
        assertEquals("02", texto(cupones, R.id.item_cupones_usados));
        assertTrue(texto(cupones, R.id.item_fecha_afiliacion).endsWith("2024"));

        cupones.findViewById(R.id.item_btn_canjear_cupon).performClick();
        Activity canjear = AppHost.next(2000);
        assertEquals(ActCanjearCuponesSos.class, canjear.getClass());
        // A fresh redeem starts at one coupon, for today only.
        assertEquals("1", texto(canjear, R.id.item_total_cupones_solicitados));
        canjear.findViewById(R.id.item_fecha_fin_cupon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar manana = dia(1);
        // The date is set on the dialog's DatePicker and confirmed, which moves the end date to
        // tomorrow.
        picker.getDatePicker().updateDate(manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        // Today and tomorrow make two coupons requested.
        assertEquals("2", texto(canjear, R.id.item_total_cupones_solicitados));

        canjear.findViewById(R.id.item_btn_canjear_cupon).performClick();
        AppHost.run(1500);
        assertTrue(AppHost.texts(canjear).contains("Sus cupones fueron canjeados."));
        List<JsonObject> activaciones = activaciones(Backend.start());
        JsonObject nueva = activaciones.get(activaciones.size() - 1);
        // The newest activation spans today to tomorrow, for 2 coupons, matching what the screen
        // showed.
        assertEquals(fecha(dia(0)), nueva.get("fechaInicio").getAsString());
        assertEquals(fecha(manana), nueva.get("fechaFin").getAsString());
        assertEquals(2, nueva.get("nroCupones").getAsInt());

        // Back returns RESULT_OK and the balance is asked again.
        canjear.findViewById(R.id.item_toolbar_imb_back).performClick();
        assertTrue(canjear.isFinishing());
        // The result is handed to the coupons screen by hand, as onActivityResult would receive
        // it.
        shadowOf(cupones).receiveResult(canjear.getIntent(), shadowOf(canjear).getResultCode(), shadowOf(canjear).getResultIntent());
        AppHost.run(1500);
        // Worked example: 8 available minus 2 redeemed leaves 06, and the 2 used plus 2 redeemed
        // make 04.
        assertEquals("06", texto(cupones, R.id.item_cupones_disponibles));
        assertEquals("04", texto(cupones, R.id.item_cupones_usados));
    }

    @Test
    public void myCouponsTabsAndCancellingAScheduledOne() throws Exception {
        Backend backend = Flujo.preparar();
        // Schedules days +2 to +3 (two coupons) on the server before the app starts, so the
        // scheduled tab has an entry to cancel.
        canjearEnServidor(backend, 2, 3);
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        FragmentActivity mis = abrirMisCupones(home);

        View historial = fragmento(mis, FragCuponesHistorial.class).getView();
        List<String> textos = textos(historial);
        // The expected history line parses the seeded request date with the ISO pattern and
        // formats it with the screen's pattern in the default locale, so it matches under
        // whichever locale the test runs.
        assertTrue(textos.toString(), textos.contains("Solicitado el " + new SimpleDateFormat("dd MMMM yyyy").format(
                new SimpleDateFormat(FORMATO_FECHA, Locale.ENGLISH).parse("2024-05-02"))));
        assertTrue(textos.contains("Total usados"));

        View programados = fragmento(mis, FragCuponesProgramados.class).getView();
        assertTrue(textos(programados).contains("Total cupones"));
        RecyclerView lista = programados.findViewById(R.id.fcs_listCuponesProgamados);
        // Cancels the first scheduled entry, then confirms in the alert dialog.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cancelar_cupon).performClick();
        AppHost.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alerta_confirmar).performClick();
        AppHost.run(2000);

        assertEquals(View.VISIBLE, programados.findViewById(R.id.lytListaCupones).getVisibility());
        // The list area is visible and shows the empty message, because its only entry was
        // cancelled.
        assertTrue(textos(programados).contains("No tiene cupones programados."));
        // Two activations before the cancel, the seeded one and the server redeem, leave one after
        // it.
        assertEquals(1, activaciones(backend).size());
    }

    @Test
    public void withoutSignalRedeemAndCancelShowTheReason() throws Exception {
        Backend backend = Flujo.preparar();
        // Schedules a single day, +2, so a cancellable entry exists.
        canjearEnServidor(backend, 2, 2);
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");
        FragmentActivity mis = abrirMisCupones(home);
        View programados = fragmento(mis, FragCuponesProgramados.class).getView();

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the finally block can restore connectivity for
        // later tests.
        NetworkInfo red = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            RecyclerView lista = programados.findViewById(R.id.fcs_listCuponesProgamados);
            lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cancelar_cupon).performClick();
            AppHost.run(300);
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alerta_confirmar).performClick();
            AppHost.run(500);
            Dialog negado = ShadowDialog.getLatestDialog();
            assertEquals(" Fuera de cobertura.", ((TextView) negado.findViewById(R.id.dlg_txv_tiempo)).getText().toString());
            // The activation count is still 2, so the cancel never reached the backend.
            assertEquals(2, activaciones(backend).size());

            Activity canjear = AppHost.start(ActCanjearCuponesSos.class);
            canjear.findViewById(R.id.item_btn_canjear_cupon).performClick();
            AppHost.run(500);
            Dialog rechazo = ShadowDialog.getLatestDialog();
            assertEquals("Fuera de cobertura.", ((TextView) rechazo.findViewById(R.id.dlg_txv_mensaje_respuesta)).getText().toString());
            // Without a network the redeem dialog shows only the coverage reason, and the
            // invalid-date message stays hidden.
            assertEquals(View.GONE, rechazo.findViewById(R.id.dlg_mensaje_fecha_invalida).getVisibility());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(red);
        }
    }

    private static FragmentActivity abrirMisCupones(Activity home) {
        home.findViewById(R.id.apa_menu_mis_cupones).performClick();
        // The cast holds because the screen hosts the historial and programados fragments; the
        // 1500 wait lets both load their lists.
        FragmentActivity mis = (FragmentActivity) AppHost.next(2000);
        AppHost.run(1500);
        return mis;
    }

    /** The driver redeemed these days (from today) elsewhere: the server's own redeem. */
    private static void canjearEnServidor(Backend backend, int desde, int hasta) {
        // The request mimics a server-side redeem for driver 101 between today+desde and
        // today+hasta.
        JsonObject pedido = new JsonObject();
        pedido.addProperty("idConductor", "101");
        pedido.addProperty("fechaInicio", fecha(dia(desde)));
        pedido.addProperty("fechaTermino", fecha(dia(hasta)));
        // The count includes both ends: for desde 2 and hasta 3 it is 3 - 2 + 1 = 2.
        pedido.addProperty("cantCupones", hasta - desde + 1);
        // The test stops at once unless the server answers with idResultado 2.
        assertEquals(2, backend.datos().fnCanjearCupon(pedido).get("idResultado").getAsInt());
    }

    private static List<JsonObject> activaciones(Backend backend) {
        List<JsonObject> l = new ArrayList<>();
        // Reads driver 101's activations array from the backend, in the order the backend keeps
        // it.
        for (JsonElement e : backend.datos().cupones("101").getAsJsonArray("activaciones")) l.add(e.getAsJsonObject());
        return l;
    }

    private static <T extends Fragment> T fragmento(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the given class and fails with an AssertionError when the
        // screen holds none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Returns now shifted by masDias days: 0 is today and 1 is tomorrow, and the time of day is
     * kept.
     */
    private static Calendar dia(int masDias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, masDias);
        return c;
    }

    private static String fecha(Calendar c) {
        return new SimpleDateFormat(FORMATO_FECHA, Locale.ENGLISH).format(c.getTime());
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Texts are collected depth-first, in view order, so their position in the list follows the
     * layout.
     */
    private static List<String> textos(View raiz) {
        List<String> out = new ArrayList<>();
        juntar(raiz, out);
        return out;
    }

    private static void juntar(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so rows of a
        // hidden list are never collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only TextViews with non-empty text are added, including subclasses such as buttons.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) juntar(g.getChildAt(i), out);
        }
    }
}
