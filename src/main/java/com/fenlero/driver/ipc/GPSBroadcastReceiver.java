/*
 * Reacts to a broadcast by checking the driver and the GPS. If no current driver is loaded, it
 * does nothing. If Util.verificaGPSActivo returns false and the driver's state is "inicioJornada",
 * it builds a BeanMensajePush, serializes it to JSON with BeanMapper and starts ActAlerta with
 * that JSON. subShowCurrentActivity skips the alert for the two client builds it tests.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDToast;

public class GPSBroadcastReceiver extends BroadcastReceiver {

    private static final String GPS_SBR = "GPSStatusBR";

    private Context myServiceContext;

    /**
     * A public no-argument constructor lets Android create the receiver itself, for example when
     * it is declared in the manifest.
     */
    public  GPSBroadcastReceiver(){}

    public GPSBroadcastReceiver(Context context) {
        myServiceContext = context;
    }

    @Override
    public void onReceive(Context context, Intent arg1) {
        Log.d(GPS_SBR, "GPS Status onReceive");

        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
        // Without a loaded driver there is no state to test, so the receiver stops here before
        // reading getEstado().
        if(beanConductor == null){
            return;
        }
        boolean v = Util.verificaGPSActivo(context);
        if(!v){
            Log.d(GPS_SBR, "GPS DESACTIVADO");
            if(beanConductor.getEstado().equals("inicioJornada")){
                subShowCurrentActivity(context);
            }
        }

    }

    private void subShowCurrentActivity(Context context){
        BeanMensajePush beanMensajePush = new BeanMensajePush();
        beanMensajePush.setCuerpoMensaje("Por favor active GPS");
        beanMensajePush.setTipoMensaje(1);
        beanMensajePush.setTituloMensaje("GPS DESHABILITADO");

        String messageJson = BeanMapper.toJson(beanMensajePush);
        Log.v(getClass().getSimpleName(), "subShowCurrentActivity");


        if(!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context)){
            SDToast.showToastCustom(context, "GPSBroadcastReciver");
            Intent intent = new Intent(context, ActAlerta.class);
            // NEW_TASK is needed because the context is not an Activity, and NO_HISTORY drops the
            // alert from the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("MensajeAlerta", messageJson);
            context.startActivity(intent);
        }
    }



}
