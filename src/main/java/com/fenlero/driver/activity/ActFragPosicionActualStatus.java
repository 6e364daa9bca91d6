/*
 * Drives a small status widget on a map screen with three colored indicators for GPS, internet and
 * server reachability. initStatusWidget starts or stops it from the driver's state in
 * ApplicationClass. Starting registers a broadcast receiver that recolors the GPS view when
 * location providers change, and starts a runnable that launches the two reachability AsyncTasks
 * every 3 seconds. Each task does its network check in the background and recolors its view green
 * or red on the main thread. appStatusEnd hides the widget and stops both the receiver and the
 * polling.
 */
package com.fenlero.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.util.SDUtilGPS;

public class ActFragPosicionActualStatus extends SDMapActivity {

    private View viewStatusApp;
    private View viewGPS;
    private View viewINTERNET;
    private View viewSERVER;
    private String urlServer = "";
    private BroadcastReceiver mGpsSwitchStateReceiver;

    Handler handler = new Handler();
    /**
     * Posts itself again after each run, so once started it repeats every 3000 ms until
     * appStatusEnd removes it from the handler.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            configINTERNET();
            configSERVER();
            handler.postDelayed(this, 3000);
        }
    };

    private void configINTERNET() {
        new AsynkInternet().execute();
    }

    public void initStatusWidget() {

        String estado = ApplicationClass.getInstance().getEstadoConductor();

        // Only the states inicioJornada and ocupadoJornada start the widget; any other value stops
        // it.
        if (estado.equals("inicioJornada") || estado.equals("ocupadoJornada")) {
            appStatusStart();
        } else {
            appStatusEnd();
        }
    }

    private void configSERVER() {
        new AsynkServer().execute();
    }

    public void appStatusStart() {

        viewStatusApp = findViewById(R.id.apa_viewStatusApp);
        viewGPS = findViewById(R.id.cn_viewGPS);
        viewINTERNET = findViewById(R.id.cn_viewINTERNET);
        viewSERVER = findViewById(R.id.cn_viewSERVER);

        // When Parameters.mostrarWidget is off, the views are hidden and no receiver or polling is
        // started.
        if (Parameters.mostrarWidget(context)) {
            viewStatusApp.setVisibility(View.VISIBLE);
            urlServer = Util.fnGetUrlServerName(context);
            addGpsListener_();
            configGPS();
            // run() is called directly, so the first checks start at once on this thread and later
            // ones follow through the handler.
            runnable.run();
        } else {
            viewStatusApp.setVisibility(View.GONE);
        }
    }

    public void addGpsListener_() {

        mGpsSwitchStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null)
                    return;
                // PROVIDERS_CHANGED_ACTION fires when location providers are switched, so the GPS
                // indicator updates without polling.
                if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    configGPS();
                }
            }
        };

        this.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void appStatusEnd() {
        // Any exception is caught and printed, for example a null status view if appStatusStart
        // never ran, or an unregister of a receiver that is not registered.
        try {
            viewStatusApp.setVisibility(View.GONE);

            if (mGpsSwitchStateReceiver != null) {
                unregisterReceiver(mGpsSwitchStateReceiver);
            }

            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLocationEnabled() {
        return SDUtilGPS.isLocationEnabled(this);
    }

    private void configGPS() {
        isEnabled(viewGPS, isLocationEnabled());
    }

    private void isEnabled(View view, boolean isCondition) {
        if (isCondition) {
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_green_A700));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A700));
        }
    }

    public boolean isOnlinePing(String dns) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // -c 1 sends a single echo request and -W 1 waits up to one second for the reply; exit
            // code 0 means a reply arrived. waitFor blocks, so the class calls this from
            // AsynkInternet's background task.
            Process mIpAddrProcess = runtime.exec("ping -c 1 -W 1 " + dns);
            int mExitValue = mIpAddrProcess.waitFor();
            if (mExitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return false;
        }
    }

    public boolean isOnlineWeb(String url) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // The HTTP check is tried only when an active network reports itself connected;
            // otherwise the method returns false without opening a connection.
            if (ni != null && ni.isConnected()) {
                try {
                    HttpURLConnection urlc = (HttpURLConnection) new URL(
                            url).openConnection();
                    // The connect and read steps each have a 1 s timeout. Only HTTP 200 counts as
                    // reachable, and any other code or an IO error gives false.
                    urlc.setConnectTimeout(1000);
                    urlc.setReadTimeout(1000);
                    urlc.connect();
                    if (urlc.getResponseCode() == 200) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    public class AsynkServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // The check runs off the main thread; onPostExecute then recolors viewSERVER on the
            // main thread.
            return isOnlineWeb(urlServer);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            isEnabled(viewSERVER, result);
        }
    }

    public class AsynkInternet extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return isOnlinePing("www.google.com");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            isEnabled(viewINTERNET, result);
        }
    }
}
