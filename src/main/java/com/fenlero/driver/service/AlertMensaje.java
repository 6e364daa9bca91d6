/*
 * Shows an incoming push message as an overlay window drawn over other apps. onStartCommand
 * creates the overlay only while none exists. crearViewOnService reads a BeanMensajePush from the
 * "key_Notification" extra, adds the inflated layout to the WindowManager with an entry animation,
 * and wires it up through subSetControles. The button, or an optional countdown, calls btnClick,
 * which clears the system notification and animates the view out before stopSelf. Depending on
 * message type and settings, it may also open ActMensajes. onDestroy cancels the countdown and
 * removes the view if it is still attached.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilNotification;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;

public class AlertMensaje extends SDService {

    private Intent intent;
    WindowManager.LayoutParams params;

    WindowManager manager = null;
    /**
     * Non-null means an overlay has been created, and onStartCommand relies on this to avoid
     * adding a second one.
     */
    View viewNotificacion = null;
    private String TAG = "AlertMensaje";
    /**
     * Starts as a default bean and is replaced by the JSON from the intent extras when a bundle is
     * present.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    private Context thisContext=this;
    /**
     * Set only when automatic closing is enabled in Parameters.
     */
    private CountDownTimer cdtCerrar = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps the timer's onFinish from calling btnClick after the service is
        // gone.
        if (cdtCerrar != null) {
            cdtCerrar.cancel();
        }
        try {
            // removeView throws if the view is not attached, for example after the exit animation
            // has already removed it. It also throws if no view was ever created and manager is
            // still null. The catch absorbs both cases.
            manager.removeView(viewNotificacion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent psIntent, int flags, int startId) {
        Log.e(TAG, "iniciando servicio o lanzando noti");
        // A null intent skips overlay creation, and only the superclass handling runs.
        if (psIntent != null) {
            // Appending "" turns a null action into the text "null" for the log line.
            String actionIntent = psIntent.getAction() + "";
            Log.e(TAG, "actionIntent = " + actionIntent + " - viewNotificacion = " + (viewNotificacion == null));
            // While an overlay is showing, later start requests are ignored and do not replace its
            // message.
            if (viewNotificacion == null) {
                crearViewOnService(psIntent);
            }
        }
        return super.onStartCommand(psIntent, flags, startId);
    }

    public void crearViewOnService(final Intent psIntent) {
        // Defaults are applied first so that an intent without extras still leaves a usable bean.
        beanMensajePush.setDefaults();
        Bundle bundle = psIntent.getExtras();
        if (bundle != null) {
            String jsonBeanMensajePush = bundle.getString("key_Notification");
            Log.e(TAG, "Json jsonBeanMensajePush XX : " + jsonBeanMensajePush);
            beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje, null);
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int layoutParamsType;
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps, while
        // older releases use TYPE_PHONE. Either way the app needs the overlay permission, or
        // addView fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // The window is full width and content height. FLAG_NOT_FOCUSABLE keeps key input with the
        // app underneath, and touches outside the card pass through to it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;

        // The view is attached before the FlipInX animation starts so the animation plays on a
        // visible window.
        manager.addView(viewNotificacion, params);
        YoYo.with(Techniques.FlipInX)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(1000)
                .playOn(viewNotificacion);
        subSetControles(viewNotificacion, psIntent);
    }



    /**
     * Only a false argument does anything here. The view stays on screen during the one-second
     * FlipOutX animation, and it is removed and the service stopped only when the animation ends.
     */
    public void destruirServicio(boolean pbRapido) {
        if (!pbRapido) {
            try {
                YoYo.with(Techniques.FlipOutX)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    manager.removeView(viewNotificacion);
                                    // stopSelf leads to onDestroy, whose second removeView call
                                    // fails and is caught there.
                                    stopSelf();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(viewNotificacion);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Removes the status-bar notification whose id matches the push being shown.
     */
    public void subClearNotification() {
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : "+beanMensajePush.getIdMensajePush());
        UtilNotification.clearNotification(beanMensajePush.getIdMensajePush());
    }

    private void subGoToMensajes() {
        subClearNotification();
        // Opens ActMensajes on tab 1. FLAG_ACTIVITY_NEW_TASK is required to start an activity from
        // a service context, and CLEAR_TOP reuses an existing instance of that screen.
        intent = new Intent(thisContext, ActMensajes.class);
        intent.putExtra("isTabPosition", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        // The overlay is animated away after the activity launch has been requested.
        destruirServicio(false);
    }

    public void subSetControles(View notificacionView, Intent psIntentAlertaMensaje) {

        Button boton= notificacionView.findViewById(R.id.aam_viewAceptar);
        TextView txtMensaje = notificacionView.findViewById(R.id.aam_mensaje);

        // The message body and button label are filled in only when detail mode is on and the push
        // carries a non-empty value; otherwise the layout's own text stays.
        if (Parameters.dialogMensajeDetalle(getApplicationContext())) {
            if (!beanMensajePush.getValue().isEmpty()) {
                BeanMensajeEntrante beanMensajeEntrante = BeanMapper.fromJson(
                        beanMensajePush.getValue(), BeanMensajeEntrante.class);
                if (Client.isAloTaxi(thisContext)) {
                    // For this client and a "SERVICIO PREASIGNADO" title, a body containing ':' is
                    // replaced with a generic sentence, so "Cliente: ..." is shown as "Tiene un
                    // servicio preasignado".
                    if (beanMensajePush.getTituloMensaje().equals("SERVICIO PREASIGNADO")) {
                        if (beanMensajeEntrante.getCuerpoMensaje().contains(":")) {
                            beanMensajeEntrante.setCuerpoMensaje("Tiene un servicio preasignado");
                        }
                    }
                }
                txtMensaje.setText(beanMensajeEntrante.getCuerpoMensaje());
                txtMensaje.setTextSize(18);
                // Message type 2 relabels the button as a reply action, matching btnClick, which
                // opens the messages screen for that type.
                if (beanMensajeEntrante.getTipoMensaje() == 2) {
                    boton.setText(getString(R.string.mp_adapters_mensaje_recibido_responder));
                }
            }
        }//**end if Parameters...


        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the countdown keeps it from calling btnClick a second time after a
                // manual press.
                if (cdtCerrar != null) {
                    cdtCerrar.cancel();
                }
                btnClick();
            }
        });

        if (Parameters.dialogMensajeCerrarAutomatico(getApplicationContext())) {
            int nSegundosContados =
                    Parameters.dialogMensajeCerrarAutomaticoTiempo(getApplicationContext());
            // The configured value is in seconds and is converted to milliseconds with one-second
            // ticks. For example, 10 gives 10000 ms, and onFinish calls btnClick after about ten
            // seconds, as if the button were pressed.
            cdtCerrar = new CountDownTimer(nSegundosContados * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long nSegundos = millisUntilFinished / 1000;
                }

                public void onFinish() {
                    btnClick();
                }
            }.start();
        }
    }

    /**
     * With an empty value, nothing happens: the overlay stays and the notification is not cleared.
     */
    private void btnClick(){
        if (!beanMensajePush.getValue().isEmpty()) {
            final BeanMensajeEntrante ioBeanMensajeEntrante = BeanMapper.fromJson(
                    beanMensajePush.getValue(), BeanMensajeEntrante.class);

            // Type 2 goes straight to the messages screen. Other types clear and close the
            // overlay, and when detail mode is off they also open the messages screen, which
            // repeats the clear and close steps.
            if (ioBeanMensajeEntrante.getTipoMensaje() == 2) {
                subGoToMensajes();
            } else {
                subClearNotification();
                destruirServicio(false);

                if(!Parameters.dialogMensajeDetalle(getApplicationContext())) {
                    subGoToMensajes();
                }
            }
        }
    }

}//**end class
