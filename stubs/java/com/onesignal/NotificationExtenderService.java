/*
 * Stand-in for OneSignal's com.onesignal.NotificationExtenderService (not the vendor's code).
 * The real SDK starts it for each push before showing the notification. The stand-in has no push
 * channel: the service only runs if something starts it explicitly, with the notification's
 * custom data as a JSON object string in the extra EXTRA_ADDITIONAL_DATA. The subclass sees it
 * in onNotificationProcessing; the stand-in never displays anything itself and only logs the
 * subclass's answer.
 */
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {

    public static final String EXTRA_ADDITIONAL_DATA = "com.onesignal.additionalData";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /**
     * Returns true when the subclass handled the notification and it must not be shown.
     */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        String data = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (data != null && !data.isEmpty()) {
            try {
                result.payload.additionalData = new JSONObject(data);
            } catch (JSONException e) {
                Log.e("OneSignalStandIn", "additionalData is not a JSON object: " + data);
            }
        }
        boolean handled = onNotificationProcessing(result);
        Log.i("OneSignalStandIn", "notification processed, handled by app=" + handled
                + " (stand-in shows no notification)");
    }
}
