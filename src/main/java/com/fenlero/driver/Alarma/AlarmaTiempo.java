/*
 * Schedules, handles and cancels a wake-up broadcast that sounds the device's default ringtone and
 * starts ServiceAlarm. setAlarm arms a repeating alarm aimed back at this receiver, and each
 * delivery runs onReceive. cancelarAlarma stops it by rebuilding the same PendingIntent.
 */
package com.fenlero.driver.Alarma;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class AlarmaTiempo extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(getClass().getSimpleName(), "<servicioDemora>: Va a sonar la alarma (AlarmaTiempo)");
        Uri uriTono = Settings.System.DEFAULT_RINGTONE_URI;
        // The completion listener releases the player, so each broadcast creates a fresh player
        // that is freed once the tone ends.
        MediaPlayer reproductorTono = MediaPlayer.create(context, uriTono);
        reproductorTono.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        reproductorTono.start();

        // Starting the service on each broadcast is what builds or re-shows its overlay; see its
        // onStartCommand.
        Intent intent2 = new Intent(context, ServiceAlarm.class);
        context.startService(intent2);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: sono la alarma (AlarmaTiempo)");
    }

    public void setAlarm(Context context) {

        Log.e(getClass().getSimpleName(), "<servicioDemora>: setAlarm (inicio)");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmaTiempo.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // The first delivery is due immediately in wall-clock time, then one every 6000 ms, waking
        // the device if it is asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6000L, pi);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: setAlarm (fin)");
    }

    public void cancelarAlarma(Context context) {
        Intent i = new Intent(context, AlarmaTiempo.class);
        // Same component, request code 0 and flags as setAlarm, so AlarmManager matches this
        // PendingIntent to the armed one and cancels it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }
}
