/*
 * Holds the push subsystem's shared settings as static state. These are Messenger message codes,
 * intent actions matched by the broadcast receiver, preference and bundle key strings, and mutable
 * MQTT broker, topic and authentication values. initialize overwrites client id, topics, broker,
 * credentials and the broadcast flag in one call and logs the result. The getters and setters read
 * or change single values later, and because everything is static, each change is seen by every
 * caller in the process at once.
 */
package com.fenlero.driver._push.service;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlero.driver._push.util.LoggerPush;

public class ConfiguracionPush {
    /**
     * The what codes 0, 1 and 2 are the three cases PushIncomingHandler switches on, so they must
     * stay distinct.
     */
    public static final int MSG_REGISTER_CLIENT = 0;

    public static final int MSG_UNREGISTER_CLIENT = 1;

    public static final int MSG_SEND_MESSAGE = 2;

    public static final String BUNDLE_BEAN_MENSAJE = "bunBeanMensaje";

    public static final String BUNDLE_TOPICNAME = "bunTopicName";

    public static final String BUNDLE_MENSAJE = "bunMensaje";

    public static final String BUNDLE_CODMENSAJE = "bunCodMensaje";

    public static final int ID_MENSAJE_PUSH_ERROR = 13;

    public static final String PREF_NOMBRE = "PushSieDevsService";

    public static final String PREF_STARTED = "keyPreStarted";

    public static final String PREF_CONNECTED = "keyPreConnected";

    protected static final String ACTION_KEEP_ALIVE = ".KEEP_ALIVE";

    public static final String ACTION_RECONNECT = ".RECONNECT";

    /**
     * PushBroadcastReceiver compares intent actions to ACTION_START, ACTION_FASTSTART and
     * ACTION_STOP with String equality, so an intent must carry exactly ".START", ".FASTSTART" or
     * ".STOP" to be acted on.
     */
    public static final String ACTION_START = ".START";

    public static final String ACTION_FASTSTART = ".FASTSTART";

    public static final String ACTION_STOP = ".STOP";

    public static final String ACTION_PUBLISH = ".PUBLISH";

    public static final String ACTION_SUBSCRIBE = ".SUBSCRIBE";

    public static final String ACTION_UNSUBSCRIBE = ".UNSUBSCRIBE";

    public static final String ACTION_VERIFY = ".VERIFY";

    /**
     * When received by PushBroadcastReceiver, this action triggers
     * PushServicePaho.actionNotifyLastStatus.
     */
    public static final String ACTION_GET_LAST_STATUS = "action.push.service.receiver.requeststatus";

    public static final String BROADCAST_STOP = "pe.com.siedevs.alotaxichoer.push.action.stop";

    public static final String BROADCAST_START = "pe.com.siedevs.alotaxichoer.push.action.start";

    public static final String BROADCAST_FASTSTART = "pe.com.siedevs.alotaxichoer.push.action.faststart";

    public static final String PREF_MENSAJE = "keyPreMessage";

    public static final String PREF_KEEPALIVE_DATE = "keyPreKeepAliveDate";

    public static final String PREF_CONNECTION_DATE = "keyPreConnectionDate";

    public static final String BROADCAST_MESSAGE = "com.fenlero.driver.action.message";

    /*** <Configuración> ***/

    private static  String authHabilitada = "F";

    /**
     * The username and password defaults stay in effect until initialize or their setters replace
     * them.
     */
    private static  String authUsuario = "admin";

    private static  String authPassword = "admin";

    /**
     * Client id, personal topic, vehicle-type topic and group-2 topic start as null. The
     * vehicle-type topic has no setter, so only initialize can assign it.
     */
    private static  String mqttClientId;

    private static  String mqttTopicPersonal;

    private static  String mqttTopicGrupoTipoVehiculo;

    private static String mqttTopicGrupo1 = "CHOFERES";

    private static String mqttTopicGrupo2;

    /**
     * initialize leaves QoS, clean start, retain, keep-alive, retry interval and message count
     * alone, so these keep their defaults unless their own setters are called. mqttRetener
     * defaults to false and mqttKeepAlive to 0.
     */
    private static  int mqttQOS = 2;

    private static boolean mqttInicioLimpio = true;

    private static boolean mqttRetener;

    private static short mqttKeepAlive;

    private static  String brokerIP = "m2m.eclipse.org";

    private static  int brokerPuerto = 1883;

    /**
     * The default is 40 * 1000 = 40000.
     */
    private static  int retryInterval = 40 * 1000;

    private static  int totalMensajesDB = 750;

    /**
     * Because this starts as true, PushIncomingHandler ignores every Messenger message until
     * initialize or setComunicacionBroadcast turns it off.
     */
    private static boolean comunicacionBroadcast = true;

    /**
     * authHabilitada is kept as text ("F" by default); initialize stores whatever string it
     * receives, unlike the broadcast flag, which it reduces to a boolean.
     */
    public static String getAuthHabilitada() {
        return authHabilitada;
    }

    public static void setAuthHabilitada(String authHabilitada) {
        ConfiguracionPush.authHabilitada = authHabilitada;
    }

    public static String getAuthPassword() {
        return authPassword;
    }

    public static void setAuthPassword(String authPassword) {
        ConfiguracionPush.authPassword = authPassword;
    }

    public static String getAuthUsuario() {
        return authUsuario;
    }

    public static void setAuthUsuario(String authUsuario) {
        ConfiguracionPush.authUsuario = authUsuario;
    }

    public static String getBrokerIP() {
        return brokerIP;
    }

    public static void setBrokerIP(String brokerIP) {
        ConfiguracionPush.brokerIP = brokerIP;
    }

    public static int getBrokerPuerto() {
        return brokerPuerto;
    }

    public static void setBrokerPuerto(int brokerPuerto) {
        ConfiguracionPush.brokerPuerto = brokerPuerto;
    }

    /**
     * The context argument is unused; the returned id is this app installation's Firebase Instance
     * ID, not a device IMEI.
     */
    public static String getClientIdImei(Context context){
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        String idChofer = firebaseInstanceId.getId();
        return idChofer;
    }

    public static String getMqttClientId() {
        return mqttClientId;
    }

    public static void setMqttClientId(String mqttClientId) {
        ConfiguracionPush.mqttClientId = mqttClientId;
    }

    public static String getMqttGrupoTipoVehiculo() {
        return mqttTopicGrupoTipoVehiculo;
    }


    /**
     * The value is a short, so it is limited to the range -32768 to 32767.
     */
    public static short getMqttKeepAlive() {
        return mqttKeepAlive;
    }

    public static void setMqttKeepAlive(short mqttKeepAlive) {
        ConfiguracionPush.mqttKeepAlive = mqttKeepAlive;
    }

    public static int getMqttQOS() {
        return mqttQOS;
    }

    public static void setMqttQOS(int mqttQOS) {
        ConfiguracionPush.mqttQOS = mqttQOS;
    }

    public static String getMqttTopicGrupo1() {
        return mqttTopicGrupo1;
    }

    public static void setMqttTopicGrupo1(String mqttTopicGrupo1) {
        ConfiguracionPush.mqttTopicGrupo1 = mqttTopicGrupo1;
    }

    public static String getMqttTopicGrupo2() {
        return mqttTopicGrupo2;
    }

    public static void setMqttTopicGrupo2(String mqttTopicGrupo2) {
        ConfiguracionPush.mqttTopicGrupo2 = mqttTopicGrupo2;
    }

    public static String getMqttTopicPersonal() {
        return mqttTopicPersonal;
    }

    public static void setMqttTopicPersonal(String mqttTopicPersonal) {
        ConfiguracionPush.mqttTopicPersonal = mqttTopicPersonal;
    }

    public static int getRetryInterval() {
        return retryInterval;
    }

    public static void setRetryInterval(int retryInterval) {
        ConfiguracionPush.retryInterval = retryInterval;
    }

    public static int getTotalMensajesDB() {
        return totalMensajesDB;
    }

    public static void setTotalMensajesDB(int totalMensajesDB) {
        ConfiguracionPush.totalMensajesDB = totalMensajesDB;
    }

    /**
     * Topic arguments are stored even when null; for example, a null topicGrupo1 replaces the
     * "CHOFERES" default.
     */
    public static void initialize(String mqttClientId, String topicPersonal, String topicGrupo1, String topicGrupo2, String topicGrupoTipoVehiculo,
                                  String brokerIP, String brokerPuerto, String authHabilitada, String authUsuario, String authPassword, String comunicacionBroadcast){

        ConfiguracionPush.mqttClientId = mqttClientId;
        ConfiguracionPush.mqttTopicPersonal = topicPersonal;
        ConfiguracionPush.mqttTopicGrupo1 = topicGrupo1;
        ConfiguracionPush.mqttTopicGrupo2 = topicGrupo2;
        ConfiguracionPush.mqttTopicGrupoTipoVehiculo = topicGrupoTipoVehiculo;
        ConfiguracionPush.brokerIP = brokerIP;
        // A null or non-numeric port throws NumberFormatException. The six fields from client id
        // to brokerIP are already overwritten by then, while the credentials and the broadcast
        // flag keep their old values.
        ConfiguracionPush.brokerPuerto = Integer.parseInt(brokerPuerto);
        ConfiguracionPush.authHabilitada = authHabilitada;
        ConfiguracionPush.authUsuario = authUsuario;
        ConfiguracionPush.authPassword = authPassword;
        // Only the exact string "T" enables broadcast mode, so "t", "true" and "F" all give false.
        // A null argument throws NullPointerException after the credentials have already been
        // replaced.
        ConfiguracionPush.comunicacionBroadcast = comunicacionBroadcast.equals("T");

        LoggerPush.v("mqttClientId: " + ConfiguracionPush.mqttClientId);
        LoggerPush.v("mqttTopicPersonal: " + ConfiguracionPush.mqttTopicPersonal);
        LoggerPush.v("mqttTopicGrupo1: " + ConfiguracionPush.mqttTopicGrupo1);
        LoggerPush.v("mqttTopicGrupo2: " + ConfiguracionPush.mqttTopicGrupo2);
        LoggerPush.v("mqttTopicGrupoTipoVehiculo: " + ConfiguracionPush.mqttTopicGrupoTipoVehiculo);
        LoggerPush.v("brokerIP: " + ConfiguracionPush.brokerIP);
        LoggerPush.v("brokerPuerto: " + ConfiguracionPush.brokerPuerto);
        LoggerPush.v("authHabilitada: " + ConfiguracionPush.authHabilitada);
        LoggerPush.v("authUsuario: " + ConfiguracionPush.authUsuario);
        // The password itself is never written to the log
        LoggerPush.v("authPassword: ****");
        // The last four log lines report values initialize did not set, which shows the full
        // configuration in effect after the call.
        LoggerPush.v("qos: " + ConfiguracionPush.mqttQOS);
        LoggerPush.v("retryInterval: " + ConfiguracionPush.retryInterval);
        LoggerPush.v("totalMensajesDB: " + ConfiguracionPush.totalMensajesDB);
        LoggerPush.v("comunicacionBroadcast: " + ConfiguracionPush.comunicacionBroadcast);
    }

    public static boolean isComunicacionBroadcast() {
        return comunicacionBroadcast;
    }

    public static void setComunicacionBroadcast(boolean comunicacionBroadcast) {
        ConfiguracionPush.comunicacionBroadcast = comunicacionBroadcast;
    }

    public static boolean isMqttInicioLimpio() {
        return mqttInicioLimpio;
    }

    /**
     * mqttInicioLimpio defaults to true and, like mqttRetener, changes only through its setter.
     */
    public static void setMqttInicioLimpio(boolean mqttInicioLimpio) {
        ConfiguracionPush.mqttInicioLimpio = mqttInicioLimpio;
    }

    public static boolean isMqttRetener() {
        return mqttRetener;
    }

    public static void setMqttRetener(boolean mqttRetener) {
        ConfiguracionPush.mqttRetener = mqttRetener;
    }
    /*** </Configuración> ***/
}
