/*
 * Exercises the settings screen of a driver already on the home screen. It checks which rows show
 * according to company parameters, the night-map switch and its restart prompt, the widget switch,
 * the navigation-app choice, and the two store links. setUp opens ActConfiguracion from home and
 * drains the queue of started services, so getNextStartedService in a test sees only what this
 * screen starts.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (ActConfiguracion) of a signed-in driver, opened from home with its intent. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    /**
     * Settings screen opened in setUp; each test starts from a freshly opened instance.
     */
    private Activity configuracion;

    @Before
    public void setUp() throws Exception {
        Activity home = Flujo.home();
        configuracion = AppHost.start(ActConfiguracion.class, new Intent(home, ActConfiguracion.class));
        // Each call removes one queued service intent until null; without this, the widget test
        // would read a service started during start-up or by home.
        while (shadowOf(AppHost.app()).getNextStartedService() != null) {
            // services started by the start and home are not this screen's
        }
    }

    @Test
    public void filasSegunParametrosYMapaNocturnoPideReiniciar() {
        // The heat-map row shows and the night-offers row is hidden, following the company
        // parameters of the seeded driver.
        assertEquals(View.VISIBLE, configuracion.findViewById(R.id.ac_lyMapaCalor).getVisibility());
        assertEquals(View.GONE, configuracion.findViewById(R.id.ac_lyOfertasNocturno).getVisibility());
        assertEquals("Sonido", ((TextView) configuracion.findViewById(R.id.config_txv_tts)).getText().toString());

        ((SwitchCompat) configuracion.findViewById(R.id.ac_swcMapaNocturno)).performClick();
        AppHost.run(50);
        // Turning the night map on stores "1" in preferences at once, before any restart.
        assertEquals("1", SDPreference.fnRead(configuracion, "PREFERENCE_KEY_THEME_MAP_DARK"));
        assertTrue(AppHost.texts(configuracion).contains("Tendra que reiniciar el aplicativo para ver los cambios"));

        // Accepting the prompt restarts the app, which lands on the home screen.
        ShadowDialog.getLatestDialog().findViewById(pe.com.selnelia.R.id.views_dlg_btnPositivo).performClick();
        assertEquals(ActFragPosicionActual.class, AppHost.follow(configuracion, 3000).getClass());
    }

    @Test
    public void widgetNavegacionYActualizaciones() {
        ((SwitchCompat) configuracion.findViewById(R.id.ac_swcWidget)).performClick();
        // The widget switch is on by default, so one click stores "0" and sends GpsService the
        // action that hides the widget.
        assertEquals("0", SDPreference.fnRead(configuracion, "PREFERENCE_KEY_WIDGET_GPS"));
        Intent servicio = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(GpsService.class.getName(), servicio.getComponent().getClassName());
        assertEquals("ACTION_WIDGET_OCULTAR", servicio.getAction());

        TextView navegacion = configuracion.findViewById(R.id.config_btn_navegacion_text);
        // The label shows the default navigation app before any choice is made.
        assertEquals("Waze", navegacion.getText().toString());
        configuracion.findViewById(R.id.config_btn_navegacion).performClick();
        AppHost.run(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.config_btn_navegacion_maps).performClick();
        // The choice is stored as the app's package name, and the label is updated to match it.
        assertEquals("com.google.android.apps.maps", SDPreference.fnRead(configuracion, "key_MapValue"));
        assertEquals("Google Maps", navegacion.getText().toString());

        configuracion.findViewById(R.id.config_btn_actualizar).performClick();
        // Each update button opens a store page: the first for this app's own package, the second
        // for Play services.
        assertEquals("market://details?id=" + configuracion.getPackageName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        configuracion.findViewById(R.id.config_btn_actualizar_play_services).performClick();
        assertEquals("market://details?id=com.google.android.gms",
                shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
    }
}
