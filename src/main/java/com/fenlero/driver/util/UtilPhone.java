package com.fenlero.driver.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Estado de la aplicacion en el telefono.
 */
public class UtilPhone {

    /**
     * true si el proceso de la aplicacion esta en primer plano (una pantalla suya visible para el
     * usuario).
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
