/*
 * Shows the current driver's id, phone, shift and photo, and lets the user download fresh driver
 * data from the server. All data come from the application-wide current driver held by
 * ApplicationClass. The update button opens a confirmation dialog, and
 * subHttpObtenerDatosConductor then posts that driver as JSON under process key 1. The base class
 * reports each finished request to subAccDesMensaje, which chooses by result and process key: save
 * and redisplay, offer a resend, or count server errors. cantIntentosErrorServer is shared between
 * that dispatcher and validarContadorError, so any non-server result clears the pending retry.
 */
package com.fenlero.driver.activity.autos;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilImage;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActVehiculoDetalle extends SDCompactActivity
{
    private TextView txvIdConductor;
    private TextView txvTelefono;
    private TextView txvTurno;

    private TextView txvTitle;
    private TextView txvTitleDatosPersonales;
    private TextView txvTitleConductor;
    private TextView txvTitleTelefono;
    private TextView txvTitleTurno;

    private Button btnActualizarDatos;
    private ImageView imvFoto;

    /**
     * Tag sent with the data request and compared with the connection's getIiProcessKey in
     * subAccDesMensaje to recognise its reply.
     */
    private int PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
    /**
     * Consecutive server-error count: 0 means the next server error earns one automatic retry, 1
     * means the next one shows the error dialog.
     */
    private int cantIntentosErrorServer = 0;

    private Context thisContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        // Success is the same with or without a server message: only the data request's reply is
        // saved.
        if ( getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG )
        {
            cantIntentosErrorServer = 0;
            Log.e(this.getClass().getSimpleName(), " <entro>");
            if ( this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR )
            {
                subGuardarDatosConductor(idHttp);
            }
        }
        else if ( getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG )
        {
            // An error reply without a message gets a dialog that lets the user resend the
            // request.
            cantIntentosErrorServer = 0;
            if ( this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR )
            {
                subVolverAConsultar(idHttp);
            }
        }
        else if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            // An error with a message only resets the counter; no resend is offered from here.
            cantIntentosErrorServer = 0;
        }
        else if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER)
        {
            // Passes the failed connection's own process key, so the retry repeats that same
            // request.
            validarContadorError(this.getHttpConexion(idHttp).getIiProcessKey());
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vehiculo_detalle);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.apc_toolbar, true);

        setTitle("Toyota Yaris 1.5 GLi Ac");

        txvIdConductor       = findViewById(R.id.apc_txvIdConductor);
        txvTelefono          = findViewById(R.id.apc_txvTelefono);
        txvTurno             = findViewById(R.id.apc_txvTurno);
        btnActualizarDatos   = findViewById(R.id.apc_btnActualizar);
        imvFoto              = findViewById(R.id.apc_imvProfile);

        txvTitleDatosPersonales = findViewById(R.id.profile_txv_title_datos_personales);
        txvTitleConductor       = findViewById(R.id.profile_txv_title_conductor);
        txvTitleTelefono        = findViewById(R.id.profile_txv_title_telefono);
        txvTitleTurno           = findViewById(R.id.profile_txv_title_turno);

        subObtenerFotoConductor();
        subMostrarDatosConductor();


        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subActualizarDatosConductor();
            }
        });
    }

    /**
     * A confirmation dialog with two buttons; only the positive one can start a download.
     */
    private void subActualizarDatosConductor()
    {
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_vehiculo_detalle_dialog));

        sdDialogBuilder.setPositiveButton(getString(R.string.mp_perfil_conductor_descargar_si), new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // When the GPS check returns false the dialog stays open and no request is sent.
                if ( Util.verificaGPSActivoActivity(context) )
                {
                    sdDialogBuilder.getDialogCreate().dismiss();
                    subHttpObtenerDatosConductor();
                }
            }
        });

        sdDialogBuilder.setNegativeButton(getString(R.string.mp_perfil_conductor_descargar_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });

        sdDialogBuilder.getAlertDialog().show();
    }

    /**
     * Returns false when the delete reports failure or throws; the exception is logged, not
     * rethrown.
     */
    private boolean subBorrarDatosConductor()
    {
        boolean rpta = false;
        try
        {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            rpta = daoMaestros.fnBorrarConductor();
        }
        catch (Exception e)
        {
            Log.e(this.getClass().getSimpleName(), "ERROR : <subBorrarDatosConductor>:"+e.getMessage());
        }
        return rpta;
    }

    /**
     * Turns a successful reply into the stored driver record, then refreshes the screen and starts
     * the GPS service only if the store accepted it.
     */
    private void subGuardarDatosConductor(long idHttp)
    {
        try
        {
            // The backup-server flag must be read before the current driver is cleared; it is
            // copied onto the reply so later requests keep using the same server.
            boolean useServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            ApplicationClass.getInstance().setCurrentConductor(null);

            BeanConductor conductorRespuesta = ((BeanConductor) this.getHttpConexion(idHttp).getHttpResponseObject());

            // A freshly downloaded driver is stored with no service in progress.
            conductorRespuesta.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            conductorRespuesta.setUseServerBackup(useServerBackup);

            DaoMaestros dao = new DaoMaestros(this);

            // If the store rejects the record, an alert is shown and the GPS service is not
            // started.
            if ( dao.fnConductorActualizar(conductorRespuesta) )
            {
                Log.i(this.getClass().getSimpleName(), "INFO <subGuardarDatosConductor>: SE GUARDARON LOS DATOS DEL CONDUCTOR CORRECTAMENTE ");
                subMostrarDatosConductor();

                ApplicationClass.getInstance().subServicioGpsIniciar(this);

                Util.showToastCustom(this, this, getString(R.string.mp_perfil_conductor_actualizado));

            }
            else
            {
                Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showAlertDialog(context, getString(R.string.mp_perfil_conductor_no_grabado));
            }
        }
        catch (Exception e)
        {
            // Any exception, including a reply that is not a BeanConductor, is only logged; the
            // user gets no dialog.
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * Serialises the current driver to JSON and sends it under PROCESS_OBTENER_DATOS_CONDUCTOR to
     * the main or backup server, chosen by the driver's flag; the reply arrives later through
     * subAccDesMensaje. It is also the resend action of the retry dialog.
     */
    public void subHttpObtenerDatosConductor()
    {
        try
        {
            String usuarioJson = BeanMapper.toJson(ApplicationClass.getInstance().getCurrentConductor());
            Log.i(this.getClass().getSimpleName(), "INFO <subHttpObtenerDatosConductor>: " + usuarioJson);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, PROCESS_OBTENER_DATOS_CONDUCTOR, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subObtenerDatosConductor(usuarioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        }
        catch (Exception e)
        {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpObtenerDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * Phone and shift equal to the literal text "null" show the no-data string instead; any other
     * value, such as a real phone number, is shown as is.
     */
    private void subMostrarDatosConductor()
    {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        txvIdConductor.setText(conductor.getIdConductor());


        if ( conductor.getTelefonoMovil().equals("null") )
        {
            txvTelefono.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }
        else
        {
            txvTelefono.setText(conductor.getTelefonoMovil());
        }


        if ( conductor.getTurno().equals("null"))
        {
            txvTurno.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }
        else
        {
            txvTurno.setText(conductor.getTurno());
        }
    }

    /**
     * Picks the photo server from two sources: when fnValidarParameterConnection returns true it
     * reads the stored preferences key_ServerBackup or key_Server, otherwise the properties
     * SERVER_BACKUP or SERVER; the backup flag chooses between each pair. For driver id 123 the
     * URL is the DESCARGARFOTOCONDUCTOR URL for that server followed by "123.jpg".
     */
    private void subObtenerFotoConductor()
    {
        try
        {
            boolean isWifi = Util.fnValidarParameterConnection(getApplicationContext());
            String server = "";

            if ( isWifi )
            {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    server = SDPreference.fnRead(thisContext, "key_ServerBackup");
                }
                else {
                    server = SDPreference.fnRead(thisContext, "key_Server");
                }
            }
            else
            {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    server = Utilitario.fnReadParamProperty(this, "SERVER_BACKUP");
                }
                else {
                    server = Utilitario.fnReadParamProperty(this, "SERVER");
                }
            }
            String urlPhoto = Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, server) + ApplicationClass.getInstance().getCurrentConductor().getIdConductor() + ".jpg";

            // vector_driver_holder is passed to loadImage as the fallback drawable.
            SDUtilImage.loadImage(imvFoto, urlPhoto, R.drawable.vector_driver_holder);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "ERROR <subObtenerFotoConductor>: "+ e.getMessage());
        }
    }

    /**
     * Shows the reply's result text; its button sends the same request again, and this path has no
     * limit on how often the user can resend.
     */
    private void subVolverAConsultar(long idHttp)
    {
        BeanConductor bean = (BeanConductor) this.getHttpConexion(idHttp).getHttpResponseObject();

        SDDialog.showAlertDialogListener(context, bean.getResultado(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpObtenerDatosConductor();
            }
        });
    }

    // Retries once after a server error; on the next failure shows the error dialog
    private void validarContadorError(int procesKey) {
        // Example: first server error, count 0 becomes 1 and the request is sent again; second
        // error in a row, count 1 is reset to 0 and the error dialog appears.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer ++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, procesKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
