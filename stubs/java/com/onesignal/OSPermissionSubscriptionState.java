/*
 * Stand-in for OneSignal's com.onesignal.OSPermissionSubscriptionState (not the vendor's code).
 * Returned by the stand-in OneSignal.getPermissionSubscriptionState(); it only carries the
 * subscription state.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
