package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.activity.ActGpsFake;
import com.fenlero.driver.util.Preferences;

import pe.com.selnelia.util.SDPreference;

/**
 * Lo avisan GpsService y ActFragServicioCurso cuando llega una posicion simulada (GPS falso) de
 * un conductor que no es de prueba, despues de detener el rastreo. Deja la marca
 * PREF_KEY_FAKEGPS (ActCodigoActivacion la muestra y la borra en la siguiente activacion) y abre
 * la pantalla de bloqueo ActGpsFake, que termina la jornada.
 */
public class FakeGPSBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("FakeGPSBroadcast", "posicion simulada detectada");
        SDPreference.fnWrite(context, Preferences.PREF_KEY_FAKEGPS, "1");

        Intent bloqueo = new Intent(context, ActGpsFake.class);
        bloqueo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(bloqueo);
    }
}
