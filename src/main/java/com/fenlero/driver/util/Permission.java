package com.fenlero.driver.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Comprobacion de permisos en tiempo de ejecucion.
 */
public class Permission {

    /**
     * true solo si hay resultados y todos son PERMISSION_GRANTED (una solicitud cancelada llega
     * con el arreglo vacio).
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * true si la aplicacion ya tiene concedidos todos los permisos de la lista.
     */
    public static boolean verifyPermissions(Activity activity, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
