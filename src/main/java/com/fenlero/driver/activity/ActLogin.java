/*
 * Handles driver login: email and password are checked and sent with the phone number and a push
 * IMEI value to a validate-driver web service. On success the returned driver is saved, master
 * data is downloaded, local tables are wiped and rewritten, and the vehicle list opens. Both
 * requests report back through subAccDesMensaje, which routes each result by its process key.
 * After a failed request the server choice is toggled between primary and backup, the push service
 * is stopped and the same request is retried after one second; the next failure shows an error
 * dialog instead.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilOneSignal;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActLogin extends SDCompactActivity {

    private String TAG = getClass().getSimpleName();
    @SDBindView(R.id.al_edtEmail) EditText edtEmail;
    @SDBindView(R.id.al_edtClave) EditText edtClave;
    @SDBindView(R.id.al_btnVerificar) Button btnVerificar;
    @SDBindView(R.id.al_btnCodigoActivacion) Button btnIngresarCodigoActivacion;

    /**
     * Process keys tag each web request so subAccDesMensaje can tell a login response (1) from a
     * master-data response (2).
     */
    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    private int PROCESS_DESCARGAR_MAESTROS = 2;

    /**
     * Double-tap guard: set on the first click and cleared when any response arrives, on
     * empty-field errors, or when building the login request throws.
     */
    private boolean flagClick = false;
    private Context thisContext = this;
    /**
     * false means the primary server and true the backup; toggled on every retry, stored in the
     * saved driver, and passed to DaoMaestros before a master-data retry.
     */
    private boolean isUseServerBackupFlag = false;
    /**
     * Failed-request count used by validarContadorError: 0 allows one retry, and any higher value
     * shows the error dialog and resets it to 0.
     */
    private int cantIntentosErrorServer = 0;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void subAccDesMensaje(long idHttp) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(idHttp).getIiProcessKey() );
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(idHttp) );
        // Cleared for every result, so the button works again after either a success or a failure.
        flagClick = false;
        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                // OK_MSG and OK_NOMSG are both treated as success: a login result saves the driver
                // and starts the master download, and a master result writes the tables.
                if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {
                    subGuardarDatosConductor(idHttp);
                } else if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subGuardarDataMaestra(idHttp);
                }
                break;
            // ERROR_NOMSG and ERROR_SERVER share the retry path; any other result only re-enables
            // the button.
            case ERROR_NOMSG:
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                break;
            case ERROR_SERVER:
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_login);
        setStatusBarDark(true);
        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while a login request is still pending.
                if (!flagClick) {
                    flagClick = true;
                    subValidateCode();
                }
            }
        });

        btnIngresarCodigoActivacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subGoToCodigoActivacion();
            }
        });
    }

    /**
     * Retries a failed request for the given process key. The one-second CountDownTimer has a
     * single tick interval, so only onFinish matters and the request is reissued after about one
     * second.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {

        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: "+process);
        // Flips the server flag first, so the retry goes to the other server: primary becomes
        // backup, and backup becomes primary.
        subVerificarUseServer();
        subDetenerServicioPush();
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {

                if (process == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                }else if (process == PROCESS_DESCARGAR_MAESTROS){
                    // The flag is stored through DaoMaestros before the retry, because
                    // subHttpDescargarMaestros reads the server choice from the current driver and
                    // not from this field.
                    new DaoMaestros(thisContext).fnUpdateUseServerBackUp(isUseServerBackupFlag);
                    subHttpDescargarMaestros();
                }
            }
        }.start();
    }

    public void subDetenerServicioPush() {

        // Stops PushServicePaho through the application context, using the action string ".STOP".
        Intent intent = new Intent(this, PushServicePaho.class);
        intent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(intent);
    }

    /**
     * metodo para guardar la fecha actual de la descarga de maestros
     */
    private boolean subFnGrabarFechaDescargaMaestros(){

        // On success this returns true, which is the last condition of the save chain in
        // subGuardarDataMaestra; any exception returns false, and the chain then counts as failed.
        try {
            String fechaDescargaMaestros = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            SDPreference.fnWrite(this, "", fechaDescargaMaestros);
            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);
            return true;
        }catch (Exception exep){
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + exep.getMessage());
            return false;
        }
    }

    /**
     * metodo para mandar a la actividad de vehiculos y limpiar la pila de actividades
     */
    private void subGoToActVehiculoListado() {
        // go to
        Intent intent = new Intent(this, ActVehiculoListado.class);
        // CLEAR_TOP removes any activities above an existing ActVehiculoListado in the task, and
        // finish() removes the login screen so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToCodigoActivacion() {
        // go to
        Intent intent = new Intent(this, ActCodigoActivacion.class);
        // Unlike the vehicle-list path, this does not call finish(), so the login screen stays
        // below the activation-code screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /***********************************************************************************************
     ************************************* - Descargar Maestros - ***********************************
     **********************************************************************************************/
    /**
     * Metodo para guardar la data maestra
     *
     * @param idHttp
     */
    private void subGuardarDataMaestra(long idHttp) {

        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra" );
        // The cast assumes that a PROCESS_DESCARGAR_MAESTROS response carries a
        // BeanDescMaestConduc.
        BeanDescMaestConduc dataMaestra = (BeanDescMaestConduc) getHttpConexion(idHttp).getHttpResponseObject();
        DaoMaestros daoMaestros = new DaoMaestros(context);
        DaoZona daoZona = new DaoZona(context);
        DaoMensaje daoMensaje = new DaoMensaje(context);
        /** BORRANDO DATA ACTUAL*/
        daoMaestros.fnBorrarDatosBD();
        /** GRABANDO NUEVA DATA*/
        if (daoMaestros.fnGrabarParametro(dataMaestra.getListParametro())
                && daoMensaje.fnGrabarMsgPred(dataMaestra.getListBeanMsgPredBase(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_BASE)
                && daoMensaje.fnGrabarMsgPred(dataMaestra.getListBeanMsgPredCliente(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_USUARIO)
                && daoMaestros.fnGrabarTipoPago(dataMaestra.getListTipoPago())
                && daoMaestros.fnGrabarTipoServicio(dataMaestra.getListTipoServicio())
                && daoMaestros.fnGrabarMotivoCancelacion(dataMaestra.getListBeanMotivoCancelacion())
                && daoZona.fnGrabarZonas(dataMaestra.getLstZona())
                && daoZona.fnGrabarZonasPuntos(dataMaestra.getLstZonaPunto())
                && daoMaestros.fnGrabarGrMaestro(dataMaestra.getLstMaestro())
                && new DaoTopic(context).insert(dataMaestra.getLstTopics())
                && subFnGrabarFechaDescargaMaestros()) {

            // Reached only when all eleven saves return true. The && operator runs them left to
            // right and stops at the first false one, so later saves are skipped.
            subGoToActVehiculoListado();
        } else {
            // On any failed save the user stays on the login screen, and flagClick is already
            // false, so login can be tried again.
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

    /***********************************************************************************************
     ************************************* - Validar && Registrar Conductor - ***********************************
     **********************************************************************************************/
    /**
     * metodo para guardar los datos del conductor
     *
     * @param idHttp
     */
    public void subGuardarDatosConductor(long idHttp) {

        try {
            // The cast assumes that a PROCESS_VALIDAR_CONDUCTOR response carries a BeanConductor.
            BeanConductor conductor = (BeanConductor) getHttpConexion(idHttp).getHttpResponseObject();

            conductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            // Records which server accepted the login; subHttpDescargarMaestros later reads this
            // choice from ApplicationClass's current driver.
            conductor.setUseServerBackup(isUseServerBackupFlag);

            DaoMaestros daoMaestros = new DaoMaestros(this);

            if (daoMaestros.fnConductorGuardar(conductor)) {
                subHttpDescargarMaestros();
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mg_codigo_activacion_data_not_save));
            }
        } catch (Exception exep) {
            // An exception here is only logged; no dialog is shown, and the button is already
            // re-enabled.
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + exep.getMessage());
        }
    }

    /**
     * metodo generico para descargar los maestros
     */
    private void subHttpDescargarMaestros() {

        try {
            Log.e(getClass().getSimpleName(), "idConductor yyyyyy: " + ApplicationClass.getInstance().getCurrentConductor().getIdConductor() );
            // The driver id and the backup flag both come from ApplicationClass's current driver,
            // not from the login fields.
            String idConductor = ApplicationClass.getInstance().getCurrentConductor().getIdConductor();
            Log.e(getClass().getSimpleName(), "idConductor xxxxxxxx: " + ApplicationClass.getInstance().getCurrentConductor().getIdConductor() );
            String onesignalId = UtilOneSignal.fnOneSignalID();
            new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subDescMaestConduc(idConductor, "2.5.0.1", onesignalId, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception exep) {
            // A failure is only logged, so the user stays on the login screen with no message.
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + exep.getMessage());
        }
    }

    /**
     * metodo genetico para validar al conductor (login)
     */
    private void subHttpRegistrarConductor() {

        // The fields are read again on every call, so a retry from
        // fnVolverConsultarPorErrorServidor sends whatever the fields hold at that moment.
        String email = edtEmail.getText().toString().trim();
        String clave = edtClave.getText().toString().trim();

        if (email.trim().isEmpty()) {

            // The guard is reset before the dialog, so the user can correct the field and tap
            // again.
            flagClick = false;
            SDDialog.showDialogBottomSheet(context, getString(R.string.mg_login_mail_empty));
        } else if (clave.trim().isEmpty()) {

            flagClick = false;
            SDDialog.showDialogBottomSheet(context, getString(R.string.mg_login_pass_empty));
        } else {
            try {
                BeanConductor be = new BeanConductor();
                // The email is also stored as the activation value of the request bean.
                be.setActivacion(email);
                be.setEmail(email);
                be.setClave(clave);
                be.setTelefonoMovil(SDPhone.fnNumEquipo(this));

                be.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(this));

                String json = BeanMapper.toJson(be);
                // el json lleva la clave, no se escribe en el log
                Log.i(getClass().getSimpleName(), "INFO <subValidarConductor>");

                // The reply arrives in subAccDesMensaje under PROCESS_VALIDAR_CONDUCTOR, using the
                // server picked by isUseServerBackupFlag.
                new WSServiciosConductor(this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag).subValidarConductor(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } catch (Exception exep) {
                // The guard is reset because no response will arrive to clear it.
                flagClick = false;
                Log.e(getClass().getSimpleName(), "Error <subValidarConductor>: " + exep.getMessage());
            }
        }
    }

    public void subIniciarServicioPush() {

        Intent intent = new Intent(this, PushServicePaho.class);
        // Starts the same PushServicePaho through the application context, using the action string
        // ".FASTSTART".
        intent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(intent);
    }

    /***********************************************************************************************
     ************************************* - Metodos Generales - ***********************************
     **********************************************************************************************/
    private void subValidateCode() {

        // If the trimmed password equals the CODE_PREFERENCES property, the preferences screen
        // opens instead of a login. When that property is missing, equals(null) is false and a
        // normal login follows.
        if (edtClave.getText().toString().trim().equals(Utilitario.readProperties(this).getProperty("CODE_PREFERENCES"))) {

            Intent intent = new Intent(this, ActPreferences.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {

            Util.fnVerificarTTSEnable(getApplicationContext());
            subHttpRegistrarConductor();
        }
    }

    /**
     * variable true si se va a usar el backup
     * <p/>
     * un valor de false indica que usara el principal
     */
    private boolean subVerificarUseServer() {

        // Toggles the flag and returns the new value. Example: false becomes true on the first
        // retry, so that retry goes to the backup server.
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
            return false;
        } else {
            isUseServerBackupFlag = true;
            return true;
        }
    }

    private void validarContadorError(int process) {

        // Example: the count starts at 0, so the first error raises it to 1 and retries; the next
        // error finds 1, resets it to 0 and shows the error dialog.
        if (cantIntentosErrorServer <= 0) {
            this.cantIntentosErrorServer += 1;
            fnVolverConsultarPorErrorServidor(process);
        } else {
            this.cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
