/*
 * Shows the logged-in driver's profile and photo, and lets the driver download fresh profile data
 * from the server. The refresh asks for confirmation, then posts the current driver as JSON tagged
 * with PROCESS_OBTENER_DATOS_CONDUCTOR. subAccDesMensaje routes the reply: success saves the
 * returned driver locally, redraws the screen and restarts the GPS and push services; a no-message
 * error offers to send the request again; server errors are retried once before an error dialog.
 * The display, photo and request methods all read the current driver held by ApplicationClass.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilImage;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActPerfilConductor extends SDCompactActivity {
    //region <Constantes>
    private int PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
    //endregion <Constantes>

    //region <Variables>
    private int cantIntentosErrorServer = 0;
    //endregion <Variables>

    //region <Components>
    @SDBindView(R.id.apc_btnActualizar) Button btnActualizarDatos;
    @SDBindView(R.id.apc_imvFoto) CircleImageView imvFoto;
    @SDBindView(R.id.apc_txvIdConductor) TextView txvIdConductor;
    @SDBindView(R.id.apc_txvNombre) TextView txvNombre;
    @SDBindView(R.id.apc_txvTelefono) TextView txvTelefono;
    @SDBindView(R.id.apc_txvTurno) TextView txvTurno;
    /**
     * Container for the shift row; for one client check it is hidden entirely.
     */
    @SDBindView(R.id.apc_viewTurno) View viewTurno;
    //endregion <Components>

    //region <Overrides>
    @Override public void subAccDesMensaje(long idHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Every result except ERROR_SERVER resets the retry counter, so each new server error
        // again gets one automatic retry.
        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                Log.e(getClass().getSimpleName(), " <entro>");
                if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR) {
                    // Only replies tagged with this screen's process key update the stored driver.
                    subGuardarDatosConductor(idHttp);
                }

                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR) {
                    // A no-message error shows the server's resultado text and lets the driver
                    // send the request again.
                    subVolverAConsultar(idHttp);
                }

                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;

                break;
            case ERROR_SERVER:
                // Server errors are repeated once by validarContadorError before the error dialog
                // appears.
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());

                break;
        }
    }

    @Override protected void subSetControles() {
        setContentView(R.layout.activity_perfil_conductor);
        setStatusBarDark(false);
        setCompactToolbar(R.id.apc_toolbar, true);

        // Only the visibility changes; subMostrarDatosConductor still fills in the shift text.
        if (Client.isQueenTaxi(context)) {
            viewTurno.setVisibility(View.GONE);
        }

        // The photo and fields come from the stored driver straight away; no request is made until
        // the button is used.
        subObtenerFotoConductor();
        subMostrarDatosConductor();
        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                subActualizarDatosConductor();
            }
        });
    }

    private void subActualizarDatosConductor() {
        // Nothing is sent unless the driver confirms in the bottom sheet.
        SDDialog.showDialogBottomSheetListenerWithCancel(context, getString(R.string.mp_perfil_conductor_descargar), new View.OnClickListener() {
            @Override public void onClick(View v) {
                subHttpObtenerDatosConductor();
            }
        });
    }

    private void subGuardarDatosConductor(long idHttp) {
        try {
            // The backup-server flag is read before the current driver is cleared and then copied
            // onto the response, so the refreshed driver keeps the same server choice.
            boolean useServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            ApplicationClass.getInstance().setCurrentConductor(null);

            BeanConductor respConductor = ((BeanConductor) getHttpConexion(idHttp).getHttpResponseObject());

            //seteo el idServicioEnCurso como sin servicio en curso
            respConductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            // The in-progress service id was set to the no-service value just above this line, and
            // the flag is added before the driver is saved.
            respConductor.setUseServerBackup(useServerBackup);

            DaoMaestros daoMaestros = new DaoMaestros(this);

            // Redraw, GPS start, toast and push restart all happen only after a successful save. A
            // failed save leaves the screen as it was and shows a bottom sheet.
            if (daoMaestros.fnConductorActualizar(respConductor)) {
                Log.i(getClass().getSimpleName(), "INFO <subGuardarDatosConductor>: SE GUARDARON LOS DATOS DEL CONDUCTOR CORRECTAMENTE ");
                subMostrarDatosConductor();
                ApplicationClass.getInstance().subServicioGpsIniciar(this);
                Util.showToastCustom(this, this, getString(R.string.mp_perfil_conductor_actualizado));
                subReiniciarServicioPush();
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_perfil_conductor_no_grabado));
            }
        } catch (Exception e) {
            // Any exception during the save is only logged, so the driver sees no message.
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    public void subHttpObtenerDatosConductor() {
        String scCadenaJson;

        try {
            // The whole current driver object is serialized and sent as the request body.
            scCadenaJson = BeanMapper.toJson(ApplicationClass.getInstance().getCurrentConductor());
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerDatosConductor>: " + scCadenaJson);

            // The process key routes the reply back to subAccDesMensaje, and the current driver
            // decides whether the backup server is used.
            WSServiciosConductor servicesImplComun = new WSServiciosConductor(this, PROCESS_OBTENER_DATOS_CONDUCTOR, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            servicesImplComun.subObtenerDatosConductor(scCadenaJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerDatosConductor>: " + e.getMessage());
        }
    }
    //endregion <Overrides>

    //region <Methods>
    private void subMostrarDatosConductor() {
        BeanConductor currentConductor = ApplicationClass.getInstance().getCurrentConductor();
        txvIdConductor.setText(currentConductor.getIdConductor());

        // A field holding the literal text "null" is shown as the no-data string instead. The same
        // check is repeated for phone and shift.
        if (currentConductor.getNombreCompleto().equals("null")) {
            txvNombre.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        } else {
            txvNombre.setText(currentConductor.getNombreCompleto());
        }

        if (currentConductor.getTelefonoMovil().equals("null")) {
            txvTelefono.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        } else {
            txvTelefono.setText(currentConductor.getTelefonoMovil());
        }

        if (currentConductor.getTurno().equals("null")) {
            txvTurno.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        } else {
            txvTurno.setText(currentConductor.getTurno());
        }
    }

    private void subObtenerFotoConductor() {
        try {
            String scUrlFotoConductor;
            String conductorURL;

            // The base URL is picked from two choices. If the parameter-connection check passes,
            // it comes from saved preferences, otherwise from the properties file; the backup flag
            // then selects the backup or main entry. For example, check true and backup false
            // reads "key_Server".
            if (Util.fnValidarParameterConnection(getApplicationContext())) {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    conductorURL = SDPreference.fnRead(context, "key_ServerBackup");
                } else {
                    conductorURL = SDPreference.fnRead(context, "key_Server");
                }
            } else {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    conductorURL = Utilitario.fnReadParamProperty(this, "SERVER_BACKUP");
                } else {
                    conductorURL = Utilitario.fnReadParamProperty(this, "SERVER");
                }
            }

            scUrlFotoConductor = Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, conductorURL);
            // The photo URL is the download-photo URL for that base, followed by the driver id and
            // ".jpg". For example, id "123" ends in "123.jpg".
            scUrlFotoConductor = scUrlFotoConductor + ApplicationClass.getInstance().getCurrentConductor().getIdConductor() + ".jpg";

            // A placeholder drawable is passed along with the URL. Any exception while building
            // the URL is only logged.
            SDUtilImage.loadImage(imvFoto, scUrlFotoConductor, R.drawable.vector_driver_holder);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subObtenerFotoConductor>: " + e.getMessage());
        }
    }

    public void subReiniciarServicioPush() {
        // The push service is stopped and then started again so that it restarts after the driver
        // data has changed.
        PushServicePaho.actionStop(this);
        PushServicePaho.actionStart(this);
    }

    private void subVolverAConsultar(long idHttp) {
        // The reply's resultado text becomes the message; confirming it sends the same request
        // again.
        BeanConductor respConductor = (BeanConductor) getHttpConexion(idHttp).getHttpResponseObject();
        SDDialog.showDialogBottomSheetListener(context, respConductor.getResultado(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                subHttpObtenerDatosConductor();
            }
        });
    }
    //endregion <Methods>

    //region <Funciones>
    private void validarContadorError(int iiProcessKey) {
        // The first server error raises the counter from 0 to 1 and repeats the request. A second
        // one in a row shows the error dialog and sets the counter back to 0.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, iiProcessKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }
    //endregion <Funciones>
}
