package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Util.subBorrarYDetenerServicios sends it after clearing the local database and the driver
 * (driver removed or session started on another device), just before closing the app. It reopens
 * the app from its start screen in a new task, which no longer has a driver and leads to the
 * activation.
 */
public class ReiniciarBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (inicio == null) {
            Log.e("ReiniciarBroadcast", "la aplicacion no tiene pantalla de inicio");
            return;
        }
        inicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(inicio);
    }
}
