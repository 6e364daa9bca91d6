package com.fenlero.driver.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * State of the application on the phone.
 */
public class UtilPhone {

    /**
     * true if the application's process is in the foreground (one of its screens visible to the
     * user).
     */
    public static boolean appInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procesos = activityManager.getRunningAppProcesses();
        if (procesos == null) {
            return false;
        }
        String proceso = context.getApplicationInfo().processName;
        if (proceso == null) {
            proceso = context.getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo info : procesos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && proceso.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
