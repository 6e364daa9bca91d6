package pe.com.selnelia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import pe.com.selnelia.R;

/**
 * GPS: state of the location providers and last known location of the app.
 */
public class SDUtilGPS {

    /** Start of the default GPS schedule ("HH:mm"). */
    public static String HORARIO_HORA_INICIO = "00:00";
    /** End of the default GPS schedule ("HH:mm"). */
    public static String HORARIO_HORA_FIN = "23:59";

    private static volatile Location currentLocation;

    private SDUtilGPS() {
    }

    /** Latest location received by the app (stored by the location service); null if none yet. */
    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(Location location) {
        if (location != null) currentLocation = location;
    }

    /** Latitude of the current location; 0 if none yet. */
    public static double getCurrentLatitud() {
        Location location = currentLocation;
        return location == null ? 0 : location.getLatitude();
    }

    /** Longitude of the current location; 0 if none yet. */
    public static double getCurrentLongitud() {
        Location location = currentLocation;
        return location == null ? 0 : location.getLongitude();
    }

    /** true if GPS or network location is on. */
    public static boolean checkGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        return fnProviderEnabled(lm, LocationManager.GPS_PROVIDER) || fnProviderEnabled(lm, LocationManager.NETWORK_PROVIDER);
    }

    /** true if (satellite) GPS is on. */
    public static boolean checkOnlyGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && fnProviderEnabled(lm, LocationManager.GPS_PROVIDER);
    }

    /** true if the device's location is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return lm.isLocationEnabled();
        return checkGPSEnabled(context);
    }

    private static boolean fnProviderEnabled(LocationManager lm, String provider) {
        try {
            return lm.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** true if the location comes from a mock location app. */
    public static boolean checkMockGPS(Location location) {
        if (location == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return location.isMock();
        return location.isFromMockProvider();
    }

    /** Dialog: GPS is off; "Configurar" opens the location settings. */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.sd_gps_titulo)
                .setMessage(R.string.sd_gps_mensaje)
                .setCancelable(false)
                .setPositiveButton(R.string.sd_gps_configurar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.sd_gps_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
