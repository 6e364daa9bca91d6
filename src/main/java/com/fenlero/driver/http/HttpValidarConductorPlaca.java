/*
 * Asks the server whether a driver can sign in with a plate, phone and IMEI. Depending on the
 * constructor flag, it also sends either an activation code or an email and password. OnPreConnect
 * stops with an out-of-coverage ERROR_MSG when there is no signal. OnConnect runs the blocking
 * Retrofit call and stores the BeanConductor reply, or a locally built error BeanConductor when an
 * exception occurs. OnPostConnect converts the stored numeric idResultado to an EnumServerResponse
 * and sets it together with the reply text. HTTP error codes set an ERROR_MSG message directly
 * instead of storing an object.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Retrofit;

/**
 * Verifica si el Conductor se puede loggear para activar el aplicativo
 */
public class HttpValidarConductorPlaca extends HttpRetrofit {
    private BeanConductor conductor;
    private Context ioContext;
    /**
     * True selects the wmValidarUsuarioPlaca variant that sends the activation code; false sends
     * the email and password instead.
     */
    private boolean withCodeActivation;

    public HttpValidarConductorPlaca(Context ioContext
            , ConfiguracionLib.EnumTypeActivity ioActivity
            , int pbConnectionConfig
            , BeanConductor conductor
            , boolean pbrequestWithCodeActivation) {

        super(ioContext, ioContext.getString(R.string.ws_msg_conectando), ioActivity, pbConnectionConfig);
        this.ioContext = ioContext;
        this.conductor = conductor;
        this.withCodeActivation = pbrequestWithCodeActivation;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanConductor respuesta = (BeanConductor) getHttpResponseObject();
            // EnumServerResponse.get maps the server's integer result onto the enum, and the
            // reply's own text becomes the message.
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(respuesta.getIdResultado()), respuesta.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Used only as a prefix in the URL log line.
        final String TAG = "suConnectHttp";

        // Filled and stored only when the call throws, so exceptions still reach OnPostConnect as
        // a BeanConductor.
        BeanConductor conductorSend = new BeanConductor();
        try {
            String serverUrl = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            retrofit2.Call<BeanConductor> call;

            // Telefono: "" si es nulo, "-" si esta vacio
            if (this.withCodeActivation) {

                // Activation path: sends the plate, the normalised phone, the IMEI and the
                // activation code.
                call = retrofit.create(STLogicRetrofit.class).wmValidarUsuarioPlaca(
                        conductor.getPlaca(),
                        conductor.getTelefonoMovil() == null ? "" : conductor.getTelefonoMovil().length() == 0 ? "-" : conductor.getTelefonoMovil(),
                        conductor.getCodigoIMEI(),
                        conductor.getActivacion());
            } else {

                // Credential path: sends the plate, the normalised phone, the IMEI, the email and
                // the password.
                call = retrofit.create(STLogicRetrofit.class).wmValidarUsuarioPlaca(
                        conductor.getPlaca(),
                        conductor.getTelefonoMovil() == null ? "" : conductor.getTelefonoMovil().length() == 0 ? "-" : conductor.getTelefonoMovil(),
                        conductor.getCodigoIMEI(),
                        conductor.getEmail(), conductor.getClave());
            }

            Log.i(getClass().getSimpleName(), TAG + " URL: " + call.request().url().toString());
            retrofit2.Response<BeanConductor> response = call.execute();
            if (response.isSuccessful()) {
                // Any 2xx code stores the body as it is; a null body leaves OnPostConnect with
                // nothing to report.
                setHttpResponseObject(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // For a 404, for example, the message becomes "Error code:404".
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions without a message get ERROR_NOMSG and the generic retry text; those with
            // a message get ERROR_SERVER carrying the exception text.
            if (e.getMessage() == null) {
                conductorSend.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                conductorSend.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                conductorSend.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                conductorSend.setResultado(e.getMessage());
            }
            setHttpResponseObject(conductorSend);
        }
    }
}
