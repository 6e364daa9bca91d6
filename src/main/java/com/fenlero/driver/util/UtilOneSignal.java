package com.fenlero.driver.util;

import android.util.Log;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

/**
 * Id of the device in OneSignal (player id), sent to the server with the master data download and
 * with each position.
 */
public class UtilOneSignal {

    /**
     * Returns the player id, or "" if the device is not registered yet or OneSignal fails.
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
