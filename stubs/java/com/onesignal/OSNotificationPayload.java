/*
 * Stand-in for OneSignal's com.onesignal.OSNotificationPayload (not the vendor's code).
 * Only the custom data that the app reads.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    /** The notification's custom key/value data; null when the notification has none. */
    public JSONObject additionalData;
}
