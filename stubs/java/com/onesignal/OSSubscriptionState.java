/*
 * Stand-in for OneSignal's com.onesignal.OSSubscriptionState (not the vendor's code).
 * getUserId() is the OneSignal player id: null while the device is not registered, which with
 * the stand-in is always, since it never talks to any server.
 */
package com.onesignal;

public class OSSubscriptionState {

    private final String userId;
    private final boolean subscribed;

    OSSubscriptionState(String userId, boolean subscribed) {
        this.userId = userId;
        this.subscribed = subscribed;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getSubscribed() {
        return subscribed;
    }
}
