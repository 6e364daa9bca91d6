/*
 * Asks the server to assign an existing service to this driver and vehicle, and reports the answer
 * as a response id and message. OnPreConnect stops when there is no signal. OnConnect runs
 * suConnectHttp, which stores a BeanGeneric on every path, and OnPostConnect maps that stored
 * bean, so it follows OnConnect. Failures are reported as ERROR_MSG with an 'Error HTTP: ' text
 * rather than as ERROR_SERVER.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Links the driver to an already registered service (booking or QR code): BeanAsignacionQR with
 * idServicio, idMovil and idConductor. The reply is a BeanGeneric with the result.
 */
public class HttpAutoAsignacion extends HttpRetrofit {

    private BeanAsignacionQR ioBean;

    public HttpAutoAsignacion(Context con, BeanAsignacionQR poBean, ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanGeneric loRespuesta = (BeanGeneric) getHttpResponseObject();
            // Maps the stored idResultado to an EnumServerResponse; for the local failures below,
            // that value is ERROR_MSG.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loRespuesta.getIdResultado()),
                    loRespuesta.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal, the out-of-coverage text goes out as ERROR_MSG and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Saved when there is no reply, with the error for the user.
        BeanGeneric loError = new BeanGeneric();
        try {
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanGeneric> call = service.asignacionQR(ioBean);

            Log.i(getClass().getSimpleName(), "HttpAutoAsignacion URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpAutoAsignacion REQUEST: " + BeanMapper.toJson(ioBean));

            // execute is synchronous, so this method has to run off the main thread.
            Response<BeanGeneric> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                // The reply is logged as JSON at verbose level, and only on success.
                Log.v(getClass().getSimpleName(), "HttpAutoAsignacion RESPONSE: " + BeanMapper.toJson(response.body()));
                setHttpResponseObject(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // A failed status is shown to the user as its number under ERROR_MSG; for example,
                // status 500 gives 'Error HTTP: 500'.
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                loError.setResultado("Error HTTP: " + response.code());
                setHttpResponseObject(loError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            // Every exception is reported the same way; one with no message yields the text 'Error
            // HTTP: null', since Java string concatenation prints null as 'null'.
            loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
            loError.setResultado("Error HTTP: " + e.getMessage());
            setHttpResponseObject(loError);
        }
    }
}
