/*
 * Sends the driver's rating of a client to the server and reports its answer as a response id and
 * message. OnPreConnect checks for signal. OnConnect runs suConnectHttp, which on every path
 * stores a BeanServicioCalif: either the server's reply or one holding an error built here.
 * OnPostConnect maps that stored bean, so it needs OnConnect to have run first.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioCalif;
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
 * Sends the driver's rating of the client (idServicio, stars, comment). The reply is the same
 * BeanServicioCalif with the result.
 */
public class HttpCalificarCliente extends HttpRetrofit {

    /**
     * Rating to send; the same type is used for the reply and for local errors.
     */
    private BeanServicioCalif ioBean;

    public HttpCalificarCliente(Context con, BeanServicioCalif poBean,
                                  ConfiguracionLib.EnumTypeActivity act, int connectionType) {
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
            // The cast relies on suConnectHttp storing only BeanServicioCalif objects.
            BeanServicioCalif loCalificacion = (BeanServicioCalif) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loCalificacion.getIdResultado()),
                    loCalificacion.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // No signal: the out-of-coverage text is set under ERROR_MSG and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Used only on failure, as the stored result carrying the error id and text.
        BeanServicioCalif loError = new BeanServicioCalif();
        try {
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanServicioCalif> call = service.calificarCliente(ioBean);

            Log.i(getClass().getSimpleName(), "HttpCalificarCliente URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpCalificarCliente REQUEST: " + BeanMapper.toJson(ioBean));

            // This is a blocking request: the calling thread waits, so it must not be the main
            // thread.
            Response<BeanServicioCalif> response = call.execute();
            // Only a 2xx reply with a body counts as an answer; anything else stores ERROR_SERVER
            // with the generic retry text, and the status goes only to the log.
            if (response.isSuccessful() && response.body() != null) {
                setHttpResponseObject(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loError.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(loError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception's message, when present, is shown as is under ERROR_SERVER; without
            // one, the generic text is used under ERROR_NOMSG.
            if (e.getMessage() == null) {
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                loError.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loError.setResultado(e.getMessage());
            }
            setHttpResponseObject(loError);
        }
    }
}
