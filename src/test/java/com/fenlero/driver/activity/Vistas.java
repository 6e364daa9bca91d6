package com.fenlero.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do with the app's views (menu, rows, dialogs, going back). */
final class Vistas {

    private Vistas() {
    }

    /** Taps a home menu item and opens the screen it starts, once its first replies came back. */
    static Activity abrirMenu(Activity home, int item) {
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // screens the app opened before (e.g. from a push) are not the one asked for
        }
        home.findViewById(item).performClick();
        Activity pantalla = AppHost.next(2000);
        if (pantalla == null) throw new AssertionError("the menu item opened nothing");
        AppHost.run(1500);
        return pantalla;
    }

    /** The visible texts of a view and its children. */
    static List<String> textos(View vista) {
        List<String> out = new ArrayList<>();
        juntar(vista, out);
        return out;
    }

    private static void juntar(View vista, List<String> out) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            out.add(((TextView) vista).getText().toString());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) juntar(((ViewGroup) vista).getChildAt(i), out);
        }
    }

    /** Taps the row of a list whose texts include the text. */
    static void tocarFila(ViewGroup lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (textos(fila).contains(texto)) {
                if (lista instanceof android.widget.ListView) {
                    android.widget.ListView lv = (android.widget.ListView) lista;
                    int pos = lv.getFirstVisiblePosition() + i;
                    lv.performItemClick(fila, pos, lv.getItemIdAtPosition(pos));
                } else {
                    fila.performClick();
                }
                AppHost.run(300);
                return;
            }
        }
        throw new AssertionError("no row with " + texto + " in " + textos(lista));
    }

    /** The library dialog on top (bottom sheet or alert). */
    static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the positive button of the library dialog on top. */
    static void aceptarDialogo() {
        dialogo().findViewById(R.id.views_dlg_btnPositivo).performClick();
    }

    /** Rows in a RecyclerView, counted as the adapter holds them. */
    static int filas(RecyclerView lista) {
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getItemCount();
    }

    /** The text of the last toast (the library's own toast layout or a plain one). */
    static String ultimoToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            List<String> t = textos(toast.getView());
            if (!t.isEmpty()) return t.get(0);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The next activity of this app the app started within {@code millis} (not opened), or null. */
    static Intent siguienteIntent(long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (true) {
            AppHost.run(50);
            Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(AppHost.app().getPackageName())) {
                return intent;
            }
            if (System.currentTimeMillis() > fin) return null;
        }
    }
}
