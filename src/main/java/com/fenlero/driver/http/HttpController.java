/*
 * Retries a failed server request by switching between the main and backup server and re-running
 * the request on the activity that made it. The retry first toggles the current driver's
 * useServerBackup flag in memory. A one-second timer then saves the new flag through DaoMaestros,
 * starts the push service, and calls the request method chosen by the context's activity type and
 * a process code. The push start and stop helpers and the error dialog can also be called on their
 * own.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.activity.ActServiciosCursoMultiple;
import com.fenlero.driver.activity.ActServiciosPreAsig;
import com.fenlero.driver.dao.DaoMaestros;

import pe.com.selnelia.view.dialog.SDDialog;

public class HttpController extends Object {
    private static String TAG = "[HttpController]";
    /**
     * Holds only the timer from the latest retry call; each call replaces the reference without
     * cancelling a timer that is already running, so that timer still reaches onFinish.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Retry without a fragment code: -1 matches neither ActMensajes branch, so for that activity
     * only the server switch happens; the other activities ignore the value.
     */
    public static void fnVolverConsultarPorErrorServidor(Context ioContext, int process) {
        fnVolverConsultarPorErrorServidor(ioContext, process, -1);
    }

    /**
     * process picks which request method of the activity is run again; fragment matters only for
     * ActMensajes, where 0 resends a message and 1 resends a reply.
     */
    public static void fnVolverConsultarPorErrorServidor(Context ioContext, int process,int fragment) {
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> ioContext: " + ioContext);
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: " + process);

        // The flag is flipped now, but it is only saved and acted on one second later in onFinish.
        // Example: the flag is false, so it becomes true, true is returned, and true is what
        // onFinish saves.
        final boolean isServerBackUp = subVerificarUseServer(ioContext);
        final int process_vc = process;
        final int frag = fragment;
        // Final copies let the anonymous timer read these arguments when it fires.
        final Context ioContext_vc = ioContext;

        // After one second, switch server and retry the request that failed
        countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Saves the flag and starts the push service before any request is repeated, so
                // the repeated request comes after the switch is stored.
                subUsarServerBackUp(isServerBackUp, ioContext_vc);

                // Dispatch goes by the context's runtime type; a context of any other type, or a
                // process code not listed for its type, leaves only the server switch done.
                if (ioContext_vc instanceof ActFragPosicionActual) {

                    switch (process_vc){
                        case 1:
                            ((ActFragPosicionActual) ioContext_vc).subHttpObtenerVersionApp();
                            break;
                        case 2:
                            ((ActFragPosicionActual) ioContext_vc).subHttpDescargarMaestros();
                            break;
                        case 4:
                            ((ActFragPosicionActual) ioContext_vc).subHttpVerificarEstadoServicio();
                            break;
                    }
                }
                else if (ioContext_vc instanceof ActMensajes) {
                    if(process_vc == 1){
                        // Reached only through the three-argument overload, since the two-argument
                        // one always passes -1.
                        if(frag==0){
                            ((ActMensajes) ioContext_vc).subHttpEnviarMensaje();
                        }
                        else if(frag==1) {
                            ((ActMensajes) ioContext_vc).subHttpResponderMensaje();
                        }
                    }
                }
                else if (ioContext_vc instanceof ActFragServicioCurso) {
                    // Codes 4, 5, 6 and 14 are passed on unchanged as the state to send again; any
                    // other code sends nothing.
                    switch (process_vc){
                        case 4:
                            ((ActFragServicioCurso) ioContext_vc).subHttpActualizarEstado(4);
                            break;
                        case 5:
                            ((ActFragServicioCurso) ioContext_vc).subHttpActualizarEstado(5);
                            break;
                        case 6:
                            ((ActFragServicioCurso) ioContext_vc).subHttpActualizarEstado(6);
                            break;
                        case 14:
                            ((ActFragServicioCurso) ioContext_vc).subHttpActualizarEstado(14);
                            break;
                    }
                }
                else if (ioContext_vc instanceof ActHistorialServicios) {
                    if(process_vc==1) {
                        ((ActHistorialServicios) ioContext_vc).subHttpDescargaHistorialServicio();
                    }
                }
                else if (ioContext_vc instanceof ActOfertas) {
                    if(process_vc==1){
                        ((ActOfertas) ioContext_vc).subHttpAsignarServicio();
                    }
                }
                else if (ioContext_vc instanceof ActPerfilConductor) {
                    if(process_vc==1){
                        ((ActPerfilConductor) ioContext_vc).subHttpObtenerDatosConductor();
                    }
                }
                else if (ioContext_vc instanceof ActResumenServicio) {
                    switch (process_vc){
                       case	1:
                           ((ActResumenServicio) ioContext_vc).subHttpActualizarDestino();
                           break;
                       case 2:
                           ((ActResumenServicio) ioContext_vc).subHttpGuardarNuevoDestino();
                           break;
                       case 4:
                           ((ActResumenServicio) ioContext_vc).subHttpActualizarEstadoContacto();
                           break;
                   }
                }
                else if (ioContext_vc instanceof ActResumenServicioFinal) {
                    switch (process_vc){
                        case	1:
                            ((ActResumenServicioFinal) ioContext_vc).subHttpActualizarServicio();
                            break;
                        case 3:
                            ((ActResumenServicioFinal) ioContext_vc).subHttpVerificarTerminoServicio();
                            break;
                        case 5:
                            ((ActResumenServicioFinal) ioContext_vc).subHttpActualizarTipoPago();
                            break;
                        case 7:
                            ((ActResumenServicioFinal) ioContext_vc).subHttpObtenerTipoPagoPorEmpresa();
                            break;
                    }
                }
                else if (ioContext_vc instanceof ActServiciosPreAsig) {
                    if(process_vc==1){
                        ((ActServiciosPreAsig) ioContext_vc).subHttpServiciosPreAsig();
                    }
                }
                else if (ioContext_vc instanceof ActServiciosCursoMultiple) {
                    if(process_vc==1){
                        ((ActServiciosCursoMultiple) ioContext_vc).subHttpListarReservas();
                    }
                }

            }
        }.start();
    }

    /**
     * Asks PushServicePaho to stop, using the action ".STOP" and the application context.
     */
    public static void subDetenerServicioPush(Context ioContext) {
        Intent intent = new Intent(ioContext, PushServicePaho.class);
        intent.setAction(".STOP");
        ioContext.getApplicationContext().stopService(intent);
    }

    /**
     * Starts PushServicePaho with the action ".FASTSTART" through the application context; every
     * server switch in subUsarServerBackUp ends here.
     */
    public static void subIniciarServicioPush(Context ioContext) {
        Intent intent = new Intent(ioContext, PushServicePaho.class);
        intent.setAction(".FASTSTART");
        ioContext.getApplicationContext().startService(intent);
    }

    public static void subShowDialogGcmError(Context ioContext) {
        SDDialog.showAlertDialog(ioContext, ioContext.getString(R.string.mg_title_muchos_intentos_error_server));
    }

    /**
     * Writes the given flag through DaoMaestros, then sends a start request to the push service.
     */
    public static void subUsarServerBackUp(boolean useServerBackup, Context ioContext) {
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        loDaoMaestros.fnUpdateUseServerBackUp(useServerBackup);

        subIniciarServicioPush(ioContext);
    }

    /**
     * Toggles the current driver's useServerBackup flag and returns the new value: true becomes
     * false and false becomes true. Only the in-memory driver object changes here; saving it is
     * left to subUsarServerBackUp.
     */
    public static boolean subVerificarUseServer(Context ioContext) {
        boolean isUseServerBackup;

        if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
            ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(false);
            isUseServerBackup = false;
        } else {
            ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(true);
            isUseServerBackup = true;
        }

        return isUseServerBackup;
    }
}
