package pe.com.selnelia.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import pe.com.selnelia.util.SDUtilGPS;

/**
 * Location updates for a screen or a service, on Android's LocationManager (Play services location
 * is not used). start() asks for GPS and network fixes every "interval" ms and hands the good ones
 * to the Listener on the main thread; stop() ends them. Both can be called any number of times.
 * A fix of the other provider is passed on only when it is not worse than the last one (see
 * fnEsMejor), so a weak network fix does not overwrite a recent GPS one. Mock fixes pass only
 * with setMockup(true). Every fix passed on is also stored as SDUtilGPS's current location.
 * Without the location permission, a screen asks for it (explaining first when Android says so),
 * a service only logs.
 */
public class LocationAssistant_v2 {

    private static final String TAG = "LocationAssistant_v2";
    private static final int REQUEST_PERMISO_UBICACION = 0x1A51;
    private static final int REQUEST_AJUSTES_UBICACION = 0x1A52;

    public enum Accuracy {
        /** GPS, with the network provider as a fallback. */
        HIGH
    }

    public static class AssistantConf {
        private Accuracy accuracy = Accuracy.HIGH;
        private int interval = 5000;
        private boolean log = false;
        private boolean mockup = false;

        public AssistantConf() {
        }

        public void setAccuracy(Accuracy accuracy) {
            this.accuracy = accuracy;
        }

        /** Milliseconds between fixes. */
        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setLog(boolean log) {
            this.log = log;
        }

        /** true lets mock (fake GPS) fixes through to the listener, which then decides. */
        public void setMockup(boolean mockup) {
            this.mockup = mockup;
        }
    }

    /**
     * What the assistant reports to its screen or service.
     */
    public interface Listener {
        /** A new fix, on the main thread. */
        void onNewLocationAvailable(Location location);

        /**
         * The user turned the permission down before; the host explains why it is needed and then
         * calls requestLocationPermission().
         */
        void onExplainLocationPermission();
    }

    private final Context context;
    private final Listener listener;
    private final AssistantConf conf;
    private final LocationManager locationManager;
    private boolean activo = false;
    private Location mejorUbicacion;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            subNuevaUbicacion(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            subLog("Proveedor habilitado: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            subLog("Proveedor deshabilitado: " + provider);
        }
    };

    public LocationAssistant_v2(Context context, Listener listener, AssistantConf conf) {
        this.context = context;
        this.listener = listener;
        this.conf = conf != null ? conf : new AssistantConf();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts the updates; asks for the permission first if it is missing.
     */
    public void start() {
        activo = true;
        if (locationManager == null) {
            Log.e(TAG, "Sin LocationManager");
            return;
        }
        if (!fnTienePermiso()) {
            subPedirPermisoOExplicar();
            return;
        }
        subRegistrar();
    }

    /**
     * Ends the updates. Safe when not started or already stopped.
     */
    public void stop() {
        activo = false;
        subQuitarRegistro();
    }

    /**
     * Starts the updates again if they were started (e.g. after location was switched back on, or
     * when the last fix is too old); does nothing after stop().
     */
    public void reset() {
        if (activo) {
            subQuitarRegistro();
            start();
        }
    }

    /**
     * The best fix known: the last one delivered, or the newest last-known fix of the providers.
     * Null when there is none or no permission.
     */
    public Location getBestLocation() {
        Location pvMejor = mejorUbicacion;
        if (locationManager != null && fnTienePermiso()) {
            for (String pvProveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                try {
                    Location pvUltima = locationManager.getLastKnownLocation(pvProveedor);
                    if (pvUltima != null && (conf.mockup || !SDUtilGPS.checkMockGPS(pvUltima)) && fnEsMejor(pvUltima, pvMejor)) {
                        pvMejor = pvUltima;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    subLog("Sin ultima posicion de " + pvProveedor + ": " + e.getMessage());
                }
            }
        }
        return pvMejor;
    }

    /**
     * Asks the user for the location permission (screens only). The answer comes back through
     * onPermissionsUpdated.
     */
    public void requestLocationPermission() {
        Activity pvActividad = fnActividad();
        if (pvActividad == null) {
            Log.w(TAG, "Sin permiso de ubicacion y sin pantalla para pedirlo");
            return;
        }
        ActivityCompat.requestPermissions(pvActividad, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISO_UBICACION);
    }

    /**
     * Forwarded from the activity's onRequestPermissionsResult; starts the updates once the
     * permission is granted (if they were wanted).
     */
    public void onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISO_UBICACION) {
            return;
        }
        boolean pvConcedido = false;
        if (grantResults != null) {
            for (int pvResultado : grantResults) {
                pvConcedido |= pvResultado == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (pvConcedido) {
            subLog("Permiso de ubicacion concedido");
            if (activo) {
                subRegistrar();
            }
        } else {
            Log.w(TAG, "Permiso de ubicacion denegado");
        }
    }

    /**
     * Opens the system location settings (screens only); the result returns through the
     * activity's onActivityResult to onActivityResult here.
     */
    public void changeLocationSettings() {
        Activity pvActividad = fnActividad();
        if (pvActividad == null) {
            return;
        }
        Intent pvIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (pvIntent.resolveActivity(pvActividad.getPackageManager()) != null) {
            pvActividad.startActivityForResult(pvIntent, REQUEST_AJUSTES_UBICACION);
        } else {
            Log.w(TAG, "No hay pantalla de ajustes de ubicacion");
        }
    }

    /**
     * Forwarded from the activity's onActivityResult. Back from the location settings (the
     * settings screen answers RESULT_CANCELED even when location was turned on), the updates are
     * started again if location is now on.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_AJUSTES_UBICACION) {
            return;
        }
        subLog("Vuelta de ajustes de ubicacion, resultado " + resultCode);
        if (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)) {
            reset();
        }
    }

    private void subRegistrar() {
        subQuitarRegistro();
        long pvIntervalo = Math.max(conf.interval, 0);
        boolean pvAlguno = false;
        for (String pvProveedor : fnProveedores()) {
            try {
                if (locationManager.getProvider(pvProveedor) != null) {
                    locationManager.requestLocationUpdates(pvProveedor, pvIntervalo, 0f, locationListener, Looper.getMainLooper());
                    pvAlguno = true;
                    subLog("Pidiendo ubicacion a " + pvProveedor + " cada " + pvIntervalo + " ms");
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "No se pudo pedir ubicacion a " + pvProveedor + ": " + e.getMessage());
            }
        }
        if (!pvAlguno) {
            Log.w(TAG, "Ningun proveedor de ubicacion disponible");
        }
    }

    private void subQuitarRegistro() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (RuntimeException e) {
                subLog("removeUpdates: " + e.getMessage());
            }
        }
    }

    private String[] fnProveedores() {
        switch (conf.accuracy) {
            case HIGH:
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private void subNuevaUbicacion(Location location) {
        if (location == null || !activo) {
            return;
        }
        if (!conf.mockup && SDUtilGPS.checkMockGPS(location)) {
            Log.w(TAG, "Ubicacion simulada descartada (" + location.getProvider() + ")");
            return;
        }
        if (!fnEsMejor(location, mejorUbicacion)) {
            subLog("Ubicacion de " + location.getProvider() + " descartada, hay una mejor reciente");
            return;
        }
        mejorUbicacion = location;
        // The app's "current position" (Comandos, the service screen) is read from SDUtilGPS.
        SDUtilGPS.setCurrentLocation(location);
        subLog("Nueva ubicacion " + location.getLatitude() + "," + location.getLongitude() + " de " + location.getProvider());
        listener.onNewLocationAvailable(location);
    }

    /**
     * Whether fix is worth passing on compared with the current best one: any fix when there is
     * none or the current one is older than two intervals (10 s at least); a fix of the same
     * provider that is not older; a fix of another provider only if it is at least as accurate.
     */
    private boolean fnEsMejor(Location fix, Location actual) {
        if (actual == null) {
            return true;
        }
        long pvDiferencia = fix.getTime() - actual.getTime();
        long pvVencimiento = Math.max(2L * conf.interval, 10000L);
        if (pvDiferencia > pvVencimiento) {
            return true;
        }
        if (pvDiferencia < 0) {
            return false;
        }
        boolean pvMismoProveedor = fix.getProvider() != null && fix.getProvider().equals(actual.getProvider());
        if (pvMismoProveedor || !fix.hasAccuracy() || !actual.hasAccuracy()) {
            return true;
        }
        return fix.getAccuracy() <= actual.getAccuracy();
    }

    private boolean fnTienePermiso() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void subPedirPermisoOExplicar() {
        Activity pvActividad = fnActividad();
        if (pvActividad == null) {
            Log.w(TAG, "Servicio sin permiso de ubicacion: no hay posiciones hasta que se conceda");
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(pvActividad, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    private Activity fnActividad() {
        Context pvContext = context;
        while (pvContext instanceof ContextWrapper) {
            if (pvContext instanceof Activity) {
                return (Activity) pvContext;
            }
            pvContext = ((ContextWrapper) pvContext).getBaseContext();
        }
        return null;
    }

    private void subLog(String mensaje) {
        if (conf.log) {
            Log.d(TAG, mensaje);
        }
    }
}
