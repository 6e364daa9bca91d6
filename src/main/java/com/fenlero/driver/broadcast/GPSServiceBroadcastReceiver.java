package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.bean.BeanConductor;

/**
 * GpsService notifies it when destroyed (for example when the system closes it). If there is a
 * driver with the shift open, it starts the service again so tracking goes on; with the shift
 * ended or no driver it does nothing.
 */
public class GPSServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ApplicationClass app = ApplicationClass.getInstance();
            BeanConductor conductor = app.getCurrentConductor();
            if (conductor == null) {
                Log.v("GPSServiceBroadcast", "sin conductor, no se reinicia el GPS");
                return;
            }
            String estado = app.getEstadoConductor();
            if (estado == null || estado.isEmpty() || estado.equalsIgnoreCase("finJornada")) {
                Log.v("GPSServiceBroadcast", "jornada terminada, no se reinicia el GPS");
                return;
            }
            Log.i("GPSServiceBroadcast", "reiniciando el servicio GPS (" + estado + ")");
            app.subServicioGpsIniciar(context);
        } catch (Exception e) {
            Log.e("GPSServiceBroadcast", "error <onReceive>: " + e.getMessage());
        }
    }
}
