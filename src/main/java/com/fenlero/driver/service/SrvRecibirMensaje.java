/*
 * Handles incoming push messages on the IntentService worker thread. onHandleIntent reads the raw
 * JSON and topic from the intent extras, reports the message type, and routes by tipoMensaje;
 * offers are first gated by shift hours, stored service and driver state. Service pushes go to
 * subRecibirMensajePush, which starts AlertMessageService. The rest go to subRecibirMensaje, which
 * saves a notification row and requests its download, passing this service as the listener whose
 * subAccNotification stores the message, offer or service, posts a system notification and may
 * open ActNotification or start AlertMensaje. Each step shares state through the ApplicationClass
 * singleton's current driver and through DaoMaestros.
 */
package com.fenlero.driver.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver._push.service.ConfiguracionPush;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.request.NexusRequestNotificacion;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDUtilGPS;

/**
 * IntentService queues each started intent and runs onHandleIntent for them one at a time on a
 * single worker thread. Implementing IDownloadNotification lets subRecibirMensaje hand this same
 * instance to NexusRequestNotificacion, and subAccNotification is the method it implements for
 * that role.
 */
public class SrvRecibirMensaje extends IntentService implements IDownloadNotification {

    /**
     * The name given to the superclass is used for the worker thread that IntentService creates.
     */
    public SrvRecibirMensaje() {
        super("SrvRecibirMensaje");
    }
    
	/**
	 * Only delegates; the superclass call must stay because IntentService starts its worker thread
	 * in onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
        // Three extras are read: the push JSON, the topic it arrived on and a message code; the
        // code and topic are only logged and passed along to subRecibirMensaje.
        String          lsMensaje       = workIntent.getStringExtra("bunMensaje");
        String          topic       = workIntent.getStringExtra("bunTopicName");
        String          lsCodMensaje    = workIntent.getStringExtra("bunCodMensaje");
        Log.v("onHandleIntent", "topic: "+topic+", lsCodMensaje: "+lsCodMensaje+", lsMensaje: "+lsMensaje);

        // Parsed here only to choose the route; each handler below parses lsMensaje again, so they
        // receive the raw string rather than this bean.
        BeanMensajePush ioBeanMensajePush = BeanMapper.fromJson(lsMensaje, BeanMensajePush.class);
        int         lsTipoPush   = ioBeanMensajePush.getTipoMensaje();
        String mensajePush = "";
        // The label exists only for the alert text sent next; for example type 3 with
        // idNotificacion 15 yields "15 - PUSH_TIPO_OFERTA". Any type without its own branch falls
        // back to the log_id_tipo_mensaje_no_definido string.
        if      (lsTipoPush==1) mensajePush = "PUSH_TIPO_BEAN_MENSAJE";
        else if (lsTipoPush==2) mensajePush = "PUSH_TIPO_SERVICIO";
        else if (lsTipoPush==3) mensajePush = "PUSH_TIPO_OFERTA";
        else if (lsTipoPush==4) mensajePush = "PUSH_TIPO_SERVICIO_CANCELADO";
        else if (lsTipoPush==7) mensajePush = "PUSH_TIPO_VISA_PAGADO";
        else if (lsTipoPush==8) mensajePush = "PUSH_TIPO_RETIRO_CONDUCTOR";
        else if (lsTipoPush==9) mensajePush = "PUSH_TIPO_INICIO_FIN_JORNADA";
        else if (lsTipoPush==ConfiguracionPush.ID_MENSAJE_PUSH_ERROR) mensajePush = "ID_MENSAJE_PUSH_ERROR";
        else mensajePush = getString(R.string.log_id_tipo_mensaje_no_definido);
        // Sent before any filtering, so pushes that the switch below later drops still produce
        // this alert command.
        Comandos.sendNotification(Comandos.COMANDO_ALERTA, ioBeanMensajePush.getIdNotificacion()+" - "+mensajePush);

        Log.i(this.getClass().getSimpleName(),"NOTIFICACION DE  "+ioBeanMensajePush.getTipoMensaje());

        // Routing uses the type again, not the label: type 2 skips the download request, type 3
        // must pass three gates first, type 4 first stops AlertMessageService, and all other types
        // go straight to subRecibirMensaje.
        switch (ioBeanMensajePush.getTipoMensaje()){
            case 1:
                this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
                break;
            case 2:
                this.subRecibirMensajePush(lsMensaje);
                break;
            case 3:
                // An offer is kept only when the current time is inside the driver's shift window,
                // no service row is stored, and the stored driver state is neither finJornada nor
                // ocupadoJornada. For instance a stored service row makes hasServicioCurso true
                // and the offer is dropped with no notification row saved.
                boolean isJornada       = this.fnValidarSiEstaEnTurno();
                boolean hasServicioCurso    = this.subValidarConductorConServicio();
                if (!hasServicioCurso&&isJornada&&!this.subValidarConductorEstadoInactivo()){
                    this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
                }
                break;
            case 4:
                Log.i(this.getClass().getSimpleName(),"NOTIFICACION DE PUSH_TIPO_SERVICIO_CANCELADO :3");
                // Only a running AlertMessageService is stopped; when that service is idle the
                // cancellation just continues to the save and download.
                if (Util.fnValidateIfServiceListenerIsActive(this, AlertMessageService.class)) {
                    stopService(new Intent(this, AlertMessageService.class));
                }
                this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
                break;
            // Types without their own branch, including 7, 8, 9, the error id and unknown ids, are
            // not checked here; subAccNotification sorts them out after the download.
            default:
                this.subRecibirMensaje(lsMensaje, lsCodMensaje, topic);
                break;
        }

	}

    /**
     * Receives a downloaded notification with its id, the push JSON and topic. It parses the push,
     * stores data or changes state per type and chooses the ruta handed to the notification; any
     * return inside the switch ends the call with no notification shown. Only while isError stays
     * 0 does it post the notification and possibly open ActNotification or start AlertMensaje;
     * error and unknown types instead report an error message to the server. Any exception is
     * logged and swallowed, so nothing reaches the caller.
     */
    @Override
    public void subAccNotification(int idNotification, String jsonMensajePush, String topic) {
        try {
            Log.i(this.getClass().getSimpleName(),
                    "\nsubAccNotification----------------------------------" +
                    "\nsubAccNotification->idNotification: "+idNotification +
                    "\nsubAccNotification->jsonMensajePush: "+jsonMensajePush +
                    "\nsubAccNotification->topic: "+topic +
                    "\nsubAccNotification----------------------------------");
            // If getCurrentConductor returns null, this line throws and the outer catch ends the
            // call, so no notification is posted.
            Log.i(getClass().getSimpleName(), "BOOLEAN isEnTurno :" + ApplicationClass.getInstance().getCurrentConductor().isEnTurno());

            // Collects extras for the PendingIntent built after the switch; extras such as
            // isTabPosition set in a case are carried on it.
            Intent             ioIntent           = new Intent();
            BeanMensajePush    ioBeanMensajePush   = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);

            // params is the value fnGetPropertyGrupo1 derives from params.properties; type 1
            // compares it with the topic to decide whether the driver's state may block the
            // message.
            String params = UtilitarioPush.fnGetPropertyGrupo1(UtilitarioPush.readProperties(this.getApplicationContext(), "params.properties"), this);
            Log.i(getClass().getSimpleName(), "INFO :" + topic);
            Log.i(getClass().getSimpleName(), "INFO params.getProperty :" + params);

            // What value holds depends on the type: message JSON for 1, service or offer JSON for
            // 2 and 3, a numeric service id for 4, and BeanComando JSON for 9.
            String      contenidoMensaje   = ioBeanMensajePush.getValue();
            // ruta and isMensaje go to fnNotificarMensaje at the end, while isError 1 replaces the
            // notification with an error report to the server.
            String      ruta               = "";
            boolean     isMensaje          = false;
            int         isError            = 0;
            switch (ioBeanMensajePush.getTipoMensaje()){

                case 1:

                    String          estado         = ApplicationClass.getInstance().getEstadoConductor();
                    // ioValEstado true means the driver's state blocks messages. Under either
                    // Client check only finJornada blocks; otherwise ocupadoJornada blocks as
                    // well.
                    boolean         ioValEstado    = Client.isTaxiDirecto(ApplicationClass.getContext()) || Client.isAloTaxi(ApplicationClass.getContext()) ? estado.equals("finJornada") : estado.equals("finJornada") || estado.equals("ocupadoJornada") ;
                    boolean ioValEstadoFinJor  = Parameters.mensajesEnFinJornada(ApplicationClass.getContext());

                    // When mensajesEnFinJornada is on, finJornada no longer blocks, so the message
                    // is accepted even after the shift ends.
                    if (estado.equals("finJornada")){
                        if (ioValEstadoFinJor) ioValEstado = false;
                    }
                    Log.i(this.getClass().getSimpleName(),"IClient.isTaxiDirecto estado = "+ioValEstado);
                    // A blocking state only stops messages on the params topic. Example: state
                    // ocupadoJornada with neither Client check and topic equal to params gives
                    // ioValEstado true and the method returns; the same state on any other topic
                    // saves the message.
                    if (!ioValEstado || !topic.equals(params)){

                        // A failed save returns early, so no notification is shown for a message
                        // that was not stored.
                        if(subGuardarMensajeEntrante(contenidoMensaje)) {
                            ioIntent.setClass(this, ActMensajes.class);
                            // isTabPosition 1 travels on the PendingIntent, and isMensaje true is
                            // passed to fnNotificarMensaje.
                            ioIntent.putExtra("isTabPosition", 1);
                            ruta = "android.resource://" + this.getPackageName() + "/2131820547";
                            isMensaje = true;
                        }else return;

                    } else {
                        Log.v(this.getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                        return;
                    }
                    break;

                case 3:

                    Log.i(this.getClass().getSimpleName(), "INFO OFERTA :" + topic);
                    Log.i(this.getClass().getSimpleName(), "INFO OFERTA params.getProperty :" + params);

                    String estadoConductor              = ApplicationClass.getInstance().getEstadoConductor();
                    // Offers are refused in either of these two states, the same pair the
                    // onHandleIntent gate checks; here the state comes from ApplicationClass,
                    // there from DaoMaestros.
                    boolean ioValEstadoConductorDesactivo = estadoConductor.equals("ocupadoJornada") ||
                            estadoConductor.equals("finJornada");
                    if (ioValEstadoConductorDesactivo) {
                        Log.v(this.getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                        return;
                    }
                    // Any service id above zero means a service is in course, and the offer is
                    // dropped without saving.
                    if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0) {
                        Log.e(this.getClass().getSimpleName(), "ES CERO");
                        return;
                    }

                    // Saves with flag O; on success isMensaje is recomputed from the driver's
                    // in-course id, and a failed save returns with no notification.
                    if (this.subGuardarServicioUOferta_ex1(contenidoMensaje, "O")) {
                            Log.e(this.getClass().getSimpleName(), "INGRESP ELSE");
                            isMensaje = ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0;
                            ioIntent.setClass(this, ActOfertas.class);
                            ruta = "android.resource://" + this.getPackageName() + "/2131820546";

                    } else {
                        Log.e(this.getClass().getSimpleName(), "NO GUARDO OFERTA");
                        return;
                    }
                    break;

                case 2:

                    // Saves with flag S, which also calls fnUpdIdSerEnCursoConductor with its id;
                    // when the save fails, fnDeleteAllServicioWithDestiny is called and the method
                    // returns with no notification.
                    if (this.subGuardarServicioUOferta_ex1(contenidoMensaje, "S")) {
                        ioIntent.setClass(this, ActFragServicioCurso.class);
                        ruta = "android.resource://" + this.getPackageName() + "/2131820548";
                    }else{
                        DaoMaestros iDaoServicio = new DaoMaestros(this);
                        iDaoServicio.fnDeleteAllServicioWithDestiny();
                        return;
                    }
                    break;

                case 4:

                    Log.v(this.getClass().getSimpleName(),"TipoPush.PUSH_TIPO_SERVICIO_CANCELADO");
                    // value is parsed as the cancelled service id; a non-numeric value throws into
                    // the outer catch, and a failed state update returns with no notification.
                    if (this.subActualizarEstadoServicioUOferta(Integer.parseInt(contenidoMensaje))) {
                        ioIntent.setClass(this, ActFragPosicionActual.class);
                        ruta = "android.resource://" + this.getPackageName() + "/2131820551";
                    } else return;
                    break;

                // Payment notices change no data; they go on to the notification step with an
                // empty ruta.
                case 7:
                    Log.v(this.getClass().getSimpleName(),"TipoPush.PUSH_TIPO_VISA_PAGADO");
                    break;

                case 8:
                    Log.v(this.getClass().getSimpleName(),"TipoPush.PUSH_TIPO_RETIRO_CONDUCTOR");
                    // Calls subBorrarYDetenerServiciosWhitFlag with true, and the notification is
                    // still posted afterwards.
                    Util.subBorrarYDetenerServiciosWhitFlag(this, true);
                    break;

                case 9:
                    Log.v(this.getClass().getSimpleName(),"TipoPush.PUSH_TIPO_INICIO_FIN_JORNADA");

                    // value is parsed a second time, now as a BeanComando.
                    BeanComando ioBeanComando = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanComando.class);
                    Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + ioBeanMensajePush.getValue());

                    // idComando 2 sets inicioJornada; 3 and any other value set finJornada.
                    switch (ioBeanComando.getIdComando()){
                        case 2:

                            ApplicationClass.getInstance().setJornada("inicioJornada");
                            break;
                        case 3:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                        default:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                    }

                    // The jornada is already set before this check, so estado 2 or any value other
                    // than 1 and 3 returns with the state changed but no notification; 1 and 3
                    // both target ActFragPosicionActual with the same ruta.
                    switch (ioBeanComando.getEstado()){
                        case 1:
                            ioIntent.setClass(this, ActFragPosicionActual.class);
                            ruta = "android.resource://" + this.getPackageName() + "/2131820545";
                            break;
                        case 2:
                            return;
                        case 3:
                            ioIntent.setClass(this, ActFragPosicionActual.class);
                            ruta = "android.resource://" + this.getPackageName() + "/2131820545";
                            break;
                        default:
                            return;
                    }

                    break;

                // The error id and unknown types both set isError, which skips the notification
                // and calls subHttpEnviarMensajeError.
                case ConfiguracionPush.ID_MENSAJE_PUSH_ERROR:
                    isError = 1;
                    break;

                default:
                    Log.e(this.getClass().getSimpleName(), getString(R.string.log_id_tipo_mensaje_no_definido));
                    isError = 1;
            }

            if(isError== 0){
                DaoMaestros iDaoMaestros = new DaoMaestros(this);
                // Whether a service row is stored decides, below, whether ActNotification may be
                // opened and whether AlertMensaje may start.
                BeanServicioOferta servicioOferta = iDaoMaestros.fnAllServicio_ex1();
                ioIntent.setClass(this, ActNotification.class);
                ioIntent.putExtra("key_ExtraButtonBackNot","");
                // Request code 0 is reused for every notification, so FLAG_UPDATE_CURRENT replaces
                // the extras of any earlier matching PendingIntent, and FLAG_ONE_SHOT lets it be
                // sent only once.
                PendingIntent intent = PendingIntent.getActivity(this, 0 /* Request code */, ioIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                //Notificacion
                UtilNotification.fnNotificarMensaje(this,String.valueOf(ioBeanMensajePush.getTipoMensaje()),idNotification,ioBeanMensajePush, intent, ruta, isMensaje);

                // ActNotification is opened only when no service row is stored. With dialogMensaje
                // on, type 1 is skipped there and may start AlertMensaje below instead; with it
                // off, every type opens the screen.
                boolean dialogMessage = Parameters.dialogMensaje(getApplicationContext());
                if (servicioOferta==null) {
                    if (dialogMessage) {
                        if (ioBeanMensajePush.getTipoMensaje()!=1) {
                            this.subShowCurrentActivity_ex1(jsonMensajePush);
                        }
                    }else{
                        this.subShowCurrentActivity_ex1(jsonMensajePush);
                    }
                }
                if (dialogMessage) {
                    if (ioBeanMensajePush.getTipoMensaje()==1) {
                        // AlertMensaje is skipped only when all three hold: the Client check is
                        // true, a service row is stored, and the topic is CHOFERES1 in any case.
                        // Example: dialogMensaje on, type 1 and no stored service starts
                        // AlertMensaje and does not open ActNotification.
                        if (!Client.isAloTaxi(this) || servicioOferta==null || !topic.equalsIgnoreCase("CHOFERES1")) {
                            Intent intentAlert = new Intent(this, AlertMensaje.class);
                            intentAlert.putExtra("key_Notification", jsonMensajePush);
                            startService(intentAlert);
                        }
                    }
                }
            }else{
                // Reached for the error id and unknown types; the server gets an error message in
                // place of a local notification.
                this.subHttpEnviarMensajeError();
                Log.e(this.getClass().getSimpleName(), getString(R.string.log_id_tipo_mensaje_no_definido));
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(),"ERROR EXCEPTION: "+"subAccNotification ["+e.getMessage()+"]");
        }

    }

	/**
	 * Returns whether now falls inside the driver's shift, with start and end built from HH:mm
	 * strings anchored to today. An end earlier than the start means the shift crosses midnight
	 * and one bound is moved by a day; equal times zero both bounds, which makes the check false
	 * for any current clock.
	 */
	private boolean fnValidarSiEstaEnTurno(){
		
		//Declaracion de Variables
		long liFechaHoraInicio = 0, liFechaHoraFin = 0, fechaHoraActual = 0;
		
	        // A missing driver counts as off shift, which drops offers in onHandleIntent.
	        BeanConductor currentConductor = ApplicationClass.getInstance().getCurrentConductor();
	        if (currentConductor == null) return false;
	        liFechaHoraInicio = subConvertirHoraLong(ApplicationClass.getInstance().getCurrentConductor().getHoraInicioGps());
	        liFechaHoraFin = subConvertirHoraLong(ApplicationClass.getInstance().getCurrentConductor().getHoraFinGps());
			
			Log.i(getClass().getSimpleName(),"long HORARIO_HORA_INICIO: " + SDUtilGPS.HORARIO_HORA_INICIO);
			Log.i(getClass().getSimpleName(),"long HORARIO_HORA_FIN: " + SDUtilGPS.HORARIO_HORA_FIN);

			fechaHoraActual = System.currentTimeMillis();

            // Overnight case, example start 22:00 and end 06:00: at 03:00 the start is after now
            // and now is before the end, so the start moves to yesterday at
            // SDUtilGPS.HORARIO_HORA_INICIO. At 23:00 or 10:00 the end moves to tomorrow at
            // SDUtilGPS.HORARIO_HORA_FIN, and at 10:00 the result is still false because now is
            // before today's 22:00 start.
            if (liFechaHoraFin < liFechaHoraInicio){
                //el turno temina en un dia siguiente
                Log.v("XXX", "el turno temina en un dia siguiente");
                if ( (liFechaHoraInicio >= fechaHoraActual && fechaHoraActual < liFechaHoraFin) || (liFechaHoraInicio > fechaHoraActual && fechaHoraActual <= liFechaHoraFin) ){
                    liFechaHoraInicio = subConvertirHoraLongBackDay(SDUtilGPS.HORARIO_HORA_INICIO);
                }else{
                    if (liFechaHoraInicio <= fechaHoraActual ){
                        liFechaHoraFin = subConvertirHoraLongNexDay(SDUtilGPS.HORARIO_HORA_FIN);
                    }else liFechaHoraFin = subConvertirHoraLongNexDay(SDUtilGPS.HORARIO_HORA_FIN);
                }

            }else if (liFechaHoraInicio < liFechaHoraFin){
                //el turno termina en el mismo dia
                Log.v("XXX", "el turno termina en el mismo dia");
            }else {
                //error la fecha del turno es igual
                liFechaHoraInicio = 0L;
                liFechaHoraFin = 0L;
            }

			Log.i(getClass().getSimpleName(),"xxx long liFechaHoraInicio: " + liFechaHoraInicio);
			Log.i(getClass().getSimpleName(),"xxx long liFechaHoraFin: " + liFechaHoraFin);
			Log.i(getClass().getSimpleName(),"xxx long fechaHoraActual: " + fechaHoraActual);
            
            Log.v("fnValidarSiEstaEnTurno", "FechaHoraInicioGps : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio)));
            Log.v("fnValidarSiEstaEnTurno", "FechaHoraFinGps    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin)));
            Log.v("fnValidarSiEstaEnTurno", "fechaHoraActual    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(fechaHoraActual)));
			
			// Both ends of the window are inclusive.
			if(fechaHoraActual >= liFechaHoraInicio  &&  fechaHoraActual <= liFechaHoraFin ) {
				return true;
			}
			
		return false;
	}

    /**
     * Marks the service with state 7 and flag S, then deletes its destinations. If it is the
     * driver's in-course service, the result is that of clearing the in-course id; otherwise true.
     * A failed first update returns false and leaves the destinations in place.
     */
    private boolean subActualizarEstadoServicioUOferta(int idServicio) {
        Log.i(this.getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>:  INGRESO");
        DaoMaestros iDaoServicio = new DaoMaestros(this);
        if (iDaoServicio.fnActualizarEstadoServicioUOferta(idServicio, 7, "S")) {
            iDaoServicio.fnBorrarDestinos(idServicio);
            if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == idServicio) {
                return this.subUpdServicioCursoConductor();
            }
            return true;
        } else
            return false;

    }
	
	/**
	 * Turns an HH:mm string into today's epoch millis at that time; characters 0-1 are the hour
	 * and 3-4 the minute, so "07:30" gives today at 07:30:00. Milliseconds keep the current clock
	 * value, a string shorter than five characters throws StringIndexOutOfBoundsException and
	 * non-digits throw NumberFormatException.
	 */
	private long subConvertirHoraLong(String lsHora){
		
		//Declaracion de Variables
		Calendar fecha = null;
        long    lsfecha     = 0;
		
			fecha = Calendar.getInstance();	
            fecha.set(fecha.HOUR_OF_DAY, Integer.parseInt(lsHora.substring(0,2)));
			fecha.set(fecha.MINUTE, Integer.parseInt(lsHora.substring(3,5)));
			fecha.set(fecha.SECOND, 0);
            lsfecha = fecha.getTimeInMillis();

		return lsfecha;
	}

    /**
     * Same parsing as subConvertirHoraLong but on yesterday's date; Calendar.add rolls over month
     * and year, so the first day of a month lands on the last day of the previous one.
     */
    private long subConvertirHoraLongBackDay(String lsHora){

        //Declaracion de Variables
        Calendar fecha = null;
        long    lsfecha     = 0;

        fecha = Calendar.getInstance();
        fecha.setTime(Calendar.getInstance().getTime());
        fecha.add(Calendar.DAY_OF_YEAR, -1);
        fecha.set(fecha.HOUR_OF_DAY, Integer.parseInt(lsHora.substring(0,2)));
        fecha.set(fecha.MINUTE, Integer.parseInt(lsHora.substring(3,5)));
        fecha.set(fecha.SECOND, 0);
        lsfecha = fecha.getTimeInMillis();

        return lsfecha;
    }

    /**
     * Same as subConvertirHoraLongBackDay but one day ahead; fnValidarSiEstaEnTurno uses it for
     * the end of an overnight shift.
     */
    private long subConvertirHoraLongNexDay(String lsHora){

        //Declaracion de Variables
        Calendar fecha = null;
        long    lsfecha     = 0;

        fecha = Calendar.getInstance();
        fecha.setTime(Calendar.getInstance().getTime());
        fecha.add(Calendar.DAY_OF_YEAR, +1);
        fecha.set(fecha.HOUR_OF_DAY, Integer.parseInt(lsHora.substring(0,2)));
        fecha.set(fecha.MINUTE, Integer.parseInt(lsHora.substring(3,5)));
        fecha.set(fecha.SECOND, 0);
        lsfecha = fecha.getTimeInMillis();

        return lsfecha;
    }

	/**
	 * Stops PushServicePaho through the application context with an explicit intent carrying the
	 * .STOP action.
	 */
	public void subDetenerServicioPush(){
		Intent intent = new Intent(this, PushServicePaho.class);
		intent.setAction(".STOP");
		getApplication().getApplicationContext().stopService(intent);
	}

    /**
     * Parses the JSON as an incoming message, stamps it with the current date string or an empty
     * string when none is returned, and returns whether fnGrabarMensajeEntrante stored it.
     */
    private boolean subGuardarMensajeEntrante(String json){
        BeanMensajeEntrante beanMensajeEntrante = BeanMapper.fromJson(json, BeanMensajeEntrante.class);
        beanMensajeEntrante.setFechaHora(SDDateTime.getCurrentStringDate() == null ? "" : SDDateTime.getCurrentStringDate());
        DaoMaestros iDaoMensaje = new DaoMaestros(this);
        return iDaoMensaje.fnGrabarMensajeEntrante(beanMensajeEntrante);
    }

    /**
     * Stores an offer (flag O) or service (flag S) with its destinations and returns true only
     * when both the row save or update and fnActualizarCabeceraServicio succeed. Destinations are
     * sorted and renumbered from 1, so three sorted destinations get numbers 1, 2 and 3. Any
     * exception, such as bad JSON or a null destination list, returns false.
     */
    private boolean subGuardarServicioUOferta_ex1(String json, String servicioUOferta){
        try{
            BeanServicioOferta servicioOferta = BeanMapper.fromJson(json, BeanServicioOferta.class);
            Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + json);

            List<BeanDestino> destinoList = servicioOferta.getBeanDestinoList();
            destinoList = this.subOrderLsit(destinoList);

            servicioOferta.setServicioUOferta(servicioUOferta);
            DaoMaestros iDaoServicio = new DaoMaestros(this);

            if (servicioUOferta.equalsIgnoreCase("S")) {

                // For services every stored service with destinations is deleted first; then, if
                // fnIfExistServicioUOferta2 still finds the id, its destinations are replaced and
                // the row updated, otherwise the row is inserted.
                iDaoServicio.fnDeleteAllServicioWithDestiny();
                // si el servicio ya existe se actualiza, si no se graba
                if (iDaoServicio.fnIfExistServicioUOferta2(servicioOferta.getIdServicio()) > 0) {
                    iDaoServicio.fnBorrarDestinos(servicioOferta.getIdServicio());
                    int auxDestino = 0;
                    for (BeanDestino beanDestino : destinoList) {
                        auxDestino++;
                        beanDestino.setNumeroDestino(auxDestino);
                        iDaoServicio.fnGrabarDestino(beanDestino);
                    }
                    // Both service paths set the driver's in-course id before saving the row; the
                    // offer paths below never touch it.
                    iDaoServicio.fnUpdIdSerEnCursoConductor(servicioOferta.getIdServicio());
                    if (iDaoServicio.fnActualizarServicioUOferta(servicioOferta) && iDaoServicio.fnActualizarCabeceraServicio(servicioOferta.getIdServicio())) {
                        return true;
                    }
                } else {
                    int auxDestino = 0;
                    for (BeanDestino beanDestino : destinoList) {
                        auxDestino++;
                        beanDestino.setNumeroDestino(auxDestino);
                        iDaoServicio.fnGrabarDestino(beanDestino);
                    }
                    iDaoServicio.fnUpdIdSerEnCursoConductor(servicioOferta.getIdServicio());
                    if (iDaoServicio.fnGrabarServicioUOferta(servicioOferta) && iDaoServicio.fnActualizarCabeceraServicio(servicioOferta.getIdServicio())) {
                        return true;
                    }
                }

            } else if (servicioUOferta.equalsIgnoreCase("O")) {
                // An offer with the same id as the driver's in-course service is refused.
                if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == servicioOferta.getIdServicio())
                    return false;

                // Offers look up existence by flag and id, and either update after replacing
                // destinations or insert.
                if (iDaoServicio.fnIfExistServicioUOferta(servicioUOferta, servicioOferta.getIdServicio()) > 0) {
                    iDaoServicio.fnBorrarDestinos(servicioOferta.getIdServicio());
                    int auxDestino = 0;
                    for (BeanDestino beanDestino : destinoList) {
                        auxDestino++;
                        beanDestino.setNumeroDestino(auxDestino);
                        iDaoServicio.fnGrabarDestino(beanDestino);
                    }
                    if (iDaoServicio.fnActualizarServicioUOferta(servicioOferta) && iDaoServicio.fnActualizarCabeceraServicio(servicioOferta.getIdServicio())) {
                        return true;
                    }
                } else {
                    int auxDestino = 0;
                    for (BeanDestino beanDestino : destinoList) {
                        auxDestino++;
                        beanDestino.setNumeroDestino(auxDestino);
                        iDaoServicio.fnGrabarDestino(beanDestino);
                    }
                    if (iDaoServicio.fnGrabarServicioUOferta(servicioOferta) && iDaoServicio.fnActualizarCabeceraServicio(servicioOferta.getIdServicio())) {
                        return true;
                    }
                }

            } else {
                // Any flag other than S or O, compared ignoring case, logs and returns false.
                Log.e(this.getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + e.getMessage());
        }

        return false;

    }

    /**
     * Builds an incoming-message bean of type 3 with the driver and mobile ids, whose body is the
     * mp_srv_recibir_mensaje_error text followed by the driver id, and sends it as JSON through
     * WSServiciosConductor, choosing the backup server from the driver's flag. Failures are logged
     * only.
     */
    private void subHttpEnviarMensajeError(){
        try {
            BeanMensajeEntrante beanMensaje     = new BeanMensajeEntrante();
            beanMensaje.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanMensaje.setCuerpoMensaje(getString(R.string.mp_srv_recibir_mensaje_error) + ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanMensaje.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());

            beanMensaje.setTipoMensaje(3);

            String beanMensajeJson  = BeanMapper.toJson(beanMensaje);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);

            WSServiciosConductor    ioWSServiciosConductor  = new WSServiciosConductor(SrvRecibirMensaje.this, 1, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            ioWSServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        }catch (Exception e) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    @SuppressWarnings("static-access")
    private List<BeanDestino> subOrderLsit(List<BeanDestino> beanDestinoList) {
        // Sorts the list in place using a BeanDestino instance as the Comparator and returns the
        // same list; a null list throws.
        Collections.sort(beanDestinoList, new BeanDestino());
        return beanDestinoList;
    }
    
    /*
    * Guarda la notificacion y solicita su descarga al servidor
    * */
    public void subRecibirMensaje(String jsonMensajePush, String lsCodMensaje, String topicName){
        // Type 3 is dropped while a service is in course; otherwise the notification row is saved
        // before the download request is made. The request carries the driver id and the push
        // value as idNotificacion, and passes this service as the IDownloadNotification whose
        // subAccNotification handles the result.
        try {
            Log.v(this.getClass().getSimpleName(), "jsonMensajePush push: " + jsonMensajePush);
            // A null current driver throws here and the catch logs it, so nothing is saved.
            Log.i(getClass().getSimpleName(), "BOOLEAN isEnTurno :" + ApplicationClass.getInstance().getCurrentConductor().isEnTurno());

            BeanMensajePush    ioBeanMensajePush   = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);

            if (this.subValidarTipoMensajePush(ioBeanMensajePush)) {
                this.subSaveNotification(ioBeanMensajePush);

                // descarga la notificacion desde el servidor
                BeanGeneric beanGeneric = new BeanGeneric();

                HashMap<String, String> values = new HashMap<>();
                values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                values.put("idNotificacion", String.valueOf(ioBeanMensajePush.getValue()));

                beanGeneric.setValues(values);

                new NexusRequestNotificacion(this, beanGeneric, ioBeanMensajePush.getTopic(), this).nexNotificacionDescargar();
            }
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "ERROR EXCEPTION: "+"subRecibirMensaje ["+e.getMessage()+"]");
        }
    }

    /*
    * Muestra la alerta de servicio nuevo o cancelado, o reenvia los mensajes a subRecibirMensaje
    * */
    private void subRecibirMensajePush(String jsonMensajePush){
        // isUpdateService is true when the stored service has the same id as the preview, and a
        // type 2 preview for a different id while a service is stored is dropped. Example: stored
        // service 40 and preview 40 alert as an update, preview 41 is dropped, and with nothing
        // stored the preview alerts as new.
        boolean isUpdateService = false;
        try {
            BeanMensajePush    ioBeanMensajePush   = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);
            Log.i("notifcando", "subRecibirMensajePush-TipoMensajePush: [" + ioBeanMensajePush.getTipoMensaje() + "]");

            switch (ioBeanMensajePush.getTipoMensaje()){
                case 2:
                    isUpdateService = subValidarActualizacionServicio(ioBeanMensajePush);
                    if (subValidarConductorConServicio(ioBeanMensajePush)) {
                        return;
                    }
                    // continua igual que el servicio cancelado
                case 4:
                    // Type 2 falls into this case without a break; the notification row is saved
                    // and AlertMessageService is started with ACTION_ADD_NEW_SERVICE, the raw JSON
                    // and the update flag.
                    this.subSaveNotification(ioBeanMensajePush);
                    Log.i(this.getClass().getSimpleName(), "Estado : "+(isUpdateService? "actualizacion": "nuevo"));
                    Intent intentAlert = new Intent(this, AlertMessageService.class);
                    intentAlert.setAction(AlertMessageService.ACTION_ADD_NEW_SERVICE);
                    intentAlert.putExtra("key_Notification", jsonMensajePush);
                    intentAlert.putExtra("EXTRA_KEY_ACTUALIZACION", isUpdateService);
                    startService(intentAlert);
                    Log.e("notifcando", "se notifico :)");
                break;
                case 1:
                    // Forwards to subRecibirMensaje with empty code and topic after saving the
                    // row.
                    this.subSaveNotification(ioBeanMensajePush);

                    this.subRecibirMensaje(jsonMensajePush, "", "");
                break;
                default:
                // Unhandled types return before the cancel below, leaving posted notifications in
                // place.
                return;
            }
            // Handled types clear all posted notifications through Util.fnCancelAllNotifications.
            Util.fnCancelAllNotifications(this);
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "subRecibirMensajePush.Exception:["+e.getMessage()+"]");
        }
    }

    /**
     * The id is the value parsed as an integer, or for type 2 (whose value is the service preview
     * JSON) the message's idNotificacion; a value that does not parse is logged and nothing is
     * saved. Status is 1 when fnSelectNoReadNotificationServiceAfter returns any rows for this id,
     * else 0.
     */
    public void subSaveNotification(BeanMensajePush ioBeanMensajePush){
        // Database errors are also caught here, so the caller cannot tell whether the row was
        // stored.
        try {
            DaoMaestros iDaoMaestros = new DaoMaestros(this);
            BeanNotificationSqllite iBeanNotification = new BeanNotificationSqllite();
            int idNotification = ioBeanMensajePush.getTipoMensaje() == 2 ? ioBeanMensajePush.getIdNotificacion() : Integer.parseInt(ioBeanMensajePush.getValue());

            List<BeanNotificationSqllite> list = iDaoMaestros.fnSelectNoReadNotificationServiceAfter(idNotification);
            if (list != null && list.size()>0) {
                iBeanNotification.setStatusNotification(Configuracion.NOTIFICATION_STATUS_READ);
            } else {
                iBeanNotification.setStatusNotification(Configuracion.NOTIFICATION_STATUS_NO_READ);
            }

            // The row keeps the push type and cuerpoMensaje alongside the id and status.
            iBeanNotification.setIdNotification(idNotification);
            iBeanNotification.setTypeNotification(ioBeanMensajePush.getTipoMensaje());
            iBeanNotification.setBodyNotification(ioBeanMensajePush.getCuerpoMensaje());
            iDaoMaestros.fnSaveNotification(iBeanNotification);


        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "ERROR EXCEPTION: "+"subSaveNotification "+e.getMessage());
        }
    }

    /**
     * Only type 3 is rejected, and only while the driver's in-course service id is above zero;
     * every other type passes.
     */
    private boolean subValidarTipoMensajePush(BeanMensajePush beanMensajePush){
        if (beanMensajePush.getTipoMensaje() == 3 && ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso()>0) {
            Log.e(this.getClass().getSimpleName(), "TIENE UN SERVICIO EN CURSO");
            return false;
        }
        return true;
    }

    /**
     * If ActNotification is the current activity and not in the background, its list is reloaded
     * from SQLite in place; otherwise a new ActNotification is started. FLAG_ACTIVITY_NEW_TASK is
     * needed to start an activity from a service context, and the alert JSON goes in the
     * MensajeAlerta extra.
     */
    private void subShowCurrentActivity_ex1(String mensajeAlerta) {

        Log.v(this.getClass().getSimpleName(), "subShowCurrentActivity");
        try {
            Activity currentActivity = SDActivityGestor.getInstance().getCurrentActivity();

            if (currentActivity instanceof ActNotification && !((ActNotification)currentActivity).isBackground){
                ((ActNotification)currentActivity).subLeerNotificacionesSQLite();
            }else{
                Log.i(getClass().getSimpleName(), "NO INGRESO en Act Notification instance");
                Intent intent = new Intent(SrvRecibirMensaje.this, ActNotification.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("MensajeAlerta", mensajeAlerta);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure reading or refreshing the current activity falls back to starting
            // ActNotification the same way.
            e.printStackTrace();
            Log.e("SrvRecibirMensaje", "ERROR (probablemente app cerrada): " + e.getMessage());
                    Intent intent = new Intent(SrvRecibirMensaje.this, ActNotification.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra("MensajeAlerta", mensajeAlerta);
                    startActivity(intent);
        }
    }

    /**
     * Resets the driver's in-course id to SIN_SERVICIO_EN_CURSO and returns the DAO result.
     */
    private boolean subUpdServicioCursoConductor() {
        Log.i(this.getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: INGRESO");
        DaoMaestros iDaoMaestros = new DaoMaestros(this);
        return iDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
    }

    /**
     * True only when a service row is stored and its id equals the preview's idServicio parsed
     * from value; no row, a different id or a parse error gives false.
     */
    private boolean subValidarActualizacionServicio(BeanMensajePush ioBeanMensajePush) {
        try{
            DaoMaestros iDaoMaestros = new DaoMaestros(this);
            BeanServicioOferta servicio = iDaoMaestros.fnAllServicio_ex1();

            BeanPreviewNotification iBeanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
            if (servicio!=null)
                Log.i(getClass().getSimpleName(), "ioBeanPreviewNotification.getIdServicio() == servicio.getIdServicio() " + iBeanPreviewNotification.getIdServicio() + " = " + servicio.getIdServicio());

            if (servicio != null && (iBeanPreviewNotification.getIdServicio() == servicio.getIdServicio())) {
                //ACTUALIZACION
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:["+e.getMessage()+"]");
        }
        return false;
    }

    /**
     * True only when a service row is stored with a different id than the preview; the same id, no
     * stored row or an exception gives false, so the push goes on to alert.
     */
    private boolean subValidarConductorConServicio(BeanMensajePush ioBeanMensajePush) {

        try{
            DaoMaestros iDaoMaestros = new DaoMaestros(this);
            BeanServicioOferta servicio = iDaoMaestros.fnAllServicio_ex1();

            BeanPreviewNotification iBeanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
            if (servicio != null && (iBeanPreviewNotification.getIdServicio() == servicio.getIdServicio())) {
                //No hacer nada
                return false;
            } else if (servicio != null && (iBeanPreviewNotification.getIdServicio() != servicio.getIdServicio()))
                return true;
            else if (servicio == null )
                return false;
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:["+e.getMessage()+"]");
        }
        return false;
    }

    /*
     * Indica si hay un servicio guardado en SQLite
     * */
    private boolean subValidarConductorConServicio() {

        // An exception counts as no stored service, which lets offers pass this gate in
        // onHandleIntent.
        try{
            DaoMaestros iDaoMaestros = new DaoMaestros(this);
            BeanServicioOferta servicio = iDaoMaestros.fnAllServicio_ex1();

            if (servicio != null)
                return true;
            else
                return false;
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "subValidarConductorConServicio.Exception:["+e.getMessage()+"]");
        }
        return false;
    }

    /*
    * Valida si el conductor esta fuera de jornada o en descanso
    * */
    private boolean subValidarConductorEstadoInactivo(){
        // Reads the state from DaoMaestros, whereas subAccNotification reads it from
        // ApplicationClass; both treat finJornada and ocupadoJornada as inactive.
        DaoMaestros ioDaoMaestros = new DaoMaestros(this);
        String estado = ioDaoMaestros.fnGetEstadoConductor();

        if (estado.equals("finJornada") || estado.equals("ocupadoJornada") )
            return true;

        return false;
    }

}
