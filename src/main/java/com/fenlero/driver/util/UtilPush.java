package com.fenlero.driver.util;

import android.content.Context;
import android.content.Intent;

import com.fenlero.driver._push.service.PushServicePaho;

/**
 * Ordenes al servicio de push (PushServicePaho) por medio de sus acciones.
 */
public class UtilPush {

    /**
     * Pide al servicio que deje los topicos personal y de grupo (accion ".UNSUBSCRIBE"), para no
     * recibir mas mensajes de este conductor.
     */
    public static void subDesuscribirPush(Context context) {
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction(".UNSUBSCRIBE");
        context.getApplicationContext().startService(intent);
    }

    /**
     * Detiene el servicio con la accion ".STOP": se desconecta del broker y termina. Las ordenes
     * llegan en orden, asi que la baja de los topicos pedida antes se atiende primero.
     */
    public static void subDetenerServicioPush(Context context) {
        PushServicePaho.actionStop(context.getApplicationContext());
    }
}
