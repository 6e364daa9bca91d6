package com.fenlero.driver.util;

import android.content.Context;
import android.content.Intent;

import com.fenlero.driver._push.service.PushServicePaho;

/**
 * Commands to the push service (PushServicePaho) through its actions.
 */
public class UtilPush {

    /**
     * Asks the service to leave the personal and group topics (action ".UNSUBSCRIBE"), so no more
     * messages for this driver are received.
     */
    public static void subDesuscribirPush(Context context) {
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction(".UNSUBSCRIBE");
        context.getApplicationContext().startService(intent);
    }

    /**
     * Stops the service with the action ".STOP": it disconnects from the broker and ends. Commands
     * arrive in order, so the topic unsubscribe requested earlier is handled first.
     */
    public static void subDetenerServicioPush(Context context) {
        PushServicePaho.actionStop(context.getApplicationContext());
    }
}
