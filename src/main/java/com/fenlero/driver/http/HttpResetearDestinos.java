/*
 * Sends a BeanServicioOferta to the server's ResetearDestinos endpoint and reports the result.
 * suConnectHttp posts the bean on the inherited okHttpClient. A 2xx reply stores the returned
 * HttpResponseBean and sets the id and message from it. Non-2xx replies and exceptions instead
 * store a BeanServicio built locally with an error id and text. OnPostConnect reads the stored
 * object back as an HttpResponseBean and maps its idResultado through EnumServerResponse.get, and
 * OnPreConnect blocks the call with the out-of-coverage message when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpResetearDestinos extends HttpRetrofit {

    /**
     * Request body, sent as given; it is also serialized to JSON for the log just before the call.
     */
    private BeanServicioOferta beanRequest;

    public HttpResetearDestinos(Context con, int connectionType
            , BeanServicioOferta beanRequest
            , ConfiguracionLib.EnumTypeActivity act) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.beanRequest = beanRequest;
    }

    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * Re-derives the id and message from whatever suConnectHttp stored, so it has effect only
     * after that method has set an object.
     */
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            HttpResponseBean respuestaZonas =
                    (HttpResponseBean) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respuestaZonas.getIdResultado()),
                    respuestaZonas.getResultado());
        }
    }

    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {

        // Error carrier populated only by the non-2xx and exception branches; a successful reply
        // never touches it.
        BeanServicio bean = new BeanServicio();

        try {
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<HttpResponseBean> call = null;

            Log.e("ResetearDestinos: ", BeanMapper.toJson(beanRequest));

            // Only the request is built here; nothing is sent until execute() below.
            call = service.ResetearDestinos(this.beanRequest);

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            retrofit2.Response<HttpResponseBean> response = call.execute();
            // A 2xx with an empty body fails no later than getIdResultado, and the catch then
            // stores the error bean in place of the null.
            if (response.isSuccessful()) {
                HttpResponseBean httpResponseBean = response.body();
                Log.i("Response" ,BeanMapper.toJson(httpResponseBean));
                setHttpResponseObject(httpResponseBean);
                subSetHttpResponseIdMessage(httpResponseBean.getIdResultado(), httpResponseBean.getResultado());
            } else {
                // respuesta no exitosa del servidor
                Log.e("Retrofit", "error code " + response.code());
                // Non-2xx replies store ERROR_SERVER with the generic retry message; the HTTP
                // status code only reaches the log.
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                bean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));

                setHttpResponseObject(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Uses ERROR_NOMSG with the generic retry text when the exception has no message;
            // otherwise uses ERROR_MSG with the exception's own message as the text.
            if (e.getMessage() == null) {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                bean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                bean.setResultado(e.getMessage());
            }
            setHttpResponseObject(bean);
        }
    }
}
