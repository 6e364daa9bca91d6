/*
 * Keeps an MQTT connection to a push broker alive inside an Android Service, using the Eclipse
 * Paho Android client. Static helpers start the service with an action string, and onStartCommand
 * passes it to handleStart, which calls start, stop or unsubscribe. start picks the primary or
 * backup broker host, reuses or rebuilds the client, and connects with automatic reconnect; once
 * connected it subscribes to fixed and stored topics. Each incoming payload is parsed into a
 * BeanMensajePush, skipped if it was already stored or fails validation, otherwise saved and
 * forwarded by Messenger or explicit broadcast. The static CURRENT_STATUS and lastAction fields
 * carry the connection state and the last requested action across restarts.
 */
package com.fenlero.driver._push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver._push.ipc.PushIncomingHandler;
import com.fenlero.driver._push.util.LoggerPush;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.dao.DaoPushService;
import com.fenlero.driver.dao.DaoTopic;

import java.util.List;
import java.util.Properties;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;

public class PushServicePaho extends Service {

    /**
     * These three codes are the values broadcast under KEY_CURRENT_STATUS; STATUS_RECONNECT also
     * marks a connection attempt that is still in progress.
     */
    public static final int STATUS_DISCONNECT = 0;
    public static final int STATUS_CONNECT = 1;
    public static final int STATUS_RECONNECT = 2;
    /**
     * Static, so it outlives a destroyed instance; only sendBroadcastStatus(int) changes it, and
     * the no-argument overload re-sends it unchanged.
     */
    public static int CURRENT_STATUS = STATUS_DISCONNECT;
    public static String KEY_CURRENT_STATUS = "KEY_CURRENT_STATUS";
    private static DaoPushService ioDaoPushService;
    private static final Messenger mMessenger = new Messenger (new PushIncomingHandler ());
    /**
     * Target of notificarMensaje when broadcast mode is off; while it is null, incoming messages
     * are logged as undelivered and not forwarded.
     */
    public static Messenger mCliente; // info de retorno por cada mensaje

    /**
     * A single client is kept per instance; start replaces it only when the computed broker URI
     * differs from the one it was built with.
     */
    MqttAndroidClient mqttAndroidClient;

    String ipMqtt = "";
    /**
     * Set by every action helper below; it is reused as the action when the system restarts the
     * service with a null intent and when onTaskRemoved schedules a restart.
     */
    static String lastAction = "";

    /**
     * Holds the most recent retry timer so that stop can cancel it before it calls start again.
     */
    CountDownTimer timeRetryReconnect=null;

    /**
     * Reads params.properties once and stores the topics, host, port, credentials and delivery
     * mode in ConfiguracionPush before any action is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate ();
        Log.v (this.getClass ().getSimpleName (), "onCreate");
        Properties props = UtilitarioPush.readProperties (this, "params.properties");
        ioDaoPushService = new DaoPushService (this);
        inicializarParametros (props);
    }

    @Override
    public void onDestroy() {
        // stopService (with or without ".STOP") ends here: the client leaves the broker as ".STOP" does.
        try {
            stop ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
        super.onDestroy ();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart (intent, startId);
        Log.v (this.getClass ().getSimpleName (), "onStart");
        // Intents are treated the same way as in onStartCommand, except that a status request here
        // is not passed on to handleStart.
        Log.v ("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        if (intent == null) {
            intent = new Intent ();
            intent.setAction (lastAction);
        }
        if (intent.getAction ().equals ("action.push.service.receiver.requeststatus")){
            sendBroadcastStatus();
            intent.setAction (lastAction);
        } else {
            handleStart (intent);
        }

    }

    /**
     * A null intent is rebuilt from lastAction, so a restart repeats the last requested action. A
     * status request is answered first and then swapped for lastAction before handleStart runs. If
     * the last helper called was actionNotifyLastStatus, lastAction is the status action itself,
     * and handleStart matches nothing. START_REDELIVER_INTENT asks the system to redeliver the
     * last intent after it kills the service.
     */
    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        Log.v (this.getClass ().getSimpleName (), "onStartCommand");
        Log.v ("onStartCommand", "Intent = " + intent);
        Log.v ("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        if (intent == null) {
            intent = new Intent ();
            intent.setAction (lastAction);
        }
        if (intent.getAction ().equals ("action.push.service.receiver.requeststatus")){
            sendBroadcastStatus ();
            intent.setAction (lastAction);
        }


        handleStart (intent);
        return START_REDELIVER_INTENT;
    }

    /**
     * Binding returns null, so clients reach the service only through startService actions and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Schedules the service to start again 500 ms after its task is swiped away, carrying
     * lastAction so the same action runs again. Request code 1 with FLAG_ONE_SHOT makes the
     * PendingIntent usable for a single delivery.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e ("onTaskRemoved", "onTaskRemoved = restart-kill");

        Intent restartServiceIntent = new Intent (getApplicationContext (),
                this.getClass ());
        restartServiceIntent.setAction (lastAction);
        restartServiceIntent.setPackage (getPackageName ());

        PendingIntent restartServicePendingIntent = PendingIntent.getService (getApplicationContext (), 1, restartServiceIntent,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext ().getSystemService (Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= 23) {
            // Allowed to fire in Doze Mode
            alarmService.setExactAndAllowWhileIdle (
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 500,
                    restartServicePendingIntent);
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            alarmService.setExact (AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 500,
                    restartServicePendingIntent);
        }
        else {
            // Old APIs
            alarmService.set (AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 500,
                    restartServicePendingIntent);
        }

        super.onTaskRemoved (rootIntent);
    }

    //region MENSAJES

    public static void actionFastStart(Context context){
        // Each helper records its action in lastAction before calling startService; this one leads
        // to the same start() path as ".START".
        Log.v("PushServicePaho", "actionFastStart");
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction(".FASTSTART");
        lastAction = intent.getAction ();
        context.startService (intent);
    }
    public static void actionNotifyLastStatus(Context context){
        // Asks the running service to re-broadcast CURRENT_STATUS without changing the connection.
        Log.v("PushServicePaho", "ACTION_GET_LAST_STATUS");
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction ("action.push.service.receiver.requeststatus");
        lastAction = intent.getAction ();
        context.startService (intent);
    }

    public static void actionStart(Context context){
        Log.v("PushServicePaho", "actionStart");
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction(".START");
        lastAction = intent.getAction ();
        context.startService (intent);
    }
    public static void actionStop(Context context){
        // Sent as a start command instead of stopService, so handleStart can disconnect and
        // broadcast DISCONNECT before stopSelf.
        Log.v("PushServicePaho", "actionStop");
        Intent intent = new Intent(context, PushServicePaho.class);
        intent.setAction(".STOP");
        lastAction = intent.getAction ();
        context.startService (intent);
    }
    //endregion

    //region LOGICA PUSH SERVICE

    public static void guardarMensaje(Context context, BeanMensajePush beanMensajePush) {
        // Opens a new DAO for each call, so it can be used from static code with any Context.
        DaoPushService daoPush = new DaoPushService (context);
        daoPush.fnPushMensajeGuardar (beanMensajePush);
    }

    /**
     * Forwards a raw message in one of two modes chosen by ConfiguracionPush. In Messenger mode it
     * is sent to mCliente with a Bundle holding the text, topic and code. Otherwise it goes out as
     * the message action through sendImplicitBroadcast. Any failure, including a RemoteException
     * from a dead client, is logged and swallowed, so the caller keeps running.
     */
    public static void notificarMensaje(Context context, String bunMensaje, String bunTopicName, String bunCodMensaje) {

        try {
            if (!ConfiguracionPush.isComunicacionBroadcast ()) {

                if (mCliente != null) {
                    Message msg = Message.obtain (null, ConfiguracionPush.MSG_SEND_MESSAGE);
                    Bundle bundle = new Bundle ();
                    bundle.putString ("bunMensaje", bunMensaje);
                    bundle.putString ("bunCodMensaje", bunCodMensaje);
                    bundle.putString ("bunTopicName", bunTopicName);
                    msg.setData (bundle);
                    msg.replyTo = mCliente;
                    mCliente.send (msg);
                } else {
                    LoggerPush.e ("No hay un cliente registrado para recibir el mensaje.");
                }

            } else {
                String ACTION = "com.fenlero.driver.action.message";

                LoggerPush.v ("Enviando broadcast: " + ACTION + ", topicName: " + bunTopicName);

                //Envio de mensaje al dispositivo
                Intent intent = new Intent ();
                intent.setAction (ACTION);
                Bundle bundle = new Bundle ();
                bundle.putString ("bunMensaje", bunMensaje);
                bundle.putString ("bunTopicName", bunTopicName);
                bundle.putString ("bunCodMensaje", bunCodMensaje);
                intent.putExtras (bundle);
                sendImplicitBroadcast (context, intent);
            }
        } catch (Exception e) {
            LoggerPush.e("Error notificarMensaje()");
            LoggerPush.e(e);
        }
    }

    // Sends the broadcast explicitly to the matching receivers of the app package
    private static void sendImplicitBroadcast(Context context, Intent ii) {
        // Only receivers that are declared for this action and belong to the one fixed package
        // name receive the broadcast; the explicit component lets it pass the implicit-broadcast
        // limits of newer Android versions.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(ii, 0);

        for (ResolveInfo resolveInfo : matches) {
            Intent explicit = new Intent(ii);

            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.fenlero.driver.maggytaxi")) {
                explicit.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                context.sendBroadcast(explicit);
            }
        }
    }

    /**
     * When the stored key_ParameterConnection preference equals "key_pcCompany", the host comes
     * from the key_MqttHost preference. Otherwise it comes from MQTT_HOST in the properties,
     * falling back to ConfiguracionPush.getBrokerIP(). The return value is a bare host, without
     * scheme or port.
     */
    private static String subObtenerDirMQTT(Context context, Properties props) {
        String rpta;
        String pcCompany = SDPreference.fnRead (context, "key_ParameterConnection");
        if(pcCompany.equals("key_pcCompany"))
        {
            rpta = SDPreference.fnRead (context, "key_MqttHost");
        }else
        {
            rpta = props.getProperty ("MQTT_HOST", ConfiguracionPush.getBrokerIP ());
        }
        return rpta;
    }

    /**
     * Same choice as subObtenerDirMQTT, using the backup keys key_MqttHostBackup and
     * MQTT_HOST_BACKUP with the same broker IP fallback.
     */
    private static String subObtenerDirMQTTBackup(Context context, Properties props) {
        String rpta;
        String pcCompany = SDPreference.fnRead (context, "key_ParameterConnection");
        if(pcCompany.equals("key_pcCompany"))
        {
            rpta = SDPreference.fnRead (context, "key_MqttHostBackup");
        }else
        {
            rpta = props.getProperty ("MQTT_HOST_BACKUP", ConfiguracionPush.getBrokerIP ());
        }
        return rpta;
    }

    /**
     * Runs one action. ".START" and ".FASTSTART" both call start. ".STOP" disconnects, broadcasts
     * DISCONNECT and ends the service. ".UNSUBSCRIBE" drops the personal and first group topics.
     * Unknown actions, including the empty string, do nothing, and exceptions are only logged.
     */
    private void handleStart(Intent i) {
        Log.v (this.getClass ().getSimpleName (), "handleStart");
        try {

            Log.v (this.getClass ().getSimpleName (), "Ejecutando accion en el servicio: " + i);

            if (i.getAction () == null) {
                Log.e (this.getClass ().getSimpleName (), "No se ha especificado un action para ejecutar sobre el servicio.");
            } else if (i.getAction ().equals (".STOP")) {

                this.stop ();

                sendBroadcastStatus (STATUS_DISCONNECT);
                this.stopSelf ();

            } else if (i.getAction ().equals (".START")) {
                this.start ();
            } else if (i.getAction ().equals (".FASTSTART")) {
                this.start ();
            } else if (i.getAction ().equals (".UNSUBSCRIBE")) {
                this.unsubscribe (ConfiguracionPush.getMqttTopicPersonal ());
                this.unsubscribe (ConfiguracionPush.getMqttTopicGrupo1 ());
            }

        } catch (Exception e) {
            Log.e (this.getClass ().getSimpleName (), "ERROR: " +
                    ((e.getMessage () == null) ? "ERROR SIN EXCEP " : e.getMessage ()));
            e.printStackTrace ();
        }
    }

    /**
     * Gathers the connection and topic settings and hands them to ConfiguracionPush.initialize in
     * one call; the values are read from params.properties, preferences and the current driver.
     */
    private void inicializarParametros(Properties props)
    {
        Log.v (this.getClass ().getSimpleName (), "inicializarParametros");
        String _mqttTopicPersonal = UtilitarioPush.fnNumIMEITopicPush (this);
        String _mqttTopicGrupo1 = UtilitarioPush.fnGetPropertyGrupo1 (props, this);
        String _mqttTopicGrupo2 = props.getProperty ("MQTT_TOPIC_PREFIX_GRUPO2", null);
        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
        // The vehicle-type topic is the prefix plus the driver's type; with type "3" it becomes
        // "I001_TipoVehiculo_3", and with no current driver it stays as the bare prefix.
        String _mqttTopicGrupoTipoVehiculo = "I001_TipoVehiculo_";
        if(beanConductor != null)
        {
            _mqttTopicGrupoTipoVehiculo += beanConductor.getI001_TipoVehiculo ();
        }

        String _mqttHost = subObtenerDirMQTT(this, props);
        String _mqttPuerto = props.getProperty ("MQTT_PORT", String.valueOf (ConfiguracionPush.getBrokerPuerto ()));
        String _mqttAutenticar = props.getProperty ("MQTT_AUTENTICAR", ConfiguracionPush.getAuthHabilitada ());
        String _mqttUsuario = props.getProperty ("MQTT_USUARIO", ConfiguracionPush.getAuthUsuario ());
        String _mqttPassword = props.getProperty ("MQTT_PASSWORD", ConfiguracionPush.getAuthPassword ());
        // Defaults to "T" when the property is absent.
        String _mqttComunicacionBroadCast = props.getProperty ("MQTT_BROADCAST", "T");

        ConfiguracionPush.initialize (
                MqttClient.generateClientId (),
                _mqttTopicPersonal,
                _mqttTopicGrupo1,
                _mqttTopicGrupo2,
                _mqttTopicGrupoTipoVehiculo,
                _mqttHost,
                _mqttPuerto,
                _mqttAutenticar,
                _mqttUsuario,
                _mqttPassword,
                _mqttComunicacionBroadCast
        );
    }

    /**
     * A 3000 ms countdown with unused 1000 ms ticks; when it finishes, start runs again on the
     * thread that created the timer. Each connect failure starts a new timer and stores it in the
     * field.
     */
    public void retryConnectMqtt(){
        timeRetryReconnect = new CountDownTimer (3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                Log.e(PushServicePaho.this.getClass().getSimpleName(), "Retry Connect");
                PushServicePaho.this.start();

            }
        }.start();
    }

    /**
     * Updates the shared status before broadcasting it, so later no-argument status requests
     * repeat this value.
     */
    public void sendBroadcastStatus(int status){
        CURRENT_STATUS = status;
        Log.e("ESTADO_MQTT", "Estado : "+CURRENT_STATUS);
        Intent intent = new Intent ();
        intent.putExtra (KEY_CURRENT_STATUS, CURRENT_STATUS);
        intent.setAction ("action.push.service.receiver.requeststatus");
        sendBroadcast(intent);
    }

    public void sendBroadcastStatus(){
        Log.e("ESTADO_MQTT", "Estado : "+CURRENT_STATUS);
        Intent intent = new Intent ();
        intent.putExtra (KEY_CURRENT_STATUS, CURRENT_STATUS);
        intent.setAction ("action.push.service.receiver.requeststatus");
        sendBroadcast(intent);
    }

    /**
     * Synchronized with stop, so a retry, an action and a teardown cannot interleave their use of
     * the client. It broadcasts RECONNECT, then reads the backup flag from the DAO to pick the
     * host.
     */
    private synchronized void start() {

        Log.v (this.getClass ().getSimpleName (), "start");
        Log.v (this.getClass ().getSimpleName (), "Iniciando servicio...");
        sendBroadcastStatus (STATUS_RECONNECT);
        DaoPushService daoPushService = new DaoPushService (this);
        Properties props = UtilitarioPush.readProperties (this, "params.properties");
        if (daoPushService.fnVerUseServerBackup()){
            ipMqtt =subObtenerDirMQTTBackup(this,props);
            Log.i(this.getClass().getSimpleName(),"INFO MQTT_HOST_BACKUP "+ipMqtt);
        }else{
            ipMqtt =subObtenerDirMQTT(this,props);
            Log.i(this.getClass().getSimpleName(),"INFO MQTT_HOST "+ipMqtt);
        }
        ipMqtt = "tcp://" + ipMqtt + ":" + ConfiguracionPush.getBrokerPuerto ();
        String clientIdImei = ConfiguracionPush.getClientIdImei (PushServicePaho.this);

        Log.e (this.getClass ().getSimpleName (), "IP : " + ipMqtt + " ClientId:" + clientIdImei);
        //Paho Cliente

        // After a server switch the broker address changes: the old client leaves and a new one connects.
        if (mqttAndroidClient != null && !ipMqtt.equals (mqttAndroidClient.getServerURI ())) {
            try {
                stop ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
            mqttAndroidClient = null;
        }
        // The callback is set only when the client is created, so every later connect and
        // automatic reconnect on this client reports through it.
        if (mqttAndroidClient == null) {
            Log.e (this.getClass ().getSimpleName (), "Iniciando Paho");
            mqttAndroidClient = new MqttAndroidClient (this.getApplicationContext (), ipMqtt, clientIdImei);

            //Metodo de retorno cuando llegan data y cuando se conecta
            mqttAndroidClient.setCallback (new MqttCallbackExtended () {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    Log.e (this.getClass ().getSimpleName (), "connectComplete: " + serverURI + " reconnect:" + reconnect);
                    // reconnect is true when Paho's automatic reconnect restored the link;
                    // subscriptions are requested again, and their success callbacks move the
                    // status from RECONNECT to CONNECT. On a first connect, subscriptions are made
                    // in the connect onSuccess instead.
                    if (reconnect) {
                        sendBroadcastStatus (STATUS_RECONNECT);
                        subscribeToTopic();

                    } else {
                        sendBroadcastStatus (STATUS_CONNECT);
                        Log.e (this.getClass ().getSimpleName (), "Connected to: " + serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e (this.getClass ().getSimpleName (), "The Connection was lost.");
                    sendBroadcastStatus (STATUS_DISCONNECT);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Log.e (this.getClass ().getSimpleName (), "messageArrived topic: " + topic + " Message: " + new String (message.getPayload ()));
                    String strMensaje = new String (message.getPayload ());
                    Log.v ("PushServicePaho", "Llego mensaje: " + strMensaje + " topic: " + topic);

                    try {
                        Log.e ("<PRUEBABeanMapper>", "ENTRO ANTES DE BeanMapper ");
                        // A payload that does not parse, or parses to null, produces a locally
                        // built error message on the same topic instead of being dropped.
                        BeanMensajePush beanMensajePush = BeanMapper.fromJson (strMensaje, BeanMensajePush.class);

                        Log.e ("<PRUEBABeanMapper>", "S - ENTRO DESPUES DE BeanMapper -" + strMensaje + "bean-" + beanMensajePush);
                        if (beanMensajePush != null) {

                            DaoPushService ioDaoPushService = new DaoPushService (PushServicePaho.this);
                            // The message is stored and forwarded only when its notification id is
                            // not already stored and the DAO's validation accepts it; otherwise it
                            // is skipped without an error message.
                            if (!ioDaoPushService.fnPushMensajeExiste (beanMensajePush.getIdNotificacion ()) && ioDaoPushService.fnPushMensajeValidarServicioV2 (beanMensajePush)) {
                                PushServicePaho.guardarMensaje (PushServicePaho.this, beanMensajePush);
                                // The raw payload string is forwarded, not the parsed bean, with
                                // an empty message code.
                                PushServicePaho.notificarMensaje (PushServicePaho.this, strMensaje, topic, "");
                            } else {
                                Log.e ("notificacion", "al parecer ya lo descargo ummmmmmmmmmm, asi que ya no lo guardo :D");
                            }

                        } else {
                            Log.e ("ERROR: <messageArrived>", "beanMensajePush = null");
                            subCrearYEnviarPushError (topic);
                        }

                    } catch (Exception e) {
                        e.printStackTrace ();
                        subCrearYEnviarPushError (topic);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
        }
        //region opcion de conexion

        if (mqttAndroidClient != null && !mqttAndroidClient.isConnected ()) {
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions ();
            mqttConnectOptions.setAutomaticReconnect (true);
            // The keep-alive interval is in seconds, so the broker expects traffic at least every
            // 6 minutes.
            mqttConnectOptions.setCleanSession (ConfiguracionPush.isMqttInicioLimpio ());
            mqttConnectOptions.setKeepAliveInterval (360);
            // Credentials are set only when authentication is "T" in any letter case and a user
            // name exists; the password is added only if it is also non-null.
            if ("T".equalsIgnoreCase (ConfiguracionPush.getAuthHabilitada ()) && ConfiguracionPush.getAuthUsuario () != null) {
                mqttConnectOptions.setUserName (ConfiguracionPush.getAuthUsuario ());
                if (ConfiguracionPush.getAuthPassword () != null) {
                    mqttConnectOptions.setPassword (ConfiguracionPush.getAuthPassword ().toCharArray ());
                }
            }
            try {

                mqttAndroidClient.connect (mqttConnectOptions, null, new IMqttActionListener () {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        // While the link is down, up to 100 outgoing messages are buffered in
                        // memory only. With deleteOldest false, sends are refused once the buffer
                        // is full rather than dropping older entries.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions ();
                        disconnectedBufferOptions.setBufferEnabled (true);
                        disconnectedBufferOptions.setBufferSize (100);
                        disconnectedBufferOptions.setPersistBuffer (false);
                        disconnectedBufferOptions.setDeleteOldestMessages (false);
                        mqttAndroidClient.setBufferOpts (disconnectedBufferOptions);
                        subscribeToTopic ();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e (this.getClass ().getSimpleName (), "Failed to connect to: " + ipMqtt);
                        exception.printStackTrace ();
                        Log.e (this.getClass ().getSimpleName (), "Retry to connect to: " + ipMqtt);

                        // A failed first connect marks the state as disconnected and tries again
                        // in 3 seconds through retryConnectMqtt, without waiting for automatic
                        // reconnect.
                        sendBroadcastStatus (STATUS_DISCONNECT);
                        retryConnectMqtt();
                    }
                });

            } catch (MqttException e) {
                e.printStackTrace ();
            }
        } else {
            Log.e (this.getClass ().getSimpleName (), "Servicio ya se encuentra activo");
            sendBroadcastStatus (STATUS_CONNECT);
        }

        //endregion
    }

    /**
     * Cancels any pending retry first, so a timer cannot reconnect after a stop. It then asks a
     * connected client to disconnect; the client object itself is kept for reuse by start.
     */
    private synchronized void stop() throws MqttException {
        if (timeRetryReconnect != null) {
            timeRetryReconnect.cancel ();
            timeRetryReconnect = null;
        }
        if (mqttAndroidClient != null) {
            if (mqttAndroidClient.isConnected ()){
                mqttAndroidClient.disconnect();
            }
        }
    }

    /**
     * Builds an error notice with the error type, title and body, then stores and forwards its
     * JSON on the topic where the bad payload arrived.
     */
    private void subCrearYEnviarPushError(String topic) {
        BeanMensajePush beanMensajePush = new BeanMensajePush ();
        beanMensajePush.setTipoMensaje (ConfiguracionPush.ID_MENSAJE_PUSH_ERROR);
        beanMensajePush.setTituloMensaje ("ATENCIÓN");
        beanMensajePush.setCuerpoMensaje ("Lo sentimos sucedio, un inconveniente al recibir la notificacion, por favor informar a base ");

        try {
            String json = BeanMapper.toJson (beanMensajePush);
            PushServicePaho.guardarMensaje (PushServicePaho.this, beanMensajePush);
            PushServicePaho.notificarMensaje (PushServicePaho.this, json, topic, "");

        } catch (Exception ex) {
            Log.e (this.getClass ().getSimpleName (), "ERROR <subCrearYEnviarPushError>: " + ex.getMessage ());
        }
    }

    /**
     * Every subscription uses QoS 2. Each success broadcasts CONNECT and each failure broadcasts
     * DISCONNECT, so the final status is set by whichever callback arrives last. The second group
     * topic is subscribed only when configured (non-null). The extra topics stored through
     * DaoTopic follow the fixed ones. An MqttException stops the remaining subscribe calls.
     */
    public void subscribeToTopic() {

        try {

            String idTopicPersonal = ConfiguracionPush.getMqttTopicPersonal();
            String idTopicGrupo1 = ConfiguracionPush.getMqttTopicGrupo1();
            String idTopicTipoVehiculo = ConfiguracionPush.getMqttGrupoTipoVehiculo();
            String idTopicGrupo2 = ConfiguracionPush.getMqttTopicGrupo2();

            if (idTopicGrupo2 != null) {

                mqttAndroidClient.subscribe (idTopicGrupo2, 2, null, new IMqttActionListener () {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e (this.getClass ().getSimpleName (), "Subscrito = " + idTopicGrupo2);
                        sendBroadcastStatus (STATUS_CONNECT);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e (this.getClass ().getSimpleName (), "Failed to subscribe " + idTopicGrupo2);
                        sendBroadcastStatus (STATUS_DISCONNECT);
                    }
                });
            }

            mqttAndroidClient.subscribe (idTopicPersonal, 2, null, new IMqttActionListener () {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e (this.getClass ().getSimpleName (), "Subscrito =" + idTopicPersonal);
                    sendBroadcastStatus (STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e (this.getClass ().getSimpleName (), "Failed to subscribe " + idTopicPersonal);
                    sendBroadcastStatus (STATUS_DISCONNECT);
                }
            });

            mqttAndroidClient.subscribe (idTopicGrupo1, 2, null, new IMqttActionListener () {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e (this.getClass ().getSimpleName (), "Subscrito =" + idTopicGrupo1);
                    sendBroadcastStatus (STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e (this.getClass ().getSimpleName (), "Failed to subscribe " + idTopicGrupo1);
                    sendBroadcastStatus (STATUS_DISCONNECT);
                }
            });

            //idTopicTipoVehiculo
            mqttAndroidClient.subscribe (idTopicTipoVehiculo, 2, null, new IMqttActionListener () {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e (this.getClass ().getSimpleName (), "Subscrito =" + idTopicTipoVehiculo);
                    sendBroadcastStatus (STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e (this.getClass ().getSimpleName (), "Failed to subscribe " + idTopicTipoVehiculo);
                    sendBroadcastStatus (STATUS_DISCONNECT);
                }
            });

            DaoTopic daoTopic = new DaoTopic(ApplicationClass.getContext());

            // Topics stored in the DAO are subscribed on every connect and reconnect, in addition
            // to the fixed ones.
            for (final String topic : daoTopic.select()) {
                mqttAndroidClient.subscribe (topic, 2, null, new IMqttActionListener () {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e (this.getClass ().getSimpleName (), "Subscrito =" + topic);
                        sendBroadcastStatus (STATUS_CONNECT);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e (this.getClass ().getSimpleName (), "Failed to subscribe " + topic);
                        sendBroadcastStatus (STATUS_DISCONNECT);
                    }
                });
            }

        } catch (MqttException ex) {
            Log.e (this.getClass ().getSimpleName (), "Exception whilst subscribing");
            ex.printStackTrace ();
        }
    }

    /**
     * Sends a single unsubscribe with no completion listener; a failure, or a client that was
     * never created, is only logged.
     */
    private void unsubscribe(final String strTopicUnsubscribe) {
        try {
            mqttAndroidClient.unsubscribe (strTopicUnsubscribe);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }


//endregion
}
