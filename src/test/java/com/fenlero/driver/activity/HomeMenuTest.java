/*
 * Tests the home screen's side menu. In the first test, each listed item must be visible and must
 * start its activity class, the tutorial item must open a video link, and the stop item must open
 * the zone screen in its stop mode. The second test sets company parameters before activation,
 * then checks which items are hidden or shown. It also checks that the create-service intents
 * carry the last known position, and that no zone or nearby-driver request is ever made. pulsar
 * captures the intent a click starts without opening the target screen.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.Rastreo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /** Clicks the menu item and returns the intent the app started (the screen is not opened). */
    private static Intent pulsar(Activity home, int idOpcion) {
        // Clearing first makes the intent returned below the one this click started, not one left
        // over from an earlier step.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        home.findViewById(idOpcion).performClick();
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        // Falls back to the activity's own started-activity queue. It returns null when neither
        // queue got anything, so callers that read getComponent would then fail.
        return intent != null ? intent : shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheScreensNothingElseStarts() throws Exception {
        Activity home = Flujo.home();
        // Flujo.home lands on ActFragPosicionActual, the screen that owns these menu ids.
        assertEquals(ActFragPosicionActual.class, home.getClass());

        // A LinkedHashMap keeps insertion order, so items are tried in the order listed and a
        // failure points at the first broken item.
        Map<Integer, Class<?>> opciones = new LinkedHashMap<>();
        opciones.put(R.id.apa_menu_servicios_preasignados, ActServiciosPreAsig.class);
        opciones.put(R.id.apa_menu_ofertas, ActOfertas.class);
        opciones.put(R.id.apa_menu_recuperar_servicio, ActServicioCurso.class);
        opciones.put(R.id.apa_menu_historial, ActHistorialServicios.class);
        opciones.put(R.id.apa_menu_ganancias, ActHistorialServiciosGanancia.class);
        opciones.put(R.id.apa_menu_perfil, ActPerfilConductor.class);
        opciones.put(R.id.apa_menu_info_empresa, ActInfoEmpresa.class);
        opciones.put(R.id.apa_menu_mensajes, ActMensajes.class);
        opciones.put(R.id.apa_menu_videos, ActVideos.class);
        opciones.put(R.id.apa_menu_cupones, ActCuponesSos.class);
        opciones.put(R.id.apa_menu_mis_cupones, ActMisCuponesSos.class);
        opciones.put(R.id.apa_menu_configuracion, ActConfiguracion.class);
        for (Map.Entry<Integer, Class<?>> o : opciones.entrySet()) {
            assertEquals(View.VISIBLE, home.findViewById(o.getKey()).getVisibility());
            assertEquals(o.getValue().getName(), pulsar(home, o.getKey()).getComponent().getClassName());
        }
        // The tutorial item starts an ACTION_VIEW intent with a link instead of a component, so it
        // is checked apart from the map.
        Intent tutorial = pulsar(home, R.id.apa_menu_tutorial);
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals("https://www.youtube.com/watch?v=_jN0MygjJR4", tutorial.getDataString());

        // Unlike the items above, this one is followed into the opened screen (AppHost.next waits
        // up to 2000 ms), so the extra that selects its stop mode can be read.
        home.findViewById(R.id.apa_menu_servicios_paradero).performClick();
        Activity paradero = AppHost.next(2000);
        assertEquals(ActServiciosDisponiblesPorZonas.class, paradero.getClass());
        assertEquals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO,
                paradero.getIntent().getStringExtra(ActServiciosDisponiblesPorZonas.KEY_PROCESS));
    }

    @Test
    public void companyFlagsShowAndHideTheItems() throws Exception {
        // The parameters are stored on the backend before the app starts and activates, so the
        // home screen already has them when it opens.
        Backend backend = Flujo.preparar();
        backend.datos().subParametro("OCULTAR_MENU_GANANCIA", "1");
        backend.datos().subParametro("OCULTAR_MENU_MENSAJERIA", "1");
        backend.datos().subParametro("OCULTAR_MENU_SERVICIO_OFERTA", "1");
        backend.datos().subParametro("PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO", "1");
        backend.datos().subParametro("PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA", "1");
        backend.datos().subParametro("URL_COBRANZAS", "https://maggytaxi.pe/cobranzas");
        backend.datos().subParametro("ESTADO_OCULTAR_OCUPADO", "1");
        backend.datos().subParametro("OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR", "1");
        Rastreo.reiniciar();
        Activity home = Flujo.activar(Flujo.arrancar(), "MAGGY101");

        assertEquals(View.GONE, home.findViewById(R.id.apa_menu_ganancias).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.apa_menu_mensajes).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.apa_menu_ofertas).getVisibility());
        // The settlement item is expected hidden under this set of parameters as well.
        assertEquals(View.GONE, home.findViewById(R.id.apa_menu_liquidacion).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.apa_btnOcupado).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.apa_menu_cobranzas).getVisibility());
        assertEquals("https://maggytaxi.pe/cobranzas", pulsar(home, R.id.apa_menu_cobranzas).getDataString());

        // A position is fed before the two create-service items, so their intents carry it:
        // latitude -12.12 and longitude -77.03.
        Rastreo.fix(-12.1200, -77.0300, false);
        Intent crear = pulsar(home, R.id.apa_menu_crear_servicio);
        assertEquals(ActCrearServicio.class.getName(), crear.getComponent().getClassName());
        assertEquals(-12.12, crear.getDoubleExtra(Configuracion.KEY_LATITUD, 0), 1e-9);
        Intent nuevo = pulsar(home, R.id.apa_menu_nuevo_servicio_qr);
        assertEquals(ActNuevoServicioQR.class.getName(), nuevo.getComponent().getClassName());
        assertEquals(-77.03, nuevo.getDoubleExtra(Configuracion.KEY_LONGITUD, 0), 1e-9);
        // the zone and nearby drivers are not asked for when the company hides them
        assertEquals(View.GONE, home.findViewById(R.id.apa_txvZona).getVisibility());
        // Scans the whole call log. A route containing either name anywhere would fail the test.
        for (com.google.gson.JsonObject llamada : backend.datos().llamadas()) {
            String ruta = llamada.get("ruta").getAsString();
            assertEquals(false, ruta.contains("obtenerZonaConductor") || ruta.contains("wmConsultaConductores"));
        }
    }
}
