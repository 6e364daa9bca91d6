/*
 * Asks the server to cancel the service in progress and reports its answer as a response id and
 * message. OnPreConnect checks for signal. OnConnect runs suConnectHttp, which copies the result
 * of the BeanServActEstado reply, or a locally built error, into a BeanServicio and stores it.
 * OnPostConnect reads that BeanServicio, so it must run after OnConnect.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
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
 * Cancels the service in progress (BeanServActEstado with idServicio and idConductor). The
 * server's result is stored as BeanServicio, which is what the service-in-progress screen reads
 * when the cancellation could not be made.
 */
public class HttpCancelarServicio extends HttpRetrofit {

    private BeanServActEstado ioBean;

    public HttpCancelarServicio(Context con, ConfiguracionLib.EnumTypeActivity act, int connectionType,
                                BeanServActEstado poBean) {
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
            // The stored object is a BeanServicio even though the server answers with
            // BeanServActEstado, because suConnectHttp converts it.
            BeanServicio loServicio = (BeanServicio) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loServicio.getIdResultado()),
                    loServicio.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal, the out-of-coverage text is set as ERROR_MSG and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // This is the single result object for every path: it is filled from the reply, the HTTP
        // status or the exception, then stored once after the try.
        BeanServicio loServicio = new BeanServicio();
        try {
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanServActEstado> call = service.fnCancelarServicio(ioBean);

            Log.i(getClass().getSimpleName(), "HttpCancelarServicio URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpCancelarServicio REQUEST: " + BeanMapper.toJson(ioBean));

            // execute waits on the current thread for the reply, so this must not run on the main
            // thread.
            Response<BeanServActEstado> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                BeanServActEstado loRespuesta = response.body();
                // Only idResultado and resultado are copied; any other field of the reply is
                // dropped.
                loServicio.setIdResultado(loRespuesta.getIdResultado());
                loServicio.setResultado(loRespuesta.getResultado());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // Non-2xx status or empty body: ERROR_SERVER with the generic retry text, and the
                // status is only logged.
                loServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No exception message: ERROR_NOMSG and the generic text; otherwise the message is
            // shown under ERROR_SERVER.
            if (e.getMessage() == null) {
                loServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                loServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                loServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loServicio.setResultado(e.getMessage());
            }
        }
        // This sits outside the try and catch, so the result is stored on success and on every
        // failure alike.
        setHttpResponseObject(loServicio);
    }
}
