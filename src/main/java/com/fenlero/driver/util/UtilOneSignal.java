package com.fenlero.driver.util;

import android.util.Log;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

/**
 * Id del dispositivo en OneSignal (player id), que se envia al servidor con la descarga de
 * maestros y con cada posicion.
 */
public class UtilOneSignal {

    /**
     * Devuelve el player id, o "" si el dispositivo aun no esta registrado o OneSignal falla.
     */
    public static String fnOneSignalID() {
        try {
            OSPermissionSubscriptionState estado = OneSignal.getPermissionSubscriptionState();
            if (estado != null && estado.getSubscriptionStatus() != null) {
                String userId = estado.getSubscriptionStatus().getUserId();
                return userId == null ? "" : userId;
            }
        } catch (Exception e) {
            Log.e("UtilOneSignal", "error <fnOneSignalID>: " + e.getMessage());
        }
        return "";
    }
}
