/*
 * Tests the hidden connection screen. Activating with the code "delunoalocho" opens ActPreferences
 * instead of signing a driver in. That screen comes prefilled with the backend's URL and MQTT
 * port. Editing the URL and pressing update returns to ActCodigoActivacion. SDPreference then
 * holds the new URL, the unchanged port, and the broadcast ("T") and authentication ("F") flags.
 */
package com.fenlero.driver.activity.deprecated;

import android.app.Activity;
import android.widget.EditText;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActCodigoActivacion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;

/** The hidden connection screen, reached with the maintenance code on the activation screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void codigoOcultoAbrePreferenciasQueGuardanYVuelvenALaActivacion() throws Exception {
        Backend backend = Flujo.preparar();
        // Flujo.activar returns whatever screen follows activation. With this code it must be the
        // preferences screen, not a signed-in one.
        Activity preferencias = Flujo.activar(Flujo.arrancar(), "delunoalocho");
        assertEquals(ActPreferences.class, preferencias.getClass());

        EditText url = preferencias.findViewById(R.id.preferences_url_server);
        EditText puerto = preferencias.findViewById(R.id.preferences_mqtt_host_port);
        // Both fields must start with the values the backend exposes. This shows the screen reads
        // the current connection settings.
        assertEquals(backend.baseUrl(), url.getText().toString());
        assertEquals(String.valueOf(backend.mqttPort()), puerto.getText().toString());

        // The trailing slash makes the saved URL differ from the prefilled one. So the later read
        // proves the edit was stored, not just left in place.
        url.setText(backend.baseUrl() + "/");
        preferencias.findViewById(R.id.preferences_actualizar_button).performClick();
        // Pressing update leaves the screen. AppHost.follow waits up to 2000 ms for the activity
        // that replaces it.
        Activity activacion = AppHost.follow(preferencias, 2000);

        assertEquals(ActCodigoActivacion.class, activacion.getClass());
        assertEquals(backend.baseUrl() + "/", SDPreference.fnRead(activacion, "key_UrlName"));
        assertEquals(String.valueOf(backend.mqttPort()), SDPreference.fnRead(activacion, "key_MqttPort"));
        // The flags are stored as "T"/"F" strings next to the URL and port, so they are compared
        // as text.
        assertEquals("T", SDPreference.fnRead(activacion, "key_MqttBroadcast"));
        assertEquals("F", SDPreference.fnRead(activacion, "key_MqttAutenticar"));
    }
}
