/*
 * Shows a full-width alert over other apps when the alarm broadcast starts this service, and
 * vibrates until the driver closes, waits or acknowledges. onStartCommand builds the overlay once
 * through crearView and subSetControles, which load the current service and destination number
 * from DaoMaestros into fields that the HTTP requests later read. Closing sends either a
 * verify-termination or a reset-destinations request; the results come back through
 * subAccDesMensaje, keyed by the PROCESS_ constants, and open the next screen. Waiting swaps to a
 * message card and re-arms a one-shot alarm on the same PendingIntent that AlarmaTiempo uses.
 */
package com.fenlero.driver.Alarma;

import android.animation.Animator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCobrarDesplazamiento;
import com.fenlero.driver.http.HttpResetearDestinos;
import com.fenlero.driver.http.HttpVerificarTerminoServicio;
import com.fenlero.driver.util.Parameters;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;

public class ServiceAlarm extends SDService {

    /* objetos */
    AlarmaTiempo alarm = new AlarmaTiempo();
    /**
     * Created at the end of crearView; only the button handlers and the repeat branch of
     * onStartCommand use it, and both run after the overlay exists.
     */
    Vibrator vibrator;
    WindowManager.LayoutParams params;
    /**
     * Null until crearView adds the overlay; destruirServicio removes the view through it.
     */
    WindowManager manager = null;
    /**
     * Whether this is null is how onStartCommand tells a first start from a repeat.
     */
    View viewNotificacion = null;
    private Context thisContext = this;
    /**
     * Ordinal of the current destination within the service, read in subSetControles; 1 sends the
     * close button down the verify-termination path, any other value down the reset path.
     */
    private int numeroDestinoActual = 0;
    /**
     * Current service loaded in subSetControles; every HTTP call and the summary here read its
     * ids, so the overlay must be built first.
     */
    private BeanServicioOferta beanServicioOferta;
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();

    /**
     * Process keys passed to each HTTP request and returned by getIiProcessKey, so
     * subAccDesMensaje can tell which call finished.
     */
    private final int PROCESS_COBRAR_DESPLAZAMIENTO         = 1;
    private final int PROCESS_RESETEAR_DESTINOS             = 2;
    private final int PROCESS_SERVICIO_VERIFICADO           = 3;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callback for finished HTTP requests. A successful verification clears the trip data, returns
     * to the current-position screen and then charges the displacement. A successful reset opens
     * the service summary, and a successful charge does nothing more. A failure of any of the
     * three shows the same retry dialog.
     */
    @Override
    protected void subAccDesMensaje(long idMensaje) {
        super.subAccDesMensaje(idMensaje);

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        switch (getIdHttpResultado(idMensaje)) {

            // Both success codes are handled alike; any result id other than these and ERROR_NOMSG
            // passes through with no action.
            case OK_MSG:
            case OK_NOMSG: {

                switch (getHttpConexion(idMensaje).getIiProcessKey()){
                    case PROCESS_COBRAR_DESPLAZAMIENTO:
                        break;

                    case PROCESS_SERVICIO_VERIFICADO:

                        //Redirigir a posicion actual.
                        fnGoToPosicionActual();

                        // Runs after fnGoToPosicionActual has already launched the activity.
                        CobrarDesplazamiento();
                        break;

                    case PROCESS_RESETEAR_DESTINOS:

                        fnGoToResumenServicio();

                        break;

                }
            }
            break;

            case ERROR_NOMSG: {

                Log.i(getClass().getSimpleName(), "Mensaje: " + "ERROR_NOMSG");

                if (getHttpConexion(idMensaje).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {

                    Log.i(getClass().getSimpleName(), "Mensaje: " + "PROCESS_SERVICIO_VERIFICADO");

                    BeanVerificarTerminoServicio object = (BeanVerificarTerminoServicio) getHttpConexion(idMensaje).getHttpResponseObject();

                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");

                }else if (getHttpConexion(idMensaje).getIiProcessKey() == PROCESS_RESETEAR_DESTINOS) {

                    Log.i(getClass().getSimpleName(), "Mensaje: " + "PROCESS_SERVICIO_VERIFICADO");
                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");

                }else if (getHttpConexion(idMensaje).getIiProcessKey() == PROCESS_COBRAR_DESPLAZAMIENTO) {

                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");
                }
            }
            break;
        }
    }

    /**
     * Each start from AlarmaTiempo lands here. The first start builds the overlay. While the
     * driver waits and the message card shows, a new alarm swaps back to the notification card and
     * restarts vibration; if the notification card is already up, nothing changes.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.e(getClass().getSimpleName(), "<servicioDemora>: sono y se mostrara el view");
        if (viewNotificacion == null) {

            crearView(intent);
        } else if (viewNotificacion.findViewById(R.id.aam_viewMensaje).getVisibility() == View.VISIBLE) {
            viewNotificacion.findViewById(R.id.aam_viewMensaje).setVisibility(View.GONE);
            viewNotificacion.findViewById(R.id.aam_viewNotificacion).setVisibility(View.VISIBLE);
            vibrator.vibrate(new long[]{400, 600, 100, 300, 100, 150, 100, 75}, 0);
        } else {
            Log.e(getClass().getSimpleName(), "<servicioDemora>: No se mostro el view");
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; subSetControles receives that intent but never reads it.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // Arms AlarmaTiempo's repeating alarm from this service's context.
        alarm.setAlarm(this);
    }

    /**
     * Inflates the alert layout, adds it as a window over other apps, animates it in, wires its
     * buttons and starts a looping vibration.
     */
    public void crearView(Intent intent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: entro al crearView");
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_demora, null);

        manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        int LAYOUT_FLAG;
        // Before Android O an overlay uses TYPE_PHONE; from O on, app overlays must use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Full width, content height, centred; FLAG_NOT_FOCUSABLE leaves key input with the app
        // behind while the overlay still takes its own touches.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;

        manager.addView(viewNotificacion, params);

        YoYo.with(Techniques.FlipInX)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(1000)
                .playOn(viewNotificacion);

        // Also loads the service from DaoMaestros, so beanServicioOferta and numeroDestinoActual
        // are set before any button can be pressed.
        subSetControles(viewNotificacion, intent);

        Log.e(getClass().getSimpleName(), "<servicioDemora>: Creo el view");

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Repeat index 0 loops the pattern from its start until a button calls vibrator.cancel().
        vibrator.vibrate(new long[]{400, 600, 100, 300, 100, 150, 100, 75}, 0);
    }

    public void subSetControles(final View view, Intent intent) {

        final Button btnCerrar = (Button) view.findViewById(R.id.aam_viewCerrar);
        final Button btnEsperar = (Button) view.findViewById(R.id.aam_viewEsperar);
        final Button btnAceptarMensaje = view.findViewById(R.id.aam_viewAceptarMensaje);

        final CardView notificacion = view.findViewById(R.id.aam_viewNotificacion);
        final CardView mensaje = view.findViewById(R.id.aam_viewMensaje);

        DaoMaestros daoMaestros = new DaoMaestros(thisContext);
        // Reads the stored current service; its destination and service ids then give the
        // destination's ordinal.
        beanServicioOferta = daoMaestros.fnAllServicio_ex1();

        numeroDestinoActual = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());

        Log.e(getClass().getSimpleName(), "<servicioDemora>: Numero de destino actual " + String.valueOf(numeroDestinoActual));

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, with numeroDestinoActual 1 the verify request goes out; with 2 or 3
                // the destinations are reset instead.
                if (numeroDestinoActual == 1) {
                    subHttpVerificarTerminoServicio();
                    Log.e(getClass().getSimpleName(), "<servicioDemora>: Destino N° 1");
                } else {
                    Log.e(getClass().getSimpleName(), "<servicioDemora>: Destino N° 2 en adelante");
                    ResetearDestinos();
                }

                // The exit animation starts right after the request is launched; the view is
                // removed and the service stopped only when the animation ends.
                destruirServicio(false);

                alarm.cancelarAlarma(thisContext);
                vibrator.cancel();
            }
        });

        btnEsperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the repeating alarm before repetirAlarma sets a single one on the same
                // PendingIntent.
                alarm.cancelarAlarma(thisContext);
                vibrator.cancel();
                repetirAlarma();

                // A visible message card is what onStartCommand checks to flip back to the
                // notification when the delayed alarm fires.
                notificacion.setVisibility(View.GONE);
                mensaje.setVisibility(View.VISIBLE);
            }
        });

        btnAceptarMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels whatever alarm is pending, including the one-shot from repetirAlarma,
                // because both use the same PendingIntent.
                alarm.cancelarAlarma(thisContext);
                destruirServicio(false);
            }
        });
    }

    /**
     * Guarda montos en cero y usuarios a despachar, y abre el resumen del servicio.
     */
    public void fnGoToResumenServicio() {

        // Passenger list saved earlier as JSON, parsed into BeanGeneric items for the dispatch
        // record.
        String tempJson = SDPreference.fnRead(thisContext, "key_NumeroDNIArrayValue");

        Type typeToken = new TypeToken<ArrayList<BeanGeneric>>() {}.getType();

        //noinspection unchecked
        lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(tempJson, typeToken);

        // The parking, toll and other extra amounts are all set to zero.
        BeanResumenServicio beanResumenServicio = new BeanResumenServicio();
        beanResumenServicio.setTotalParqueo((double) 0);
        beanResumenServicio.setTotalPeaje((double) 0);
        beanResumenServicio.setTotalOtro((double) 0);

        String montoAdicional = BeanMapper.toJson(beanResumenServicio);

        // The zeroed amounts and the dispatch record are each stored in preferences and also sent
        // as extras with the same JSON.
        SDPreference.fnWrite(this, "MontoResumenServicio", montoAdicional);

        BeanServActEstadoWithUsers beanServActEstado = new BeanServActEstadoWithUsers();
        beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
        beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
        beanServActEstado.setUsuarios(lstUsuariosDespachar);

        String jsonUsuarios = BeanMapper.toJson(beanServActEstado);

        SDPreference.fnWrite(this, "PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);

        Intent iResumenServicio = new Intent(thisContext, ActResumenServicioFinal.class);
        // A Service has no task of its own, so NEW_TASK is required.
        iResumenServicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iResumenServicio.putExtra("MontosAdicionales", montoAdicional);
        iResumenServicio.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);
        Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " + montoAdicional);
        Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " + jsonUsuarios);
        startActivity(iResumenServicio);
    }

    /**
     * Fires the displacement charge; its result arrives in subAccDesMensaje under
     * PROCESS_COBRAR_DESPLAZAMIENTO, which only stops there on success.
     */
    public void CobrarDesplazamiento(){
        new HttpCobrarDesplazamiento(thisContext,
                PROCESS_COBRAR_DESPLAZAMIENTO,
                beanServicioOferta,
                ConfiguracionLib.EnumTypeActivity.SD_SERVICE).execute();
    }

    /**
     * The result arrives in subAccDesMensaje under PROCESS_RESETEAR_DESTINOS, which opens the
     * service summary on success.
     */
    public void ResetearDestinos() {
        new HttpResetearDestinos(thisContext,
                PROCESS_RESETEAR_DESTINOS,
                beanServicioOferta,
                ConfiguracionLib.EnumTypeActivity.SD_SERVICE).execute();
    }

    public void repetirAlarma() {
        // The arithmetic treats the parameter as minutes: times 1000 here and times 60 below gives
        // milliseconds, so 5 becomes 5 × 1000 × 60 = 300000 ms from now.
        int repetir = Parameters.tiempoRepetirAlarma(thisContext) * 1000;
        long time = SystemClock.elapsedRealtime() + repetir * 60;

        Log.e(getClass().getSimpleName(), "<servicioDemora>: se repetira la alarma");
        Intent intent = new Intent(this, AlarmaTiempo.class);
        // Same intent and request code 0 as AlarmaTiempo, so this replaces any alarm still set on
        // that PendingIntent; it fires once on the elapsed-time clock and wakes the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
    }

    /**
     * Animates the overlay out, then removes the window and stops the service when the animation
     * ends; with volver true it does nothing.
     */
    public void destruirServicio(boolean volver) {
        if (!volver) {
            try {
                YoYo.with(Techniques.FlipOutX)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Removal waits for the animation end so the flip-out plays on a
                                // still-attached view; failures are only printed.
                                try {
                                    manager.removeView(viewNotificacion);
                                    stopSelf();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(viewNotificacion);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Rutina para verificar si el servicio ha terminado en el destino final.
     */
    public void subHttpVerificarTerminoServicio() {
        // Builds the verification request from the current service, the stored passenger DNI and
        // the logged-in driver; any exception is only logged.
        try {
            BeanVerificarTerminoServicio bean = new BeanVerificarTerminoServicio();
            bean.setIdTipoPago(beanServicioOferta.getIdTipoPago());
            bean.setIdServicio(beanServicioOferta.getIdServicio());
            bean.setNroDniPasajero(SDPreference.fnRead(this, "key_NumeroDNIValue"));
            bean.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            bean.setIdDestino(beanServicioOferta.getIdDestino());

            Log.e("tag", (BeanMapper.toJson(bean)));

            // Unlike the other requests here, this constructor takes the bean before the process
            // key.
            HttpVerificarTerminoServicio verificarTerminoServicio = new HttpVerificarTerminoServicio(this, bean,
                    ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_SERVICIO_VERIFICADO);
            verificarTerminoServicio.execute();

        } catch (Exception pEx) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + pEx.getMessage());
        }
    }

    /**
     * Limpia los datos del servicio y vuelve a la posicion actual.
     */
    private void fnGoToPosicionActual() {

        // Writes empty strings over the stored trip values, including the passenger DNI list, so
        // the next service starts without them.
        SDPreference.fnWrite(this, "key_ParqueoValue", "");
        SDPreference.fnWrite(this, "key_PeajeValue", "");
        SDPreference.fnWrite(this, "key_NumeroValeValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIValue", "");

        SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");

        Intent i = new Intent(getBaseContext(), ActFragPosicionActual.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ActFragPosicionActual and finishes the
        // activities above it; NEW_TASK is needed because the start comes from a service.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
