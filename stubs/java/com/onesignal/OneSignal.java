/*
 * Stand-in for the OneSignal Android SDK (com.onesignal.OneSignal, 3.x API as the app calls it).
 * The real SDK is not served by any registry. This is NOT the vendor's code: it only keeps the
 * calls the app makes working, with no network and no push registration. Initialisation and the
 * tags are kept in memory, and every call is logged. The device is never registered,
 * so the player (user) id is null, which callers should treat as "not registered".
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    private static final String TAG = "OneSignalStandIn";

    private static boolean inicializado = false;
    private static OSInFocusDisplayOption opcionEnFoco = null;
    private static final Map<String, String> tags = new HashMap<>();

    /** How a notification that arrives while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The stand-in only logs the flag; nothing is sent anywhere.
     */
    public static synchronized void setSubscription(boolean enable) {
        Log.i(TAG, "setSubscription(" + enable + ") initialised=" + inicializado);
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
        Log.i(TAG, "sendTag(" + key + ", " + value + ")");
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        // No registration ever happens in the stand-in, so the user id stays null.
        return new OSPermissionSubscriptionState(new OSSubscriptionState(null));
    }

    private static synchronized void subInit(Context context, OSInFocusDisplayOption opcion) {
        inicializado = true;
        opcionEnFoco = opcion;
        Log.i(TAG, "init for " + (context != null ? context.getPackageName() : "null")
                + ", in focus: " + opcionEnFoco + " (stand-in: no push registration)");
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption opcion = null;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.opcion = displayOption;
            return this;
        }

        public void init() {
            subInit(context, opcion);
        }
    }
}
