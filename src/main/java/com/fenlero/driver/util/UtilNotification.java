/*
 * Posts, updates and cancels notifications through the system NotificationManager, using builders
 * from SDNotificationManager. fnNotificarMensaje builds and posts one notification per push
 * message, and on Android O and later plays its sound separately after posting.
 * subShowNotificationNoClear keeps one static builder: the first call configures it on
 * GPS_CHANNEL, and later calls change only its text. It returns the built Notification to the
 * caller instead of posting it.
 */
package com.fenlero.driver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;

import pe.com.selnelia.SDDrawable;
import pe.com.selnelia.notification.SDNotificationManager;
import pe.com.selnelia.util.SDUtil;

public class UtilNotification {

    /**
     * Shared across calls to subShowNotificationNoClear and never reset in this class, so the
     * channel, icons and color from the first call last for the life of the process.
     */
    private static NotificationCompat.Builder build;
    private static String TAG = UtilNotification.class.getSimpleName();

    public static void clearAllNotification(){
        NotificationManager notificationManager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The id comes from the string extra idMensajePush and must parse as an int, otherwise
     * Integer.parseInt throws NumberFormatException. Missing extras or a missing key only log.
     */
    public static void clearNotification(Intent intent){
        Bundle b = intent.getExtras();
        if (b != null) {
            String idBeanMensajePush =  b.getString("idMensajePush");
            if(idBeanMensajePush != null){
                NotificationManager notificationManager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Integer.parseInt(idBeanMensajePush));
            }else{
                Log.i(TAG, "INFO: idBeanMensajePush: " + idBeanMensajePush);
            }
        }else{
            Log.i(TAG, "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    public static void clearNotification(int idNotification){
        NotificationManager notificationManager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(idNotification);
    }

    public static void fnNotificarMensaje(Context context, String codigoCanal, int idNotificacion,
                                          BeanMensajePush beanMensajePush, PendingIntent pendingIntent, String uriSonido, boolean mostrarVentanaEmegente) {

        //Activamos el sonido para no deberia en modo vibrate
        Util.fnStreamVolume(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        SDNotificationManager sdNotificationManager = new SDNotificationManager(context);
        NotificationCompat.Builder builder;
        builder = sdNotificationManager.createNotificationCompatBuilder(codigoCanal);

        // An id of 42 with title " Viaje " gives the title [42]Viaje. The vibrate pattern waits
        // 500 ms, then vibrates for 1000 ms.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("[" + idNotificacion + "]" + beanMensajePush.getTituloMensaje().trim())
                .setContentText(beanMensajePush.getCuerpoMensaje())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(beanMensajePush.getCuerpoMensaje()))
                .setColor(SDUtil.getColor(context, R.color.colorPrimary))
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{500, 1000});

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.png_company_icon);
            builder.setLargeIcon(SDDrawable.getImagetSmallNotification(context,R.drawable.vector_icon_company));
        }else {
            builder.setSmallIcon(R.drawable.vector_icon_company);
        }

        // From Android O the channel governs sound, so the URI is set on the builder only for
        // older versions. Newer versions play it after notify.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(Uri.parse(uriSonido));
        }

        Notification notification = builder.build();
        // Plain assignment replaces whatever flags build() set. A true mostrarVentanaEmegente
        // keeps only the lights flag. Otherwise FLAG_INSISTENT is added, which repeats the sound
        // until the notification is cancelled or the shade is opened.
        if (mostrarVentanaEmegente) {
            notification.flags = Notification.FLAG_SHOW_LIGHTS;
        } else {
            notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_SHOW_LIGHTS;
        }

        notificationManager.notify(idNotificacion, notification);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSoundNotificaction(context, Uri.parse(uriSonido));
        }

    }

    private static void setSoundNotificaction(Context context, Uri soundUri) {
        Log.i(TAG, "setSoundNotificaction");
        // Plays the URI once through a Ringtone, separate from the channel's own sound settings.
        Ringtone r = RingtoneManager.getRingtone(context, soundUri);
        r.play();
    }

    public static Notification subShowNotificationNoClear(Context context, String mMessageString) {
        String mTitle = context.getString(R.string.mp_gps_service_estado);

        // Test drivers get " - Conductor Prueba" appended. On later calls the title is re-set only
        // in that case, so a normal driver keeps the first call's title.
        boolean isConductorPrueba = Parameters.conductorPrueba(context);
        if (isConductorPrueba) {
            mTitle += " - Conductor Prueba";
        }

        if (build == null) {
            Log.i(TAG, "INFO: build null" + mMessageString);
            SDNotificationManager sdNotificationManager = new SDNotificationManager(context);
            build = sdNotificationManager.createNotificationCompatBuilder("GPS_CHANNEL");
            build
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(mTitle)
                    .setContentText(mMessageString)
                    .setOnlyAlertOnce(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mMessageString).setBigContentTitle(mMessageString))
                    .setColor(SDUtil.getColor(context, R.color.colorPrimary));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                build.setSmallIcon(R.drawable.png_company_icon);
                build.setLargeIcon(SDDrawable.getImagetSmallNotification(context,R.drawable.vector_icon_company));
            }else {
                build.setSmallIcon(R.drawable.vector_icon_company);
            }
        } else {
            Log.i(TAG, "INFO: build no null" + mMessageString);
            if (isConductorPrueba) {
                build.setContentTitle(mTitle);
            }

            build.setContentText(mMessageString);
            // The new BigTextStyle replaces the earlier one and sets no big content title.
            // setOnlyAlertOnce from the first call keeps these text updates from alerting again.
            build.setStyle(new NotificationCompat.BigTextStyle().bigText(mMessageString));
        }

        Notification notification = build.build();
        // Or-ed into the builder's flags, so FLAG_NO_CLEAR is added to them; it keeps clear-all
        // from removing the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

}
