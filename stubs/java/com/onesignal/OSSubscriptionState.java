/*
 * Stand-in for OneSignal's com.onesignal.OSSubscriptionState (not the vendor's code).
 * getUserId() is the OneSignal player id: null while the device is not registered, which with
 * the stand-in is always, since it never talks to any server.
 */
package com.onesignal;

public class OSSubscriptionState {

    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
