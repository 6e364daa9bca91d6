/*
 * Receives OneSignal notifications through NotificationExtenderService and logs any custom data
 * payload as JSON text. onCallNotification logs a BeanNotificationOS serialized by BeanMapper
 * before passing it on to initNotification.
 */
package com.fenlero.driver._push.os;

import android.util.Log;

import com.fenlero.driver.bean.BeanNotificationOS;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;

public class OSDataReceiver extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject dataJSON = receivedResult.payload.additionalData;
        // additionalData is null when the notification carries no custom data, and then nothing is
        // logged.
        if(dataJSON!=null){
            String dataString = dataJSON.toString();
            Log.e("SDOneSignalPush", dataString);
            if(!dataString.isEmpty()){
            }
        }
        // Returning false tells OneSignal this method did not handle the display, so OneSignal
        // shows the notification itself.
        return false;
    }

    public void onCallNotification(BeanNotificationOS beanNotificationOS){
        Log.e("SDOneSignalPush", "Download : " + BeanMapper.toJson(beanNotificationOS));
        initNotification(beanNotificationOS);
    }

    private void initNotification(BeanNotificationOS beanNotificationOS){
        beanNotificationOS.getType();
    }
}
