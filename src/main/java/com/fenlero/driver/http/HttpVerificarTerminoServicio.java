/*
 * Sends a check request carrying an idServicio and stores the BeanVerificarTerminoServicio reply,
 * setting the response id and message from it. suConnectHttp sends the request bean through
 * fnCallWMVerificarTerminoServicio using the inherited okHttpClient. On any exception it stores a
 * locally built bean with an error id instead. OnPostConnect then maps the stored bean's numeric
 * id to EnumServerResponse, or reports a generic msg_lo_sentimos ERROR_NOMSG when nothing is
 * stored.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpVerificarTerminoServicio extends HttpRetrofit {
    /**
     * Request payload; its idServicio is logged before the request is sent.
     */
    private BeanVerificarTerminoServicio beanVerificarTerminoServicio;

    public HttpVerificarTerminoServicio(Context ioContext
            , BeanVerificarTerminoServicio pbeanVerificarTerminoServicio
            , ConfiguracionLib.EnumTypeActivity ioActivity
            , int pbConnectionConfig
    ) {

        super(ioContext, ioContext.getString(R.string.ws_msg_conectando), ioActivity, pbConnectionConfig);
        this.ioContext = ioContext;
        this.beanVerificarTerminoServicio = pbeanVerificarTerminoServicio;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanVerificarTerminoServicio respuesta = (BeanVerificarTerminoServicio) getHttpResponseObject();
            // Logs the result text at error level before it becomes the response message.
            Log.e("HttpVerTerminoServicio", "Resultado : " + respuesta.getResultado());
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(respuesta.getIdResultado()), respuesta.getResultado());
        } else {
            // Used when no object was stored at all.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, ioContext.getString(R.string.msg_lo_sentimos));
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
        BeanVerificarTerminoServicio bean = new BeanVerificarTerminoServicio();
        try {
            String serverUrl = Util.fnGetUrlServer(ioContext) + "/";
            // Logs the base URL plus a fixed endpoint path; the actual request URL comes from the
            // STLogicRetrofit definition.
            Log.e(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/service/wmVerificarTerminoServicio");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.e(this.getClass().getSimpleName(), "Request idServicio = " + beanVerificarTerminoServicio.getIdServicio());
            // The body is read whatever the HTTP status; for an error status Retrofit returns a
            // null body.
            Response<BeanVerificarTerminoServicio> response = retrofit.create(STLogicRetrofit.class).
                    fnCallWMVerificarTerminoServicio(beanVerificarTerminoServicio).execute();

            Log.i("Response", BeanMapper.toJson(response.body()));

            setHttpResponseObject(response.body());
            // A null body throws here, and the catch below turns that into a stored error bean.
            subSetHttpResponseIdMessage(response.body().getIdResultado(), response.body().getResultado());

        } catch (Exception e) {
            // Exceptions without a message get ERROR_NOMSG and the generic retry text; otherwise
            // the bean gets ERROR_MSG with the exception text and is stored so OnPostConnect can
            // report it.
            if (e.getMessage() == null) {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                bean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                bean.setResultado(e.getMessage());
            }
            setHttpResponseObject(bean);
            e.printStackTrace();
        }
    }


}
