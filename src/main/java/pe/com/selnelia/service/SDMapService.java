package pe.com.selnelia.service;

import android.app.Service;
import android.location.Location;
import android.util.Log;

import pe.com.selnelia.location.LocationAssistant_v2;

/**
 * Base of the services that track the device's position. The subclass configures the assistant
 * once with initLocation (in onCreate), turns the updates on and off with startLocation /
 * stopLocation (both may be called any number of times, also after onDestroy), and receives each
 * fix on the main thread in onNewLocationAvailable. A service cannot ask for the location
 * permission: without it, no fixes arrive and this is only logged.
 */
public abstract class SDMapService extends Service implements LocationAssistant_v2.Listener {

    private LocationAssistant_v2 assistant;

    public void initLocation(LocationAssistant_v2.AssistantConf conf) {
        if (assistant != null) {
            assistant.stop();
        }
        assistant = new LocationAssistant_v2(this, this, conf);
    }

    public void startLocation() {
        if (assistant == null) {
            Log.w(getClass().getSimpleName(), "startLocation sin initLocation");
            return;
        }
        assistant.start();
    }

    public void stopLocation() {
        if (assistant != null) {
            assistant.stop();
        }
    }

    /**
     * Each new fix; the default does nothing.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
    }

    /**
     * Only a screen can explain and ask for the permission; a service logs it.
     */
    @Override
    public void onExplainLocationPermission() {
        Log.w(getClass().getSimpleName(), "Falta el permiso de ubicacion; debe concederse desde la aplicacion");
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }
}
