/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves any
 * more. Not the vendor's code: a no-op kit whose static calls only write to the log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "CrashlyticsStandIn";

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier(" + identifier + ")");
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
