/*
 * Runs the driver activation screen. The driver types an activation code, and a plate when the
 * settings ask for one, accepts the terms if any are shown, and taps verify. Two special codes
 * open the preferences screen or a picker for the server instance instead of activating. Otherwise
 * the screen checks that no other community app reports a logged-in user, then sends a validation
 * request. The response callback saves the driver, downloads and stores the master data, and moves
 * on to the current-position screen. A failed request is retried once, one second later, against
 * the other server; a second failure in a row shows an error dialog.
 */
package com.fenlero.driver.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.SDPreferenceX;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.adapter.AdapterInstancias;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpValidarConductorPlaca;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Maestros;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilOneSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActCodigoActivacion extends SDCompactActivity {

    @SDBindView(R.id.aca_btnAfiliacion)
    View btnAfiliacion;
    @SDBindView(R.id.codactivacion_btn_verificar)
    Button btnVerificar;
    @SDBindView(R.id.codactivacion_chk_terminos)
    CheckBox chkTerminos;
    @SDBindView(R.id.aca_edtCodigoActivacion)
    EditText edtCodigoActivacion;
    @SDBindView(R.id.aca_edtPlaca)
    EditText edtPlaca;
    @SDBindView(R.id.codactivacion_txt_terminos)
    TextView txtTerminos;
    @SDBindView(R.id.aca_txvInstancia)
    TextView txvInstancia;

    /**
     * Built fresh each time the instance code is entered; its getValue() is read by the dialog's
     * accept button.
     */
    private AdapterInstancias adapterInstancias;
    private RecyclerView rcvInstancias;
    /**
     * Created once in subCreateDialogInstancias and only shown from validarInstancias.
     */
    private SDDialogBottomSheet dialogInstancias;

    /**
     * Process keys tag each request so subAccDesMensaje can tell a driver validation reply from a
     * master-data reply; retries reuse the same key.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 2;
    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    private String TAG = getClass().getSimpleName();
    /**
     * Counts consecutive server errors: 0 means the next error triggers one retry, 1 means the
     * next error shows the error dialog and resets the count to 0.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Stops repeated taps from sending a second request; set on tap and cleared on any response,
     * on an input error, or when another app blocks the login.
     */
    private boolean flagClick = false;
    private BeanConductor ioCoductor = new BeanConductor();
    /**
     * Chooses the backup server for the next request; subVerificarUseServer flips it before each
     * retry, so retries alternate between servers.
     */
    private boolean isUseServerBackupFlag = false;
    private CountDownTimer countDownTimer;

    /**
     * Kept so code inside anonymous classes, such as the retry timer, where this is not the
     * activity, can still reach the activity.
     */
    private Context thisContext = this;

    @Override
    public void onBackPressed() {
        // Clients that use a login screen go back to ActLogin instead of just closing.
        if (UtilClient.fnIfClientUseLogin(ActCodigoActivacion.this)) {
            subGoToLogin();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        /**
         * [Inicio] INDICAR QUE ACCION SE REALIZA CUANDO HAY UNA RESPUESTA DE CONEXION
         */
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(idHttp).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(idHttp));

        // Cleared before the result is handled so the verify button works again whatever the
        // outcome.
        this.flagClick = false;

        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                // A successful validation starts a chain: subGuardarDatosConductor saves the
                // driver and then requests the master data, whose reply comes back here under the
                // other key.
                if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {
                    subGuardarDatosConductor(idHttp);
                    Util.programarAlarmaWakeUp(this);
                } else {
                    if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                        subGuardarDataMaestra(idHttp);
                    }
                }
                break;
            case ERROR_NOMSG:
                // On either error type the public community-login marker written on tap is
                // cleared, so other apps no longer see this one as logged in; then the retry
                // counter decides between retrying and showing the error.
                SDPreferenceX.fnWritePublic(context,"key_ComunidadLogin","");
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                break;
            case ERROR_SERVER:
                SDPreferenceX.fnWritePublic(context,"key_ComunidadLogin","");
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                break;
        /**
         * [Fin] INDICAR QUE ACCION SE REALIZA CUANDO HAY UNA RESPUESTA DE CONEXION
         */
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {

        // Firebase instance id print
        String fcmToken = FirebaseInstanceId.getInstance().getId();
        Log.i(getClass().getSimpleName(), "FirebaseInstanceId : " + fcmToken);

        setContentView(R.layout.activity_codigo_activacion);
        setStatusBarDark(Boolean.TRUE);

        subCreateDialogInstancias();

        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance code is handled before everything else, including the terms check,
                // and ends the tap.
                if (ActCodigoActivacion.this.validarInstancias()) {
                    return;
                }
                // The terms must be accepted only when the checkbox is visible; it is hidden when
                // no terms URL is configured.
                if (!ActCodigoActivacion.this.chkTerminos.isChecked() && ActCodigoActivacion.this.chkTerminos.getVisibility() != View.GONE) {
                    SDToast.showToastCustom(ActCodigoActivacion.this.context, ActCodigoActivacion.this.getString(R.string.mp_login_aceptar_terminos));
                    return;
                }
                if (!ActCodigoActivacion.this.flagClick) {
                    ActCodigoActivacion.this.flagClick = true;
                    // Without the hard-coded community entry the other-app check is skipped and
                    // the code is validated at once.
                    boolean existeComunidad = ActCodigoActivacion.this.existeComunidad(ActCodigoActivacion.this.context);
                    if (!existeComunidad) {
                        ActCodigoActivacion.this.subValidateCode();
                        return;
                    }
                    List<BeanMaestro> maestroList = Maestros.obtenerComunidad(ActCodigoActivacion.this.context);
                    boolean otraAppLogueada = false;
                    for (BeanMaestro beanMaestro : maestroList) {
                        // Skips the entry that existeComunidad looks for and queries the provider
                        // of each other listed package, stopping at the first that reports a
                        // logged-in user.
                        if ("com.fenlero.driver.maggytaxi".equals(beanMaestro.getValue())) {
                            continue;
                        }
                        otraAppLogueada = ActCodigoActivacion.this.existeOtraAppComunidadLogueada(beanMaestro.getValue());
                        if (otraAppLogueada) {
                            break;
                        }
                    }
                    if (otraAppLogueada) {
                        // Reset here because no request is sent, so no response would clear it.
                        ActCodigoActivacion.this.flagClick = false;
                        SDDialog.showDialogBottomSheet(ActCodigoActivacion.this.context, ActCodigoActivacion.this.getString(R.string.mg_no_login));
                        return;
                    } else {
                        // Records a logged-in state under the same value that
                        // existeOtraAppComunidadLogueada looks for in other apps' providers.
                        SDPreferenceX.fnWritePublic(ActCodigoActivacion.this.context,"key_ComunidadLogin","COMUNIDAD_USUARIO_LOGEADO");
                    }
                    ActCodigoActivacion.this.subValidateCode();
                }
            }
        });


        btnAfiliacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Parameters.urlAfiliacion(context));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // The affiliation button, which opens the configured URL in a browser, shows only when the
        // settings enable it.
        if (!Parameters.mostrarAfiliacion(context)) {
            btnAfiliacion.setVisibility(View.GONE);
        }

        // mostrar placa
        if (!Parameters.inicioSesionConPlaca(context)) {
            findViewById(R.id.aca_viewPlaca).setVisibility(View.GONE);
            Log.i(getClass().getSimpleName(), "Se oculta placa");
        } else {
            Log.i(getClass().getSimpleName(), "Se muestra placa :3 c':");
        }

        // terminos y condiciones
        chkTerminos.setChecked(false);
        final String urlTerminos = Parameters.urlTerminosCondiciones(context);
        // An empty terms URL hides both the checkbox and its text and enables the verify button
        // directly.
        if (urlTerminos.isEmpty()) {
            chkTerminos.setVisibility(View.GONE);
            txtTerminos.setVisibility(View.GONE);
            btnVerificar.setEnabled(true);
        } else {
            txtTerminos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(urlTerminos);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        final String instanciaProduccion = Util.validarInstanciaProduccion(context);
        // Shows the instance label only when validarInstanciaProduccion returns a non-empty text.
        if (!instanciaProduccion.isEmpty()) {
            txvInstancia.setText(instanciaProduccion);
        } else {
            txvInstancia.setVisibility(View.GONE);
        }

        validateFakeGPS();
    }

    /**
     * Returns true when the community list from Maestros contains the hard-coded package value; an
     * empty list gives false.
     */
    private boolean existeComunidad(Context context) {
        List<BeanMaestro> maestroList = Maestros.obtenerComunidad(context);
        for (BeanMaestro beanMaestro : maestroList) {
            if ("com.fenlero.driver.maggytaxi".equals(beanMaestro.getValue())) {
                return true;
            }
        }
        return false;
    }

    private boolean existeOtraAppComunidadLogueada(String packageName) {
        try {
            ContentResolver resolver = getContentResolver();
            Bundle bundle = resolver.call(Uri.parse("content://" + packageName + ".provider"), "COMUNIDAD_INICIO_SESION", null, null);
            if (bundle != null) {
                String state = bundle.getString("COMUNIDAD_INICIO_SESION", "");
                if (state.equals("COMUNIDAD_USUARIO_LOGEADO")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Retries a failed request: first the backup flag is flipped and the push service is stopped,
     * then after one second the same process is sent again.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: " + process);
        subVerificarUseServer();
        subDetenerServicioPush();

        // Used as a single one-second delay: the interval equals the total, and onTick does
        // nothing.
        this.countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long miliSegundos) {
            }

            @Override
            public void onFinish() {
                if (process == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                } else {
                    if (process == PROCESS_DESCARGAR_MAESTROS) {
                        // The master download reads its backup choice from the current driver
                        // rather than from the field, so the flipped flag is written through
                        // DaoMaestros before the download is retried.
                        new DaoMaestros(thisContext).fnUpdateUseServerBackUp(isUseServerBackupFlag);
                        subHttpDescargarMaestros();
                    }
                }

            }
        }.start();
    }

    /**
     * Builds the instance picker once. Accepting stores the chosen value under PREF_KEY_INSTANCIA
     * and restarts the app so the new instance is used; cancelling only closes the dialog.
     */
    private void subCreateDialogInstancias() {
        SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(this, R.layout.dialog_instancias, "Seleccione la instancia");
        sdDialogBottomSheet.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String valueInstancia = adapterInstancias.getValue();
                SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", valueInstancia);
                SDToast.showToastCustom(getApplicationContext(), "Instancia " + valueInstancia);
                SDApp.restartApp(context);
            }
        });
        sdDialogBottomSheet.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInstancias.dismiss();
            }
        });
        // The list gets its layout manager here, but its adapter is set only when the picker is
        // opened.
        rcvInstancias = (RecyclerView) sdDialogBottomSheet.findViewById(R.id.dlg_instancia_list);
        rcvInstancias.setLayoutManager(new LinearLayoutManager(this));
        dialogInstancias = sdDialogBottomSheet;
    }

    /**
     * Stops PushServicePaho with the .STOP action through the application context.
     */
    public void subDetenerServicioPush() {
        Intent servicio = new Intent(this, PushServicePaho.class);
        servicio.setAction(".STOP");
        this.getApplication().getApplicationContext().stopService(servicio);
    }

    /**
     * Stores the current date in the Actual preferences with a synchronous commit; returns false
     * only if an exception is thrown, which subGuardarDataMaestra treats as a failed save.
     */
    private boolean subFnGrabarFechaDescargaMaestros() {
        try {
            SharedPreferences pre = this.getSharedPreferences("Actual", 0);
            SharedPreferences.Editor editor = pre.edit();
            String fechaDescargaMaestros = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);
            editor.putString("", fechaDescargaMaestros);
            editor.commit();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Clears the activities above the target and finishes this one, so Back does not return to
     * activation; subGoToLogin does the same for ActLogin.
     */
    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(ActCodigoActivacion.this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToLogin() {
        Intent intent = new Intent(ActCodigoActivacion.this, ActLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the local master data with the downloaded set. The old data is wiped first, then
     * each list is saved in turn; the && chain stops at the first save that returns false, and
     * later lists stay unsaved. Only when every save and the date write succeed does the screen
     * move on, after a confirmation dialog for test drivers.
     */
    private void subGuardarDataMaestra(long idHttp) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");

        BeanDescMaestConduc bean = (BeanDescMaestConduc) getHttpConexion(idHttp).getHttpResponseObject();

        DaoMaestros daoMaestro = new DaoMaestros(context);
        DaoZona daoZona = new DaoZona(context);
        DaoMensaje daoMensaje = new DaoMensaje(context);
        daoMaestro.fnBorrarDatosBD();

        if (daoMaestro.fnGrabarParametro(bean.getListParametro())
                && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredBase(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_BASE)
                && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredCliente(), Configuracion.TIPO_MENSAJE_PREDETERMINADO_USUARIO)
                && daoMaestro.fnGrabarTipoPago(bean.getListTipoPago())
                && daoMaestro.fnGrabarTipoServicio(bean.getListTipoServicio())
                && daoMaestro.fnGrabarMotivoCancelacion(bean.getListBeanMotivoCancelacion())
                && daoZona.fnGrabarZonas(bean.getLstZona())
                && daoZona.fnGrabarZonasPuntos(bean.getLstZonaPunto())
                && daoMaestro.fnGrabarGrMaestro(bean.getLstMaestro())
                && new DaoTopic(context).insert(bean.getLstTopics())) {

            if (subFnGrabarFechaDescargaMaestros()) {
                if (Parameters.conductorPrueba(context)) {
                    SDDialog.showDialogBottomSheetListener(context, "Usted es un conductor de prueba", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActCodigoActivacion.this.subGoToActFragPosicionActual();
                        }
                    });
                } else {
                    subGoToActFragPosicionActual();
                }
            } else {
                Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_data_not_save));
            }
        } else {
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

    /**
     * Takes the validated driver from the response, marks no service in course, the server flag in
     * use, and state inicioJornada, saves it, and on success requests the master data. An
     * exception is only logged, and flagClick was already cleared by the caller.
     */
    public void subGuardarDatosConductor(long idHttp) {
        try {
            ioCoductor = (BeanConductor) getHttpConexion(idHttp).getHttpResponseObject();
            ioCoductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            ioCoductor.setUseServerBackup(isUseServerBackupFlag);
            ioCoductor.setEstado("inicioJornada");

            if (new DaoMaestros(this).fnConductorGuardar(ioCoductor)) {
                subHttpDescargarMaestros();
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mg_codigo_activacion_data_not_save));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    private void subHttpDescargarMaestros() {
        try {
            // Driver id and server choice come from the application's current driver, which this
            // screen has just saved, rather than from this screen's fields.
            String idConductor = ApplicationClass.getInstance().getCurrentConductor().getIdConductor();
            boolean isUtlizarServidorBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            String IDOneSignal = UtilOneSignal.fnOneSignalID();
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, isUtlizarServidorBackup);
            wsServiciosConductor.subDescMaestConduc(idConductor, "2.5.0.1", IDOneSignal, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + e.getMessage());
        }

    }

    /**
     * Checks the input and sends the validation request. An empty code, or an empty plate when
     * plate login is on, clears flagClick and shows a message without sending anything.
     */
    private void subHttpRegistrarConductor() {
        String codigoActivacion = edtCodigoActivacion.getText().toString().trim();
        String placa = edtPlaca.getText().toString().trim();

        if (codigoActivacion.isEmpty()) {
            this.flagClick = false;
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_code_empty));
            return;
        }
        if (placa.isEmpty() && Parameters.inicioSesionConPlaca(context)) {
            this.flagClick = false;
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_placa_empty));
            return;
        }

        try {
            BeanConductor beanConductor = new BeanConductor();
            beanConductor.setActivacion(codigoActivacion);
            // The request carries the activation code, the device phone number and a push topic
            // value derived from the IMEI.
            beanConductor.setTelefonoMovil(SDPhone.fnNumEquipo(this));
            beanConductor.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(this));
            String jsonBeanConductor = BeanMapper.toJson(beanConductor);
            Log.i(getClass().getSimpleName(), "INFO <subValidarConductor>");

            // Without a plate the driver is sent as JSON through WSServiciosConductor; with a
            // plate the bean, plate included, goes through HttpValidarConductorPlaca. Both use
            // PROCESS_VALIDAR_CONDUCTOR, so their replies take the same path.
            if (!Parameters.inicioSesionConPlaca(context)) {
                WSServiciosConductor wsAutenticacion = new WSServiciosConductor(this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag);
                wsAutenticacion.subValidarConductor(jsonBeanConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } else {
                // AGREGAR PLACA
                beanConductor.setPlaca(edtPlaca.getText().toString());
                HttpValidarConductorPlaca verificaPlaca = new HttpValidarConductorPlaca(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                        PROCESS_VALIDAR_CONDUCTOR, beanConductor, true);
                verificaPlaca.execute();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subValidarConductor>: " + e.getMessage());
            this.flagClick = false;
        }
    }

    private void subValidateCode() {
        // A code equal to the CODE_PREFERENCES_ACTIVACION setting opens the preferences screen.
        if (edtCodigoActivacion.getText().toString().trim().equals(Utilitario.readProperties(this).getProperty("CODE_PREFERENCES_ACTIVACION"))) {
            Intent intent = new Intent(this, ActPreferences.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // A normal code turns on the TTS check, hides the keyboard and starts the validation
            // request.
            Util.fnVerificarTTSEnable(getApplicationContext());
            keyboardHide();
            subHttpRegistrarConductor();
        }
    }

    /**
     * Flips the backup flag and returns its new value: false becomes true, so the first retry goes
     * to the backup, and true becomes false.
     */
    private boolean subVerificarUseServer() {
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
            return false;
        }
        isUseServerBackupFlag = true;
        return true;
    }

    /**
     * The first error (count 0) raises the count to 1 and retries. The next error, while the count
     * is still 1, resets it to 0 and shows the error dialog instead of retrying again.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer > 0) {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
            return;
        }

        ++cantIntentosErrorServer;
        fnVolverConsultarPorErrorServidor(process);
    }

    /**
     * Returns true and opens the instance picker when the typed code equals a code built from the
     * current date and hour with DateFormat, so the valid code changes over time. PRODUCCION,
     * CERTIFICACION and DESARROLLO are offered; the stored instance is preselected by a
     * case-insensitive match, and index 0 is used when nothing matches.
     */
    private boolean validarInstancias() {
        String codigoAcceso = DateFormat.format("9yyyyhhMMhhdd9", new Date()).toString();
        if (edtCodigoActivacion.getText().toString().trim().equals(codigoAcceso)) {
            ArrayList<String> instancias = new ArrayList<>();
            instancias.add("PRODUCCION");
            instancias.add("CERTIFICACION");
            instancias.add("DESARROLLO");
            String keyInstancia = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");
            int select = 0;
            for (int i = 0; i < instancias.size(); i++) {
                if (instancias.get(i).equalsIgnoreCase(keyInstancia)) {
                    select = i;
                    break;
                }
            }
            adapterInstancias = new AdapterInstancias(instancias, select, context);
            rcvInstancias.setAdapter(adapterInstancias);
            dialogInstancias.show();
            return true;
        }
        return false;
    }

    /**
     * Shows the fake-GPS warning when PREF_KEY_FAKEGPS holds any text. The preference is cleared
     * before showing, so each stored warning appears only once.
     */
    private void validateFakeGPS() {
        String fakeGPSData = SDPreference.fnRead(context, "PREF_KEY_FAKEGPS");
        if (!fakeGPSData.isEmpty()) {
            SDPreference.fnWrite(context, "PREF_KEY_FAKEGPS", "");
            final SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(context, R.layout.dialog_gps_fake);
            sdDialogBottomSheet.findViewById(R.id.util_btn_continuar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sdDialogBottomSheet.dismiss();
                }
            });
            sdDialogBottomSheet.show();
        }
    }

}
