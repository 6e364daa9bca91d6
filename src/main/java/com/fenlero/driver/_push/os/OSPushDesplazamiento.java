/*
 * Shows a local notification for an incoming push message from a lazily created singleton that
 * keeps a Context. subRecibirMensaje builds a PendingIntent that opens ActFragPosicionActual and
 * passes it with the message to UtilNotification.fnNotificarMensaje. Any exception on the way is
 * logged and swallowed.
 */
package com.fenlero.driver._push.os;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.util.UtilNotification;

public class OSPushDesplazamiento {
    private static Context ioContext;
    private static OSPushDesplazamiento sInstance;

    /**
     * Only the Context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static OSPushDesplazamiento getInstance(Context pioContext) {
        if (sInstance == null) {
            sInstance = new OSPushDesplazamiento();
            ioContext = pioContext;
        }
        return sInstance;
    }

    public void subRecibirMensaje(BeanMensajePush pBeanMensajePush) {
        try {
            // Generar contenido de la notificación
            pBeanMensajePush.getValue();
            String title = "";

            // Obtener un PendingIntent para enviar el mensaje
            Intent intent = new Intent();
            intent.setClass(ioContext, ActFragPosicionActual.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update the same
            // PendingIntent. FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE stops the
            // receiving side from altering the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    ioContext, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);

            // An empty ringtone string and vibration turned on are passed to UtilNotification
            // together with the fixed value 10.
            String stringRingtone = "";
            boolean booVibrate = true;

            // Mostrar la notificación en la barra de notificaciones
            UtilNotification.fnNotificarMensaje(ioContext, title, 10, pBeanMensajePush, pendingIntent, stringRingtone, booVibrate);

        } catch (Exception e) {
            // On any failure the exception text is logged under this class's simple name and no
            // notification is posted.
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }
}
