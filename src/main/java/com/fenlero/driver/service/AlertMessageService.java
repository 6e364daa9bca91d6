/*
 * Runs a floating window drawn over other apps that stacks incoming push messages as cards, can
 * read them aloud, and polls the server every three seconds for the state of each card. Every
 * start request goes through onStartCommand. The first request inflates and attaches the window,
 * binds its controls and starts the polling thread. Requests with ACTION_ADD_NEW_SERVICE parse a
 * JSON message and append it as a card. A notification passed to subHttpVetValuesNotification is
 * sent to the server, and the asynchronous reply comes back through subAccDesMensaje. A good reply
 * saves the service and opens ActFragServicioCurso, a server error shows a dialog picked by result
 * code, and a local failure calls subRechazarServicio. The fields beanMensajePush and
 * ioBeanPreviewNotification hold the notification last acted on, and destruirServicio removes the
 * window, ends polling and stops the service.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetValuesNotificationAService;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.service.async.AsyncListener;
import com.fenlero.driver.service.widget.LinearLayoutAlertMessageService;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.view.SDAlertDialogSystem;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AlertMessageService extends SDService implements View.OnTouchListener {

    /**
     * Result codes read from BeanGeneric.getResultado when an assignment fails;
     * subMostrarMensajeErrorAsignacion switches on them. They are valid case labels only because
     * each is final with a literal initializer, which makes it a compile-time constant; removing
     * final would stop that switch from compiling.
     */
    private final String RESULTADO_1  = "1";
    private final String RESULTADO_2  = "2";
    private final String RESULTADO_3  = "3";
    private final String RESULTADO_4  = "4";
    private final String RESULTADO_5  = "5";
    private final String RESULTADO_OTRO = "otro";

    /**
     * Intent action that makes onStartCommand append the message in the intent extras as a new
     * card. Any other action only creates the window if none exists yet.
     */
    public static String ACTION_ADD_NEW_SERVICE = "com.fenlero.driver.service.alertmessageservice.action.add_service";
    private MediaPlayer mMediaPlayer;

    private Intent intent;
    /**
     * Preview parsed from the value of the notification passed to subHttpVetValuesNotification.
     * subRechazarServicio reads its service id, so it is null until that method has run once.
     */
    private BeanPreviewNotification ioBeanPreviewNotification;
    private AudioManager am;
    /**
     * Overwritten from the EXTRA_KEY_ACTUALIZACION extra by subSetControles and by each
     * addNewService, so it always reflects the latest intent that carried extras.
     */
    public boolean actualizacion = false;

    /**
     * Drag handle of the overlay: dragging it moves the whole window, and clicking it folds or
     * unfolds the card container.
     */
    public View lyViewMove;
    /**
     * Layout of the overlay window. crearViewOnService and actualizarViewParams each assign a new
     * object here, while the drag listener keeps the object that existed when it was created.
     */
    WindowManager.LayoutParams params;
    /**
     * Window size applied by the drag listener on every touch event, so a drag keeps whatever size
     * crearViewOnService or actualizarViewParams chose last.
     */
    public int currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;
    public int currentAncho = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * True while a drag is in progress. The handle's click listener toggles the container only
     * when this is false, and otherwise just resets it.
     */
    public boolean isLastMoving = false;
    WindowManager manager = null;
    /**
     * Endless pulse played on the handle while the container is folded; it is kept here so it can
     * be stopped before the container is shown again.
     */
    public YoYo.YoYoString animationBurbujita;
    public NestedScrollView scrollView;

        @Override
        public void onCreate() {
            super.onCreate();
        }

        /**
         * The polling flag is cleared first so the loop starts no further request while the window
         * and sound are released. Speech and sound stop before removeView, which throws when
         * destruirServicio has already removed the window; the in-course service is then kept.
         */
        @Override
        public void onDestroy() {
            try {
                seguirThread = false;
                Util.fnDetenerNotificacionSpeak();
                subStopSound();
                manager.removeView(viewNotificacion);
                limpiarDatosConductor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.e("onStartCommand","iniciando servicio o lanzando noti");
            // A null intent is ignored and changes nothing.
            if(intent != null){

                // Concatenating with an empty string turns a null action into the text "null", so
                // the equals calls below cannot throw.
                String actionIntent ="" + intent.getAction();
                Log.e("onStartCommand","actionIntent = "+actionIntent+" - viewNotificacion = "+(viewNotificacion == null));

                // The window must exist before addNewService, which writes into lyNotification and
                // scrollView bound by crearViewOnService. An intent with another action while the
                // window already exists does nothing.
                if ( actionIntent.equals(ACTION_ADD_NEW_SERVICE) && viewNotificacion == null ) {
                    crearViewOnService(intent);
                    addNewService(intent);
                }else if(viewNotificacion != null && actionIntent.equals(ACTION_ADD_NEW_SERVICE)){
                    addNewService(intent);
                }else if(viewNotificacion == null){
                    crearViewOnService(intent);
                }

            }
            return super.onStartCommand(intent, flags, startId);
        }

    /**
     * Callback for finished HTTP requests, routed by the process key given when each request was
     * started. On OK_MSG or OK_NOMSG, key PROCESS_ACTUALIZAR_ESTADO opens the in-course screen and
     * key PROCESS_GET_VALUES_NOTIFICATION saves the downloaded service. On ERROR_NOMSG, only
     * PROCESS_GET_VALUES_NOTIFICATION is handled, by clearing the in-course id and showing the
     * error dialog. Any other result or key is ignored.
     */
    @Override
    public void subAccDesMensaje(long lIdConexion) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        if (getIdHttpResultado(lIdConexion) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(lIdConexion) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            if (getHttpConexion(lIdConexion).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            }
            if (getHttpConexion(lIdConexion).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION){
                subDescargarNotificacion(lIdConexion);
            }
        }
        else if(getIdHttpResultado(lIdConexion) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG && getHttpConexion(lIdConexion).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
            limpiarDatosConductor();
            subMostrarMensajeErrorAsignacion(lIdConexion);
        }
    }

    //GESTION DE VISTA NOTIFICACION SERVICE
    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    /**
     * Process keys handed to the HTTP helpers and read back in subAccDesMensaje. They are instance
     * fields, so declaring them after the methods that use them does not matter.
     */
    private int PROCESS_GET_VALUES_NOTIFICATION = 2;
    private String TAG = "Util";

    /**
     * Root of the overlay window; null until the first crearViewOnService. destruirServicio
     * removes the window without resetting this field, and onStartCommand uses it to decide
     * whether to create a window.
     */
    View viewNotificacion = null;

    //CONTENIDO TEPR NOTIFICACION
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    //CONTENIDO DE MUCHAS NOTIFICACIONES
    private LinearLayoutAlertMessageService lyNotification = null;
    /**
     * The service itself, used as the Context for the server URL, dialogs and intents, including
     * inside anonymous classes where this refers to another object.
     */
    private Context thisContext = this;

    /**
     * Returns false so the event is not consumed; the drag handle uses its own listener set in
     * subSetControles.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
    /**
     * Rebuilds the window layout and applies it. With fullWidth false the window wraps its
     * content; with fullWidth true it spans the screen width. In the older layout mode both cases
     * give full width, wrap height and bottom-left gravity; otherwise gravity is top-left. The
     * position is always reset to x 0, y 100, so any drag offset is lost. The window must already
     * be attached, since updateViewLayout throws for a view the manager does not hold.
     */
    public void actualizarViewParams(boolean fullWidth){

        int gravity = Gravity.BOTTOM | Gravity.LEFT;
        if(!fullWidth){
            //WRAP CONTENT MODE
            currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;
            currentAncho = WindowManager.LayoutParams.WRAP_CONTENT;

            if(Parameters.usarVersionAntiguaNotificacion(this)){
                currentAncho = WindowManager.LayoutParams.MATCH_PARENT;
                currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;

                ((LinearLayout)viewNotificacion).setGravity(Gravity.BOTTOM);
            }else{
                gravity = Gravity.TOP | Gravity.LEFT;
            }

            // TYPE_SYSTEM_ALERT is used below API 26 and TYPE_APPLICATION_OVERLAY from API 26 on,
            // where apps can no longer use the older type for overlays. FLAG_NOT_FOCUSABLE leaves
            // key input with the app underneath.
            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            //Specify the view position
            params.gravity = gravity;
            params.x=0;
            params.y=100;

            //Here is the place where i update the existing view after some changes.
            manager.updateViewLayout(viewNotificacion,params);
        }else{

            currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;
            currentAncho = WindowManager.LayoutParams.MATCH_PARENT;

            if(Parameters.usarVersionAntiguaNotificacion(this)){
                currentAncho = WindowManager.LayoutParams.MATCH_PARENT;
                currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;

                ((LinearLayout)viewNotificacion).setGravity(Gravity.BOTTOM);
            }else{
                gravity = Gravity.TOP | Gravity.LEFT;
            }

            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            //Specify the view position
            params.gravity = gravity;
            params.x=0;
            params.y=100;

            //Here is the place where i update the existing view after some changes.
            manager.updateViewLayout(viewNotificacion,params);

        }
    }
    /**
     * Parses the message from the key_Notification extra into beanMensajePush, making it the
     * current notification, and appends it to the card container. Without extras, the previous
     * beanMensajePush, or the blank one created with the service, is appended again.
     * lyNotification and scrollView must already be bound by subSetControles.
     */
    private void addNewService(Intent intent){

        Log.e("onStartCommand","addNewService - lyNotification = "+(lyNotification == null) );

        Bundle intentExtras = intent.getExtras();
        if(intentExtras != null) {
            String jsonBeanMensajePush = intentExtras.getString("key_Notification");
            actualizacion = intentExtras.getBoolean("EXTRA_KEY_ACTUALIZACION");
            Log.e("notificacion","Json jsonBeanMensajePush XX : " + jsonBeanMensajePush);
            beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);
        }

        lyNotification.add(beanMensajePush);
        //reproducir audio: each message once it is parsed (the first one too)
        if (!SDPreference.fnRead(getApplicationContext(), "key_TTSEnable").isEmpty()) {
            subMostrarAudio(beanMensajePush.getTipoMensaje(), beanMensajePush.getTituloMensaje() + ". " + beanMensajePush.getCuerpoMensaje());
        }
        scrollView.setLayoutParams(
                // We just need to set the Width here, the height will be always case be WRAP_CONTENT
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Inflates the overlay, attaches it to the WindowManager, binds its controls and starts
     * polling. onStartCommand calls it only while viewNotificacion is null, and each call adds a
     * window and starts another polling thread. By default the window sits top-left at the current
     * size. The older layout mode pins a full-width window to the bottom and shows the background
     * view only when bloquearAlertaDeServicio is set.
     */
    public void crearViewOnService(Intent intent){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_service,null);
        manager = (WindowManager)this.getSystemService(Service.WINDOW_SERVICE);

        int gravity = Gravity.TOP | Gravity.LEFT;
        if(Parameters.usarVersionAntiguaNotificacion(this)){
            gravity = Gravity.BOTTOM | Gravity.LEFT;
            currentAncho = WindowManager.LayoutParams.MATCH_PARENT;
            currentAlto = WindowManager.LayoutParams.WRAP_CONTENT;

            ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            View view = viewNotificacion.findViewById(R.id.alert_mensaje_nt_viewBackground);
            if(Parameters.bloquearAlertaDeServicio(this)){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }

        params = new WindowManager.LayoutParams(
                currentAncho,
                currentAlto,
                Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        params.gravity = gravity;
        params.x=0;
        params.y=100;


        // params is built before subSetControles on purpose: the drag listener copies the params
        // reference when it is created, so a null or later object would not be the one it moves.
        viewNotificacion.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        manager.addView(viewNotificacion, params);
        subSetControles(viewNotificacion, intent);

        // Polling starts last, once lyNotification is bound, because the thread reads it on every
        // pass.
        establecerThread();

    }

    /**
     * With validar true, it removes the window and stops the service only when no card is left,
     * and otherwise does nothing. With validar false, it always tears down. Both paths clear the
     * polling flag before stopSelf. The thread leaves its loop at its next check, which can come
     * after one more request. stopSelf leads to onDestroy, whose second removeView throws and is
     * caught there.
     */
    public void destruirServicio(boolean validar){
        Log.e("WINDOWS_MANAGER","destruirServicio");
        if(lyNotification.getIoLstNotifications().isEmpty() && validar){
            try {
                manager.removeView(viewNotificacion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            seguirThread = false;
            stopSelf();
        }else if(!validar){

            try {
                manager.removeView(viewNotificacion);
            } catch (Exception e) {
            }

            seguirThread = false;
            stopSelf();

        }

    }

    /**
     * Polling flag checked at the top of each pass; cleared by destruirServicio and onDestroy.
     */
    boolean seguirThread = true;
    /**
     * Every 3000 ms, when at least one card is shown, posts the whole card list to
     * wmConsultarEstadoServicio. It then copies the returned estadoServicio into each card whose
     * message id matches. The call is synchronous, which is allowed because it runs off the main
     * thread. Any exception, including a network failure, is printed, and the loop waits for the
     * next pass.
     */
    public void establecerThread(){
        Log.e("testactualizacion","CREANDO THREAD");
        thread = new Thread(){
            @Override
            public void run() {
                Log.e("testactualizacion","iniciando :c");
                while (seguirThread){
                    try{
                        sleep(3000);
                        Log.e("testactualizacion","no esta vacio?  "+lyNotification.getIoLstNotifications().isEmpty());
                        if(!lyNotification.getIoLstNotifications().isEmpty()) {

                            // A new Retrofit client is built on each pass from
                            // Util.fnGetUrlServer; the added slash is there because Retrofit
                            // rejects a base URL that does not end in one.
                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(Util.fnGetUrlServer(thisContext) + "/")
                                    .addConverterFactory(SDGsonConverterFactory.create())
                                    .build();


                            Call manyNotificationEstado = retrofit.create(STLogicRetrofit.class).wmConsultarEstadoServicio(lyNotification.getIoLstNotifications());
                            Log.i(this.getClass().getSimpleName(),"testactualizacion URL: "+manyNotificationEstado.request().url().toString());
                            Response<List<BeanMensajePush>> manyBeanResponse = null;

                            //executa el call
                            manyBeanResponse = manyNotificationEstado.execute();

                            if (manyBeanResponse.isSuccessful()){
                                List<BeanMensajePush> mensajePushes = manyBeanResponse.body();
                                // Nested match by message id: for 3 cards and 3 returned items
                                // this makes 9 comparisons. A card missing from the reply keeps
                                // its previous state, and a reply item with no matching card is
                                // ignored.
                                for (BeanMensajePush beanMensajePush : lyNotification.getIoLstNotifications()){
                                    Log.e("testactualizacion","/****/ Cantidad de resultados en notificacion "+mensajePushes.size()+"/****/");
                                    for (BeanMensajePush beanMensajePush1 : mensajePushes){
                                        Log.e("testactualizacion","http idNotificacion "+beanMensajePush1.getIdMensajePush()+" idservicio "+beanMensajePush1.idServicio+" estado "+beanMensajePush1.estadoServicio);
                                        if (beanMensajePush.getIdMensajePush() == beanMensajePush1.getIdMensajePush()){
                                            beanMensajePush.estadoServicio = beanMensajePush1.estadoServicio;
                                        }
                                    }
                                }
                            }else{
                                Log.e("testactualizacion","Codigo_error "+manyBeanResponse.code());
                                Log.e("testactualizacion","Mensaje_error "+manyBeanResponse.message());
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }


    private Thread thread;
    /**
     * Music stream volume saved by fnSetMaxStreamVolume and restored by fnReturnStreamVolume.
     */
    private int volumeStream = 0;
    /**
     * Restores the saved volume only if am was set by fnSetMaxStreamVolume and the level has
     * changed. For example, a saved 7 while the stream is at 15 sets it back to 7. Flags 0 means
     * no volume panel is shown.
     */
    private void fnReturnStreamVolume() {
        if (am != null) {
            if (volumeStream != am.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
            }
        }
    }

    /**
     * Saves the current music volume and raises the stream to its maximum. Calling it twice before
     * a restore saves the already raised level, so the first level is lost.
     */
    public void fnSetMaxStreamVolume(){
        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
    /**
     * Marks that no service is in course. A failure is printed rather than thrown, so callers
     * carry on either way.
     */
    public void limpiarDatosConductor() {
        try {
            ApplicationClass.getInstance().fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Clears the system notification whose id matches the current beanMensajePush.
     */
    public void subClearNotification() {
        Log.e(this.getClass().getSimpleName(),"INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush() );
        UtilNotification.clearNotification(beanMensajePush.getIdMensajePush());
    }
    /**
     * Stops sound, clears the in-course id and cancels notifications through
     * Util.fnCancelAllNotifications. It then closes the overlay only when no card is left, since
     * destruirServicio gets validar true.
     */
    public void subCloseNotificationNoResponse() {
        subStopSound();
        limpiarDatosConductor();
        Util.fnCancelAllNotifications(thisContext);
        destruirServicio(true);
    }
    /**
     * Releases any previous player and creates one for the raw resource iiIdSound on the music
     * stream. MediaPlayer.create returns a player that is already prepared, so subStarSound can
     * start it directly. With isLooping true, it repeats until subStopSound.
     */
    public void subConfigSound(int iiIdSound, boolean isLooping) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer = MediaPlayer.create(this, iiIdSound);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(isLooping);
    }
    /**
     * Unwraps the reply in two steps: the BeanGeneric value is the JSON of a BeanMensajePush,
     * whose value is in turn the JSON of a BeanServicioOferta. The service is marked "S" and saved
     * through DaoMaestros. On success the in-course screen opens with the service as JSON, and the
     * overlay closes even if cards remain. A failed save, or any exception while parsing or
     * saving, calls subRechazarServicio.
     */
    private void subDescargarNotificacion(long lIdConexion) {
        try {
            BeanGeneric ioBeanGeneric = ((BeanGeneric) getHttpConexion(lIdConexion).getHttpResponseObject());
            String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
            Log.i(getClass().getSimpleName(), "subDescargarNotificacion.jsonBeanGeneric:[" + jsonBeanGeneric + "]");
            //---------------------
            DaoMaestros ioDaoSistema = new DaoMaestros(this);
            BeanMensajePush ioBeanMensajePush = BeanMapper.fromJson(ioBeanGeneric.getValue(), BeanMensajePush.class);
            BeanServicioOferta ioBeanServicioDisp = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanServicioOferta.class);
            ioBeanServicioDisp.setServicioUOferta("S");
            boolean isOk = ioDaoSistema.subGuardarServicioUOferta(ioBeanServicioDisp, "S");

            if (isOk) {
                Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                Intent ioIntent = new Intent(this, ActFragServicioCurso.class);
                ioIntent.putExtra("beanServicio", BeanMapper.toJson(ioBeanServicioDisp));
                ioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Service
                // context.
                ioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ioIntent);
                // The cards go with the overlay: their countdowns would otherwise end by clearing
                // the accepted service's in-course id.
                lyNotification.removeAllViews();
                this.destruirServicio(false);
            } else {
                subRechazarServicio();
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "subDescargarNotificacion.Exception:[" + ex.getMessage() + "]");
            ex.getStackTrace();
            subRechazarServicio();
        }
    }
    /**
     * Clears the current system notification, opens the in-course screen in a new task, and closes
     * the overlay even if cards remain.
     */
    private void subGotoServicioCurso() {

        subClearNotification();
        this.intent = new Intent(thisContext, ActFragServicioCurso.class);
        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        destruirServicio(false);
    }
    /**
     * Makes the given notification current, parses its preview, and sends idConductor,
     * idNotificacion and isCancelable asynchronously under PROCESS_GET_VALUES_NOTIFICATION, so the
     * reply reaches subAccDesMensaje. isCancelable goes as 1 or 0; a cancelable preview sends 1.
     * The fields set here are read later by subRechazarServicio and the error dialogs. A failure
     * while building the request is printed, and the request is not started.
     */
    public void subHttpVetValuesNotification(BeanMensajePush ioBeanMensajePush) {

        try {
            beanMensajePush = ioBeanMensajePush;
            ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> map = new HashMap<>();
            map.put("idConductor"      , ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            map.put("idNotificacion"   , String.valueOf(ioBeanMensajePush.getIdMensajePush()) );
            map.put("isCancelable"   ,String.valueOf( (ioBeanPreviewNotification.isCancelable() ? 1 : 0)) );
            beanGeneric.setValues(map);
            Log.i(getClass().getSimpleName(), "subHttpVetValuesNotification.beanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");
            //
            HttpGetValuesNotificationAService asyncHttpService = new HttpGetValuesNotificationAService(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_GET_VALUES_NOTIFICATION);
            asyncHttpService.execute();

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + ex.getMessage() + "]");
            ex.printStackTrace();
        }
    }
    /**
     * Any other type, for example 5, stays silent.
     */
    private void subMostrarAudio(int iiTipoMensaje, String isMessage) {
        // Only these message types are read aloud
        switch (iiTipoMensaje) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
                Util.fnSpeakText(getApplicationContext(), isMessage);
                break;
        }
    }
    /**
     * Picks the dialog text from the result code. Codes 1, 2 and 4 use fixed texts, while 3, 5 and
     * otro format the company name into theirs. Any other code builds no dialog. Each accept
     * button dismisses its dialog and removes the card of beanMensajePush as the field stands at
     * click time. That can differ from the failed one if another notification became current in
     * the meantime.
     */
    private void subMostrarMensajeErrorAsignacion(long lIdConexion) {
        BeanGeneric ioBeanGeneric  = (BeanGeneric)getHttpConexion(lIdConexion).getHttpResponseObject();
        String resultado = ioBeanGeneric.getResultado();
        switch (resultado) {
            case RESULTADO_1 :
                final SDAlertDialogSystem alertDialog1 = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        getString(R.string.mp_ofertas_mssg_error1),
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog1.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_2 :
                final SDAlertDialogSystem alertDialog2 = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        getString(R.string.mp_ofertas_mssg_error2),
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog2.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog2.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_3 :
                String message3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialog3 = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        message3,
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog3.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog3.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_4 :
                String message = getString(R.string.mp_ofertas_mssg_error_4);
                final SDAlertDialogSystem alertDialog4 = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                         message,
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog4.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog4.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_5 :
                String message5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialog5 = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        message5,
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog5.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog5.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_OTRO:
                String messageOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialogOtro = new SDAlertDialogSystem(
                        thisContext,
                        getString(R.string.mg_title_company_name),
                        messageOtro,
                        ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOtro.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOtro.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
        }
    }
    /**
     * Sends the previewed service id and the current driver id through AsyncListener. It reads
     * ioBeanPreviewNotification, so subHttpVetValuesNotification must have run before it.
     */
    private void subRechazarServicio() {
        BeanGeneric beanSend = new BeanGeneric();
        HashMap<String, String> map = new HashMap<>();
        map.put("idServicio",String.valueOf(ioBeanPreviewNotification.getIdServicio()));
        map.put("idConductor",String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor()));
        beanSend.setValues(map);
        AsyncListener as = new AsyncListener(thisContext, beanSend);
        as.execute();
    }

    /**
     * Binds the card container, scroll view and drag handle, and wires the handle's click and
     * drag. The handle is hidden in the older layout mode. At the end it reads
     * EXTRA_KEY_ACTUALIZACION from the intent's extras.
     */
    public void subSetControles(View view, Intent intent) {
        lyNotification = (LinearLayoutAlertMessageService) view.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        scrollView = (NestedScrollView) view.findViewById(R.id.alert_mensaje_nt_scroll);
        lyViewMove = view.findViewById(R.id.activity_alert_mensaje_service_movely);
        final boolean VERSION_ANTIGUA = Parameters.usarVersionAntiguaNotificacion(this);
        lyViewMove.setVisibility(VERSION_ANTIGUA ? View.GONE : View.VISIBLE);
        lyViewMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When folded, the container bounces in over 500 ms. When open, it zooms out and
                // is hidden only when the animation ends, and then the handle starts pulsing.
                if (!isLastMoving) {

                    if (lyNotification.getVisibility() == View.GONE) {
                        if(animationBurbujita != null){
                            // The endless pulse must be stopped here, or it keeps running on the
                            // handle while the container is shown.
                            animationBurbujita.stop(true);
                        }
                        YoYo.with(Techniques.BounceIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Visibility is set at animation start so the bounce can
                                        // be seen; hiding waits for the zoom-out to end, so that
                                        // animation stays visible.
                                        lyNotification.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500)
                                .playOn(lyNotification);
                    } else {
                        YoYo.with(Techniques.ZoomOut)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lyNotification.setVisibility(View.GONE);
                                        animationBurbujita = YoYo.with(Techniques.Pulse)
                                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .duration(500).repeat(YoYo.INFINITE)
                                                .playOn(lyViewMove);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500).playOn(lyNotification);
                    }
                } else {
                    isLastMoving = false;
                }
            }
        });
        lyViewMove.setOnTouchListener(new View.OnTouchListener() {
            // Copies the params reference once, at creation. A later actualizarViewParams assigns
            // a new object to params that this listener does not see.
            private WindowManager.LayoutParams paramsF = params;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Size is taken from the fields on every event, so a drag keeps the size chosen
                // last.
                paramsF.width = currentAncho;
                paramsF.height = currentAlto;
                Log.e("touch","moviendo :3 nnt");
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        initialX = paramsF.x;
                        initialY = paramsF.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Every branch returns false so the handle's own touch handling, which
                        // produces the click, still runs.
                        return false;
                    case MotionEvent.ACTION_UP:
                        isLastMoving = false;
                        return false;
                    case MotionEvent.ACTION_OUTSIDE:
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        isLastMoving = true;

                        // The offset from the touch-down point is added to the window's starting
                        // position. For example, a window at x 0, y 100 touched at (200, 300) and
                        // moved to (250, 360) goes to x 50, y 160.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);

                        //Calculate the X and Y coordinates of the view.
                        paramsF.x = initialX+Xdiff;
                        paramsF.y = initialY+Ydiff;

                        //Update the layout with new X & Y coordinate
                        manager.updateViewLayout(view, paramsF);
                        return false;
                }
                return false;
            }
        });
        actualizacion = intent.getExtras().getBoolean("EXTRA_KEY_ACTUALIZACION");
    }
    /**
     * Starts the player prepared by subConfigSound. Errors, such as starting a player already
     * released by subStopSound, are printed and ignored.
     */
    public void subStarSound() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops and releases the player, then restores the saved music volume. The field still holds
     * the released player, so subConfigSound must run again before the next subStarSound. When no
     * player was ever configured, nothing happens, and the volume is not restored either.
     */
    public void subStopSound() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
            }
            fnReturnStreamVolume();
        }
    }
}
