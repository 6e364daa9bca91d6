/*
 * Static helpers for the push module: a connectivity check, reads of client and product codes from
 * the app properties, topic-name building, and loading a properties file from assets.
 * fnNumIMEITopicPush combines those codes with the IMEI-based client id into the driver topic. It
 * stores that topic in preferences, so later calls return the stored value.
 */
package com.fenlero.driver._push.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenlero.driver._push.service.ConfiguracionPush;
import com.fenlero.driver.dao.DaoPushService;

import java.io.InputStream;
import java.util.Properties;

import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

public class UtilitarioPush {


    /**
     * Reports a connection when any of three checks succeeds: the telephony data state, the active
     * network, or the Wi-Fi network. A missing permission or absent network info throws inside the
     * try blocks and leaves that flag false instead of failing.
     */
    public static boolean fnVerSignal(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Log.v("Utilitario","Operador:"+telephonyManager.getNetworkOperator());
        Log.v("Utilitario", "Operador sim:" + telephonyManager.getSimOperatorName());


        boolean flgMobile = false;
        boolean flgGeneric = false;
        boolean flgWifi = false;

        int int_DataState = telephonyManager.getDataState();
        flgMobile = telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;

        try {
            flgGeneric = connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (SecurityException ex) {
        } catch (NullPointerException npe) {
        }

        try {
            flgWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }catch(SecurityException se){
            Log.v("XXX", se.getMessage());
        }catch(NullPointerException npe){
            Log.v("XXX", npe.getMessage());
        }

        // Equivalent to flgMobile || flgGeneric || flgWifi.
        return (!flgMobile && !flgGeneric && !flgWifi) ? false : true;
    }

    /**
     * Properties.getProperty returns null when the key is absent, so callers can get null here.
     */
    public static String fnGetCodNexusClientProperties(Context context) {
        Properties properties = Utilitario.readProperties(context);
        return properties.getProperty("COD_NEXUS_CLIENT");
    }

    public static String fnGetCodNexusProductProperties(Context context) {
        Properties properties = Utilitario.readProperties(context);
        return properties.getProperty("COD_NEXUS_PRODUCT");
    }

    /**
     * Joins the topic prefix with the driver's company code, e.g. prefix "grp/" and company "12"
     * give "grp/12"; a missing prefix key yields the text "null" followed by the code.
     */
    public static String fnGetPropertyGrupo1(Properties properties, Context context) {
        DaoPushService objDaoPushService = new DaoPushService(context);
        String cod_company = objDaoPushService.fnVerCompanyConductor();
        String prop_topic = properties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1", null);
        return prop_topic + cod_company;
    }

    /**
     * Returns null after logging when the asset cannot be opened or parsed, so callers must check
     * for null.
     */
    public static Properties readProperties(Context context, String nameFileProperties) {
        Properties properties = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(nameFileProperties);
            properties = new Properties();
            properties.load(inputStream);
        } catch (Exception e) {
            Log.e("readProperties", "Error", e);
        }
        return properties;
    }

    /**
     * The topic is built only when the stored preference is empty, as client-product-imei, e.g.
     * "C1-P2-abc". Once stored it is never rebuilt, even if the property codes change.
     */
    public static String fnNumIMEITopicPush(Context applicationContext) {
        String pf_topic_driver=SDPreference.fnRead(applicationContext, "PREF_KEY_TOPIC_DRIVER_");
        if(pf_topic_driver.length()==0) {
            String imeiClientId = ConfiguracionPush.getClientIdImei(applicationContext);
            String codClient = UtilitarioPush.fnGetCodNexusClientProperties(applicationContext);
            String codProduct = UtilitarioPush.fnGetCodNexusProductProperties(applicationContext);
            pf_topic_driver=codClient+"-"+codProduct + "-" + imeiClientId;
            SDPreference.fnWrite(applicationContext, "PREF_KEY_TOPIC_DRIVER_", pf_topic_driver);
            Log.e("topicimei", "registro : " + pf_topic_driver);
        }
        Log.e("topicimei", "recuperado : " + pf_topic_driver);

        return pf_topic_driver;
    }
}
