/*
 * Filters incoming push messages by topic and passes accepted ones on to SrvRecibirMensaje. A
 * topic is accepted when it equals one of these: the IMEI-based topic, either group topic read
 * from params.properties, the vehicle-type topic built from the current driver, or any topic
 * stored through DaoTopic. Intents without extras or without bunTopicName are dropped. Accepted
 * ones carry the message, its code and the topic name on to the service.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.service.SrvRecibirMensaje;

import java.util.Properties;

public class InboxBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent poIntent) {
        Bundle loBundle = poIntent.getExtras();
        Log.d("InboxBroadcastReceiver", "poIntent.getAction()  : " + poIntent.getAction());
        // Extras recibidos: bunTopicName, bunMensaje y bunCodMensaje
        if (loBundle != null) {
            Intent loIntent = new Intent(context, SrvRecibirMensaje.class);

            String topicName = loBundle.getString("bunTopicName");
            if (topicName != null) {
                // Solo se reenvian los mensajes de los topics a los que esta suscrito el conductor
                Properties properties = UtilitarioPush.readProperties(context, "params.properties");
                String topic1 = UtilitarioPush.fnGetPropertyGrupo1(properties, context);
                // A missing MQTT_TOPIC_PREFIX_GRUPO2 property yields an empty string here rather
                // than null.
                String topic2 = properties.getProperty("MQTT_TOPIC_PREFIX_GRUPO2", "");


                String IMEIPartition = UtilitarioPush.fnNumIMEITopicPush(context);
                // I001 PUSH
                BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();

                // With no current driver the topic stays as the bare prefix. With vehicle type 3
                // it becomes "I001_TipoVehiculo_3".
                String topicTipoVehiculo = "I001_TipoVehiculo_";
                if(conductor != null) {
                    topicTipoVehiculo = "I001_TipoVehiculo_" + conductor.getI001_TipoVehiculo();
                }


                // The checks short-circuit from left to right, so the database lookup in
                // validarTopic runs only when none of the fixed topics match.
                if (topicName.equals(IMEIPartition) || topicName.equals(topic1) || topicName.equals(topic2) || topicName.equals(topicTipoVehiculo) || validarTopic(context, topicName)) {
                    loIntent.putExtra("bunMensaje", loBundle.getString("bunMensaje"));
                    loIntent.putExtra("bunCodMensaje", loBundle.getString("bunCodMensaje"));
                    loIntent.putExtra("bunTopicName", topicName);

                    context.startService(loIntent);
                }
            }
        }
    }

    // Indica si el topic esta entre los topics guardados en la base local
    boolean validarTopic(Context context, String topic) {
        DaoTopic dao = new DaoTopic(context);

        // Scans the rows from dao.select() and stops at the first equal topic. topic is non-null
        // here because the caller gets here only after its null check.
        for (String currentTopic : dao.select()) {
            if(topic.equals(currentTopic)){
                return true;
            }
        }
        return false;
    }

}
