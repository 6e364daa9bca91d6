package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.activity.ActGpsFake;
import com.fenlero.driver.util.Preferences;

import pe.com.selnelia.util.SDPreference;

/**
 * Sent by GpsService and ActFragServicioCurso when a simulated position (fake GPS) arrives from a
 * driver who is not a test driver, after tracking is stopped. It sets the mark
 * PREF_KEY_FAKEGPS (ActCodigoActivacion shows it and clears it on the next activation) and opens
 * the lock screen ActGpsFake, which ends the shift.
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
