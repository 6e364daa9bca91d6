/*
 * Watches connectivity broadcasts and classifies the active network into the class's own codes for
 * Wi-Fi, mobile or not connected. It may warn when no Wi-Fi or mobile network is found and the
 * application's driver state is "inicioJornada". In that case it builds a localized
 * BeanMensajePush, serializes it to JSON and starts ActAlerta with it. The alert is skipped for
 * the three client builds that subShowCurrentActivity tests. getConnectivityStatus and
 * getConnectivityStatusString are static and need only a Context.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.util.Client;

import pe.com.selnelia.bean.BeanMapper;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private static final String GPS_SBR = "NetworkStatusBR";

    /**
     * These are the class's own codes, not ConnectivityManager's type constants. Being non-final,
     * they can be reassigned at run time.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(GPS_SBR, "Network Status onReceive");
        Log.d(GPS_SBR, "NetStatus status:" + getConnectivityStatusString(context));

        int status = getConnectivityStatus(context);
        // getConnectivityStatus returns only the three codes, so the alert path is reached exactly
        // when there is no active Wi-Fi or mobile network.
        if(status != TYPE_WIFI && status != TYPE_MOBILE){
            if (status == TYPE_NOT_CONNECTED) {
                if (ApplicationClass.getInstance().getEstadoConductor().equals("inicioJornada")) {
                    subShowCurrentActivity(context);
                }
            }
        }


    }

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // A null active network means none is connected. An active network of any other type, such
        // as Ethernet, also falls through to TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }


    private void subShowCurrentActivity(Context context){
        BeanMensajePush beanMensajePush = new BeanMensajePush();
        beanMensajePush.setCuerpoMensaje(context.getString(R.string.mp_br_network_active_datos));
        // Type 3 sets this alert apart from the GPS receiver's type 1.
        beanMensajePush.setTipoMensaje(3);
        beanMensajePush.setTituloMensaje(context.getString(R.string.mp_br_network_datos_titulo));

        String messageJson = BeanMapper.toJson(beanMensajePush);
        Log.v(getClass().getSimpleName(), "subShowCurrentActivity");



        if(!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context) && !Client.isULTRA(context)){

            Intent intent = new Intent(context, ActAlerta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("MensajeAlerta", messageJson);
            context.startActivity(intent);
        }
    }
}
