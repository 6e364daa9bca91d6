/*
 * Sends the stored BeanServicioOferta to the CobrarDesplazamiento endpoint of the configured
 * server and turns the reply into a result id and message. suConnectHttp, run from OnConnect,
 * leaves an HttpResponseBean as the response object on every path: the server's body on success,
 * or a locally built error bean when the status fails or an exception is thrown. OnPostConnect
 * copies that bean's idResultado and resultado into the base class result, so it only has
 * something to read after OnConnect has run. OnPreConnect stops the flow with ERROR_MSG when
 * SDPhone reports no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.HttpResponseBean;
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
 * Charges the trip to the pick-up point of the service (the stored BeanServicioOferta).
 * The reply is an HttpResponseBean with the result.
 */
public class HttpCobrarDesplazamiento extends HttpRetrofit {

    /**
     * Offer sent as the JSON request body through the Gson converter; it is also logged in full at
     * verbose level.
     */
    private BeanServicioOferta ioBean;

    public HttpCobrarDesplazamiento(Context con, int connectionType, BeanServicioOferta poBean,
                                ConfiguracionLib.EnumTypeActivity act) {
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
        // Skipped when nothing was stored; after suConnectHttp both branches store an
        // HttpResponseBean, so the cast holds.
        if (getHttpResponseObject() != null) {
            HttpResponseBean loRespuesta = (HttpResponseBean) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loRespuesta.getIdResultado()),
                    loRespuesta.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal the request is never attempted and the out-of-coverage text becomes the
        // message.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Created up front so the failed-status branch and the catch can fill and store the same
        // error bean.
        HttpResponseBean loError = new HttpResponseBean();
        try {
            // Retrofit requires a base URL ending in '/', hence the appended slash.
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<HttpResponseBean> call = service.CobrarDesplazamiento(ioBean);

            Log.i(getClass().getSimpleName(), "HttpCobrarDesplazamiento URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpCobrarDesplazamiento REQUEST: " + BeanMapper.toJson(ioBean));

            // Synchronous call: it blocks the calling thread until the server answers or the
            // client fails.
            Response<HttpResponseBean> response = call.execute();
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
            // An exception without a message gets ERROR_NOMSG with the generic retry text; any
            // other gets ERROR_SERVER with the exception's own text shown as is.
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
