/*
 * Runs a sticky Android service that records the driver's GPS fixes and uploads them to the
 * server. Intents sent to onStartCommand start or stop tracking and show or hide the widget.
 * Starting posts a foreground notification, takes a partial wake lock and calls the inherited
 * startLocation. Each fix reaches onNewLocationAvailable, is stored as a tracking row by
 * subGuardarPosicion, and pending rows are then sent by subEnviarPosiciones. The upload reply
 * comes back through onCompleteSendTracking, which refreshes the notification, applies any driver
 * state change and stores and rebroadcasts a push message carried in the reply.
 */
package com.fenlero.driver.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.LoggerPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.broadcast.GPSServiceBroadcastReceiver;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoPushService;
import com.fenlero.driver.http.HttpSendTracking;
import com.fenlero.driver.retrofit.request.IHttpSeandTracking;
import com.fenlero.driver.retrofit.request.NexusRequest;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.DateUtils;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.device.SDPhone;

public class GpsService extends GpsServiceWidget implements IHttpSeandTracking{

	static final String TAG = "GpsService_Services";

    /**
     * Created lazily by subAbrirWakeLock and kept across start/stop cycles, so a later start
     * reacquires the same lock instead of making a new one.
     */
    private PowerManager.WakeLock ioWakeLock;
    /**
     * Last computed speed in whole km/h as text. subGuardarPosicion writes it and then copies it
     * into each tracking row.
     */
    String velocidad="";
    /**
     * Refreshed in onCreate and on every onStartCommand. When true, onNewLocationAvailable skips
     * the mock-location stop.
     */
    private boolean conductorPrueba=false;

    /**
     * Keys read from the values map of the server's tracking reply: the new driver state code, a
     * JSON push message, and a suspension text forwarded with state broadcasts.
     */
    private static final String KEY_ESTADO              = "Estado";
    private static final String KEY_NOTIFICATION         = "KEY_NOTIFICATION";
    private static final String KEY_SUSPENDIDO_MENSAJE   = "Mensaje";


    /**
     * Returning null makes this a started-only service: clients cannot bind, and all control goes
     * through onStartCommand intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callback from HttpSendTracking once an upload finishes. The reply's result id picks one of
     * three outcomes: success, the ERROR_NOMSG stop, or nothing.
     */
    @Override
    public void onCompleteSendTracking(BeanGeneric beanGeneric) {
        // A null reply, for example when the request failed, leaves the notification and state
        // untouched.
        if(beanGeneric==null)return;
        Log.d(TAG,"resultado.getIdResultado()  : "+beanGeneric.getIdResultado());
        // A positive result counts as success unless it equals the ERROR_NOMSG value, which is
        // tested first. Zero and other negative results reach neither branch and are ignored.
        if (beanGeneric.getIdResultado() > 0 && beanGeneric.getIdResultado() != ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue()){
            showNotification("com.fenlero.driver.gps.action.envio");
            // Runs before the push handling, so a state broadcast goes out even if the
            // notification JSON later fails to parse.
            configEstados(beanGeneric);
            //************=<notificaciones>
            if( beanGeneric.getValues().containsKey(KEY_NOTIFICATION)) {
                try{
                    // The notification arrives as a JSON string inside the values map. Any parse
                    // or cast failure is caught below and only logged.
                    BeanMensajePush beanMensajePush = BeanMapper.fromJson((String) beanGeneric.getValues().get(KEY_NOTIFICATION),BeanMensajePush.class);

                    if(beanMensajePush != null) {
                        Log.d(TAG,"idNotificacion:"+beanMensajePush.getIdNotificacion());
                        DaoPushService daoPushService = new DaoPushService(GpsService.this.getApplicationContext());
                        // A message is stored and rebroadcast only when its id is not already
                        // saved and the DAO validates it against the current service. Repeated
                        // replies with the same id are therefore acted on once.
                        if (!daoPushService.fnPushMensajeExiste(beanMensajePush.getIdNotificacion())
                                && daoPushService.fnPushMensajeValidarServicioV2(beanMensajePush)) {
                            guardarMensaje(GpsService.this.getApplicationContext(), beanMensajePush);
                            // The raw JSON string is forwarded, not the parsed bean, so receivers
                            // decode it themselves. The message type is sent as its decimal text.
                            notificarMensaje(GpsService.this.getApplicationContext(), (String) beanGeneric.getValues().get(KEY_NOTIFICATION), beanMensajePush.getTopic(), String.valueOf(beanMensajePush.getTipoMensaje()));
                        }
                    }
                }catch (Exception e){ LoggerPush.v("error al generar notification :'c whyy nnt iny"); e.printStackTrace();}
            }else { Log.v(TAG,"nay notificaciones pendientes :C "); }
            //************=</notificaciones>


            Log.v(TAG, "TRACKING-ENVIO SATISFACTORIO: ");
        }else if(beanGeneric.getIdResultado() == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue()){
			// The stop message names a session started on another device. Tracking is halted
			// first, and then the stored data and services are cleared through the Util helper.
			subActionStop("GPS_INICIO_SESION_EN_OTRO_EQUIPO");
			Log.e(TAG, "TRACKING-ENVIO INICIO SESION OTRO EQUIPO: "+beanGeneric.getIdResultado());
            Util.subBorrarYDetenerServiciosWhitFlag(getApplicationContext(),false);
		}
    }
    /**
     * Persists a push message so that later fnPushMensajeExiste checks treat its id as already
     * handled.
     */
    public static void guardarMensaje(Context context, BeanMensajePush beanMensajePush){
        DaoPushService dao = new DaoPushService(context);
        dao.fnPushMensajeGuardar(beanMensajePush);
    }

    /**
     * Packs the message JSON, topic name and message code into a bundle under the bun* keys and
     * sends it as the message action. Any failure is logged and swallowed, so callers never see an
     * exception.
     */
    public static void notificarMensaje(Context context, String mensaje, String topic, String codMensaje){
        try{
            LoggerPush.v("Enviando broadcast desde Tracking: com.fenlero.driver.action.message, topicName: " + topic);
            Intent intent = new Intent();
            intent.setAction("com.fenlero.driver.action.message");
            Bundle bundle = new Bundle();
            bundle.putString("bunMensaje",mensaje);
            bundle.putString("bunTopicName", topic);
            bundle.putString("bunCodMensaje",codMensaje);
            intent.putExtras(bundle);
            sendImplicitBroadcast(context, intent);
        }
        catch (Exception err){
            LoggerPush.e("Error notificarMensaje()");
            LoggerPush.e(err);
        }
    }

    /**
     * Turns an implicit broadcast into explicit ones by asking the PackageManager which receivers
     * match the action. Recent Android releases do not deliver implicit broadcasts to
     * manifest-declared receivers, so each match is addressed by component.
     */
    private static void sendImplicitBroadcast(Context ctxt, Intent i) {
        PackageManager pm=ctxt.getPackageManager();
        List<ResolveInfo> matches=pm.queryBroadcastReceivers(i, 0);
        for (ResolveInfo resolveInfo : matches) {
            Intent explicit=new Intent(i);
            ComponentName cn=new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,resolveInfo.activityInfo.name);
            // Only receivers whose package name equals the one compared here get the copy. Other
            // matches are resolved but not sent anything.
            if(resolveInfo.activityInfo.applicationInfo.packageName.equals("com.fenlero.driver.maggytaxi")){
                explicit.setComponent(cn);
                ctxt.sendBroadcast(explicit);
            }
        }
    }


    /**
	 * @param keyEstado
     * Cuando el servidor responde ok configuramos el estados
     * Si el estado que nos llega no es el actual
	 */
	private void configEstados(int keyEstado) {
		// Applies a state code locally after configEstados(BeanGeneric) has broadcast it. Codes 1
		// and 2 both set inicioJornada and restart GPS, and 15 only sets ocupadoJornada.
		switch (keyEstado) {
        //inicio de jornada
		case 1: // free: the start code of Configuracion.EstadoConductor
		case 2: {
            ApplicationClass.getInstance().setJornada("inicioJornada");
            ApplicationClass.getInstance().subServicioGpsIniciar(this);
		}
		break;
        //ocupado en jornada
        case 15:{
            ApplicationClass.getInstance().setJornada("ocupadoJornada");
        }break;
		//fin de jornada
		case 3: {
            ApplicationClass.getInstance().setJornada("finJornada");
            // Ending the shift wipes the driver data and stops GPS and the wakeup alarm only for
            // sessions started with a plate. Otherwise only the shift label changes.
            if(Parameters.inicioSesionConPlaca(this)) {

                DaoMaestros db = new DaoMaestros(GpsService.this);
                db.fnBorrarDatosWithConductorBD();
                ApplicationClass.getInstance().subServicioGpsDetener(this);
                Util.detenerAlarmaWakeup(this);
            }
		}
		break;
		}
	}
    /**
     * Reads the server's Estado value, broadcasts it when it differs from the app's current state,
     * and then applies it locally. Parse errors, such as a non-numeric Estado, are caught and
     * printed.
     */
    private void configEstados(BeanGeneric beanGeneric) {
        try {
            // While a service is stored locally (fnAllServicio_ex1 is non-null), server state
            // changes are ignored entirely.
            if(new DaoMaestros(this).fnAllServicio_ex1()!=null)return;
            if ( beanGeneric.getValues().containsKey(KEY_ESTADO)) {
                int keyEstado = Integer.parseInt((String) beanGeneric.getValues().get(KEY_ESTADO));
                Log.d(TAG+"-","resultado.KEY_ESTADO()  : "+keyEstado);
                String estadoActual = ApplicationClass.getInstance().getEstadoConductor();
                // estadoServidor is looked up from the original code, before 13 is remapped. For
                // example, code 13 is compared by its own state name but is broadcast and applied
                // as 3, the end of shift.
                String estadoServidor = Configuracion.EstadoConductor.getEstado(keyEstado);
                if(keyEstado==13){keyEstado=3;}
                Log.d(TAG+"-","estadoActual = "+estadoActual+" - estadoServer = "+estadoServidor);
                // The comparison ignores case. When the states match, nothing is broadcast or
                // changed.
                if(estadoActual.equalsIgnoreCase(estadoServidor)) return;
                Log.d(TAG+"-","estadoActual = "+Configuracion.broadCastEstados);
                Intent Notifiestado = new Intent(Configuracion.broadCastEstados);
                Log.d(TAG+"-","keyEstado rodolfo:  "+keyEstado);
                Notifiestado.putExtra("EXTRA_KEY_ESTADO", keyEstado+"");
                // The suspension text defaults to an empty string, so receivers always get a
                // non-null extra.
                Notifiestado.putExtra("EXTRA_KEY_MENSAJE_SUSPENSION",
                                        beanGeneric.getValues().containsKey(KEY_SUSPENDIDO_MENSAJE)?
                                        (String) beanGeneric.getValues().get(KEY_SUSPENDIDO_MENSAJE):"");
                sendBroadcast(Notifiestado);
                // Local handling runs after the broadcast. Keys other than 1, 2, 15 and 3 are
                // broadcast but change nothing here.
                configEstados(keyEstado);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Location setup and widget creation run once per service instance. The test-driver flag is
	 * read here and again on every start command.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		configGPS();
        crearWidget();
        conductorPrueba=Parameters.conductorPrueba(this);
	}
	//Inicia configuracion GPS
	private void configGPS() {
			// The assistant is configured for high accuracy, with logging, and with mock-location
			// support switched on.
			LocationAssistant_v2.AssistantConf config=new LocationAssistant_v2.AssistantConf();
			config.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
            config.setInterval(getIntervalGPS());
            config.setLog(true);
            config.setMockup(true);
            initLocation(config);
	}
	//Intervalo del GPS en milisegundos
	private int getIntervalGPS() {
		// The stored parameter is in seconds. For example, 10 becomes 10000 ms.
		int intervalGPS = Parameters.intervaloGPS(this)*1000;
		Log.i("getIntervalGPS", "getIntervalGPS    : " + intervalGPS);
		return intervalGPS;
	}
	
	
	
	/**
	 * Starts the asynchronous HttpSendTracking request, whose reply arrives in
	 * onCompleteSendTracking.
	 */
	private void sendRequestTrackingExtraInfo(List<BeanTracking> listTrack){
        DaoMaestros daoMaestros=null;
		try {
            HttpSendTracking httpSendTracking = new HttpSendTracking(this, listTrack,GpsService.this);
            httpSendTracking.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "TRACKING-ERROR EXCEPTION: ["+e.getMessage()+"]");
		}finally {
            // The finally block deletes the stored tracking rows whether or not the request was
            // created. The list passed in is unaffected, which lets subEnviarPosiciones still hand
            // it to the central request afterwards.
            daoMaestros = new DaoMaestros(GpsService.this);
            daoMaestros.fnDelTracking();
        }
	}


    /**
     * START_STICKY makes the system recreate the service after it is killed, possibly with a null
     * intent. A null intent or a null action does nothing here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "GpsLoggingService.onStartCommand");
        conductorPrueba=Parameters.conductorPrueba(this);
        if(intent!=null) {
            Log.v(TAG, "subEjecutarAction: " + intent.getClass().getSimpleName());
            Log.v(TAG, "Ejecutando accion en el servicio: " + intent.getAction());
            if(intent.getAction()!=null) {
                switch (intent.getAction()) {
                    case "com.fenlero.driver.gps.action.start":
                        // A start request during finJornada stops tracking instead, so GPS never
                        // starts after the shift has ended.
                        if (isFinJornada()) {
                            subActionStop("finJornada");
                        } else {
                            Log.e("WIDGET_GPS", " #6");
                            subActionStart();
                        }
                        break;
                    case "com.fenlero.driver.gps.action.stop":
                        subActionStop("GPS_STOP");
                        break;
                    case "ACTION_MOSTRAR_WIDGET":
                        showWidget();
                        break;
                    case "ACTION_WIDGET_OCULTAR":
                        Log.e("WIDGET_GPS", " #3");
                        finishWidget();
                        break;
                    default:
                        Log.e(TAG, " Servicio recibio action desconocido");
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Mostrar notificacion segun el tipo de envio del servicio
     * @param accion ::
     *               com.fenlero.driver.gps.action.start
     *               com.fenlero.driver.gps.action.envio
     */
    public void showNotification(String accion){
        // Every notification refresh first rechecks the shift. After finJornada it stops tracking
        // rather than showing a notification.
        if (isFinJornada()) {
            subActionStop("finJornada");
            return;
        }
        String strMessage = "";
        switch (accion) {
            case "com.fenlero.driver.gps.action.start":
                strMessage = getString(R.string.mp_gps_service_inicio);
                Comandos.sendNotification(Comandos.COMANDO_GPS, "GPS_START");
                break;
            case "com.fenlero.driver.gps.action.envio":
                strMessage = getString(R.string.mp_gps_service_envio);
                break;
            default:
                strMessage = "Servicio recibio action desconocido";
        }
        Date date = Calendar.getInstance().getTime();
        // The pattern uses a 12-hour clock with an AM/PM marker. For example, a send at 14:05
        // shows as 02:05:00 PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String strDate = dateFormat.format(date);
        strMessage = strMessage + " : "+strDate;
        // Calling startForeground with the same app-wide id replaces the existing notification on
        // each refresh rather than adding a new one.
        startForeground(ApplicationClass.getInstance().getUniqueIntApp(),
                UtilNotification.subShowNotificationNoClear(this, strMessage));
    }

    /**
     * Crea (si hace falta) y adquiere el WakeLock
     */
    private void subAbrirWakeLock() {
        Log.v(TAG, "subAbrirWakeLock");
        try {
            // ********************** [INICIO WAKE LOCK] ********************** //
            if(ioWakeLock == null) {
                Log.i(TAG, "Inicio acquire wakelock");
                PowerManager ioPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
                //Se crea WakeLock solamente si es nulo
                ioWakeLock = ioPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
            }
            else
                Log.i(TAG, "No se creo WakeLock: ya existia.");
            // Skipping acquire when the lock is already held keeps repeated starts from stacking
            // acquisitions that a single release would not undo.
            if(!ioWakeLock.isHeld()) {
                ioWakeLock.acquire();
                Log.i(TAG, "Fin acquire wakelock");
            }
            else
                Log.i(TAG, "Wake lock no estaba liberado.");
            // *********************** [FIN WAKE LOCK] *********************** //
        } catch (Exception error) {
            Log.e(TAG, " Error al abrir WakeLock");
            Log.e(TAG, error.toString());
        }
    }

    /**
     * Called after each stored fix. It sends pending rows unless the shift has ended.
     */
    public void subActionEnvio(){
        if(isFinJornada())
            subActionStop("finJornada");
        else
            subEnviarPendientes();
    }

    /**
     * The notification is posted first, so the service is in the foreground before the wake lock
     * is taken and location updates begin.
     */
    public void subActionStart(){
        showNotification("com.fenlero.driver.gps.action.start");
        subAbrirWakeLock();
        startLocation();
        showWidget();
    }

    /**
     * Undoes subActionStart in reverse: it reports the reason string as a GPS command, removes the
     * notification, releases the wake lock, stops location and hides the widget.
     */
    public void subActionStop(String strMensaje){
        Comandos.sendNotification(Comandos.COMANDO_GPS, strMensaje);
        stopForeground(true);
        subCerrarWakeLock();
        stopLocation();
        Log.e("WIDGET_GPS", " #4");
        finishWidget();
    }

    private void subCerrarWakeLock() {
        Log.v(TAG, "subCerrarWakeLock");
        try {
            // If no lock was ever created, as when a stop arrives before any start, the null
            // access here is caught by the outer handler and only logged.
            if(ioWakeLock.isHeld()) {
                Log.i(TAG, "Inicio release wakelock");
                try {
                    ioWakeLock.release();
                } catch (Throwable th) {
                    Log.e(TAG, th.toString());
                }
                Log.i(TAG,"Fin release wakelock");
            }
            else {
                Log.d(getClass().getName(),"Wakelock ya estaba liberado.");
            }
        } catch(Exception error) {
            Log.e(TAG," Error al liberar WakeLock");
            Log.e(TAG,error.toString());
        }
    }

    /**
     * Only counts the pending rows. subEnviarPosiciones queries them again before sending, so
     * nothing is sent when the table is empty.
     */
    public void subEnviarPendientes(){
        Log.d(TAG, "subEnviarPendientes");
        try {
            DaoMaestros db;
            Log.d(TAG, "GpsLoggingService.subEnviarCoordenadas()");
            db = new DaoMaestros(this);
            List<BeanTracking> loLstPendientes = db.fnSelPendientesTracking();
            Log.d(TAG, "GpsLoggingService.loLstPendientes.size = " + loLstPendientes.size());
            if (loLstPendientes.size() > 0) {
                subEnviarPosiciones();
            }

        } catch (Exception e) {
            Log.e(TAG, " Error enviar coordenadas:" + e);
            Log.e(TAG, e.toString());
        }

    }

    private void subEnviarPosiciones() {
        try {
            // Without a signal, nothing is sent and the rows stay in the table for the next fix to
            // retry.
            if (SDPhone.fnVerSignal(this)) {
                DaoMaestros dao = new DaoMaestros(this);
                List<BeanTracking> loLstTracking = dao.fnSelPendientesTracking();
                Log.v(TAG, " Cantidad pendientes: " + loLstTracking.size());
                Log.v(TAG, " Cadena Envio ->" + BeanMapper.toJson(loLstTracking));
                sendRequestTrackingExtraInfo(loLstTracking);
                // The same list also goes to the central endpoint when that parameter is on. It is
                // sent after the first request has already deleted the rows from the table.
                if(Parameters.enviarGPSCentral(this)) {
                    NexusRequest nexusRequest = new NexusRequest(this);
                    nexusRequest.sendRequestTrackingExtraInfoComunidad(loLstTracking);
                }

            }  else {
                Log.e(TAG, "SDPhone.fnVerSignal(this) = false");
            }
        } catch (Exception error) {
            Log.e(TAG, "Error al enviar HTTP: " + error);
            Log.e(TAG, error.toString());
        }
    }

    /**
     * Builds a tracking row from a fix and stores it, unless it looks like an impossible jump from
     * the first pending row.
     */
    private void subGuardarPosicion(Location location) {
        Log.e(TAG, "subGuardarPosicion SPEED "+(int)(location.getSpeed()*3.6));
        Log.v(TAG, "subGuardarPosicion");
        BeanTracking beanTracking = new BeanTracking();
        // Speed from Location is in m/s. Multiplying by 3.6 and truncating gives whole km/h, so
        // 10.5 m/s gives 37.
        setVelocidad(String.valueOf((int)(location.getSpeed()*3.6)));
        velocidad=String.valueOf((int)(location.getSpeed()*3.6));
        beanTracking.setDtfecha(Configuracion.ioFormatoFechaCompleta.format(location.getTime()));
        BeanConductor beanConductor = subObtenerDatosConductor();
        // Without a driver record the row cannot be attributed, so tracking stops with this reason
        // and nothing is stored.
        if (beanConductor == null) {
            Log.e(TAG, "subGuardarPosicion <beanConductor>: NULL ");
            subActionStop("COMANDO_GPS_CONDUCTOR_NULL");
            return;
        }
        try {
            DaoMaestros db = new DaoMaestros(this);
            BeanServicioOferta currentServicio = db.fnAllServicio_ex1();
            // A locally stored service overrides the driver's service id. If that lookup throws,
            // the id already on the driver record is used.
            if(currentServicio != null){
                beanConductor.setIdServicioEnCurso(currentServicio.getIdServicio());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        beanTracking.setIdConductor(beanConductor.getIdConductor());
        beanTracking.setIdServicio(beanConductor.getIdServicioEnCurso());
        if (location.getLatitude() == 0.0 && location.getLongitude() == 0.0){
            Log.e(TAG, "subGuardarPosicion CurrentLatitud: 0.0, CurrentLongitud: 0.0 ");
        }
        Log.i(TAG, "subGuardarPosicion LATITUD, LONGITUD DIFERENTE DE  0.0 ");
        Date date = Calendar.getInstance().getTime();
        beanTracking.setLatitud(location.getLatitude());
        beanTracking.setLongitud(location.getLongitude());
        // Overwrites the fix-time date set earlier with the current device time, in the format the
        // jump check below parses back.
        beanTracking.setDtfecha(DateUtils.fnGetFechaHoraActualWithDate("dd/MM/yyyy HH:mm:ss", date));
        beanTracking.setSenial(SDPhone.fnSignalState(this).getSignalLevel(this));
        beanTracking.setBateria(SDPhone.fnBattery(this));
        beanTracking.setVelocidad(velocidad);
        beanTracking.setMockup(SDUtilGPS.checkMockGPS(location));

        String estado = beanConductor.getEstado();
        int iFlag = -1;
        // Maps the driver's state text to the same codes configEstados uses: 15, 2 and 3. Any
        // other text is stored as -1.
        switch (estado){
            case "ocupadoJornada":
                iFlag = 15;
                break;
            case "inicioJornada":
                iFlag = 2;
                break;
            case "finJornada":
                iFlag = 3;
                break;
        }
        beanTracking.setEstadoConductor(iFlag);
        DaoMaestros daoMaestros = new DaoMaestros(getApplicationContext());
        BeanTracking trackingUltimo = null;
        try {

            List<BeanTracking> lstListTracking = daoMaestros.fnSelPendientesTracking();
            if(lstListTracking.size() > 0) {
                trackingUltimo = lstListTracking.get(0);
                Date fechaActual = date;
                Date fechaUltimoTracking  = DateUtils.fnGetDateWithStringFormat("dd/MM/yyyy HH:mm:ss", trackingUltimo.getDtfecha());
                long difference = fechaActual.getTime() - fechaUltimoTracking.getTime();
                // Integer division turns anything under 60 s into 0 minutes. For example, a gap of
                // 59 s gives 0, and 61 s gives 1.
                long minutos = difference/1000/60;
                Location currentLocation = new Location("gps");
                currentLocation.setLatitude(beanTracking.getLatitud());
                currentLocation.setLongitude(beanTracking.getLongitud());
                Location LastLocation = new Location("gps");
                LastLocation.setLatitude(trackingUltimo.getLatitud());
                LastLocation.setLongitude(trackingUltimo.getLongitud());
                //Salto de mas de 500 m en menos de un minuto: se descarta la posicion
                if(minutos < 1 && (LastLocation.distanceTo(currentLocation)/1000f) > 0.5) {
                    beanTracking = null;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A row is skipped only when a pending row existed and the jump check nulled the new one.
        // An error during the check leaves the new row intact, so it is still saved.
        if(trackingUltimo != null && beanTracking == null){
            //No grabar
        } else {
            daoMaestros.fnGrabarTracking(beanTracking);
        }
    }
    /**
     * Se obtiene el objeto Conductor de la BD
     * @return conductor, o null si hubo error
     */
    private BeanConductor subObtenerDatosConductor(){
        // Errors reading the database are logged and turned into a null result, which
        // subGuardarPosicion treats as a missing driver.
        DaoMaestros db = null;
        BeanConductor beanConductor = null;
        try {
            db = new DaoMaestros(getApplicationContext());
            beanConductor = db.fnBeanConductor();
        } catch (Exception er) {
            Log.e(TAG, "error <subValidarServicio>: " + er.getMessage());
            beanConductor = null;
        }
        return beanConductor;
    }
    /**
     * Avisa al receptor de GPS falso
     */
    private void subShowCurrentActivity(){
        // Sends an explicit broadcast to FakeGPSBroadcast, built with the application context.
        Context contexto = ApplicationClass.getContext();
        Intent broadcastFake = new Intent(contexto, FakeGPSBroadcast.class);
        sendBroadcast(broadcastFake);
    }

    /**
     * Stops tracking with the GPS_DESTROY reason, then sends an explicit broadcast to
     * GPSServiceBroadcastReceiver.
     */
    @Override
    public void onDestroy() {
        Log.v(TAG, "GpsLoggingService:onDestroy");
        super.onDestroy();
        subActionStop("GPS_DESTROY");
        sendBroadcast(new Intent(this, GPSServiceBroadcastReceiver.class));
    }
    /**
     * Entry point for each fix delivered by the inherited location code. Null fixes are dropped,
     * and an ended shift stops tracking without storing anything.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        Log.v(TAG, "onLocationChanged");
        if(location==null){
            Log.e(TAG, "poLocation = null");
            return;
        }
        if(isFinJornada()){
            Log.v(TAG, "onNewLocationAvailable = isFinJornada");
            subActionStop("GPS_STOP");
            return;
        }else{
            // A mock location from a driver who is not a test driver stops tracking and notifies
            // the fake-GPS receiver. Execution then continues to store and send this same fix.
            if(!conductorPrueba && SDUtilGPS.checkMockGPS(location)){
                subActionStop("GPS_STOP");
                subShowCurrentActivity();
            }
            subGuardarPosicion(location);
            subActionEnvio();
        }
    }
}
