/*
 * Stand-in for OneSignal's com.onesignal.OSNotificationReceivedResult (not the vendor's code).
 * What NotificationExtenderService hands to onNotificationProcessing.
 */
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}
