package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Util.subBorrarYDetenerServicios lo envia despues de borrar la base local y al conductor
 * (conductor retirado o sesion iniciada en otro equipo), justo antes de cerrar la aplicacion.
 * Vuelve a abrir la aplicacion desde su pantalla de inicio en una tarea nueva, que ya no tiene
 * conductor y lleva a la activacion.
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
