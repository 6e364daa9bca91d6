/*
 * Routes broadcast intents to the push service. Each recognized action maps to one static
 * PushServicePaho call (fast start, start, stop or report last status). Every call gets the
 * application context rather than the receiver's own context.
 */
package com.fenlero.driver._push.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlero.driver._push.service.ConfiguracionPush;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.LoggerPush;

public class PushBroadcastReceiver extends BroadcastReceiver {

    public PushBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerPush.v("PushNextel recibi\ufffd intent broadcast: " + intent);
        String actionActivity = intent.getAction();
        // A null action is skipped here, because a Java switch on a null String throws
        // NullPointerException.
        if (actionActivity != null) {
            switch (actionActivity) {
                case ConfiguracionPush.ACTION_FASTSTART:
                    PushServicePaho.actionFastStart(context.getApplicationContext());
                    break;
                case ConfiguracionPush.ACTION_START:
                    PushServicePaho.actionStart(context.getApplicationContext());
                    break;
                case ConfiguracionPush.ACTION_STOP:
                    PushServicePaho.actionStop(context.getApplicationContext());
                    break;

                case ConfiguracionPush.ACTION_GET_LAST_STATUS:
                    PushServicePaho.actionNotifyLastStatus(context.getApplicationContext());
                    break;
                // Device boot and USB mass-storage disconnect fall through to the same fast start
                // as an explicit FASTSTART request.
                case Intent.ACTION_BOOT_COMPLETED:
                case Intent.ACTION_UMS_DISCONNECTED:
                    PushServicePaho.actionFastStart(context.getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    }
}
