/*
 * Sends the pending tracking list through the HttpRetrofit lifecycle. OnPreConnect checks for
 * signal, OnConnect performs the blocking Retrofit call with the inherited okHttpClient, and
 * OnPostConnect turns the stored BeanGeneric into the response id and message. Server codes that
 * would show a message are downgraded to their no-message counterparts before the reply is stored.
 * A missing reply is reported as ERROR_NOMSG with a fixed text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.net.HttpURLConnection;
import java.util.List;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Retrofit;

public class HttpSendTracking_bck extends HttpRetrofit {
    private List<BeanTracking> loLstPendientes;

    public HttpSendTracking_bck(Context ioContext, List<BeanTracking> loLstPendientes
            , ConfiguracionLib.EnumTypeActivity ioEnumTypeActivity
            , int pbConnectionConfig
    ) {
        // An empty string goes to the base class in the slot where the other requests pass a
        // connecting message.
        super(ioContext, "", ioEnumTypeActivity, pbConnectionConfig);
        this.ioContext = ioContext;
        this.loLstPendientes = loLstPendientes;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Holds whatever suConnectHttp stored; when it is null, the else branch reports a fixed
        // ERROR_NOMSG text.
        BeanGeneric beanPendingRequest = (BeanGeneric) getHttpResponseObject();
        if (beanPendingRequest != null) {
            subSetHttpResponseIdMessage(beanPendingRequest.getIdResultado(), beanPendingRequest.getResultado());
        } else {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        // With no signal, the method sets an ERROR_NOMSG out-of-coverage message and returns
        // false.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Fuera de cobertura.");
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {
        try {
            String serverUrl = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            retrofit2.Call<BeanGeneric>
                    httpCall = retrofit.create(STLogicRetrofit.class).sendTrackingSavingExtraInfo(loLstPendientes);
            Log.i(this.getClass().getSimpleName(), "HttpSendTracking URL: " + httpCall.request().url().toString());
            retrofit2.Response<BeanGeneric> response = httpCall.execute();
            // A non-2xx response stores no object and sets no message in this method.
            if (response.isSuccessful()) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    BeanGeneric beanPendingRequest = response.body();

                    // Los mensajes del servidor no se muestran al usuario
                    if (beanPendingRequest != null) {
                        // Only OK_MSG becomes OK_NOMSG and only ERROR_MSG becomes ERROR_NOMSG; any
                        // other id, such as ERROR_SERVER, stays unchanged.
                        if (beanPendingRequest.getIdResultado() == ConfiguracionLib.EnumServerResponse.OK_MSG.getValue()) {
                            beanPendingRequest.setIdResultado(ConfiguracionLib.EnumServerResponse.OK_NOMSG.getValue());
                        }
                        if (beanPendingRequest.getIdResultado() == ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue()) {
                            beanPendingRequest.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        }
                    }

                    // The rewritten object is the same instance that response.body() returns, so
                    // the stored result carries the downgraded id.
                    setHttpResponseObject(response.body());
                } else
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Error HTTP: " + response.errorBody());
            }

        } catch (Exception e) {
            // Exceptions are only printed; no object or message is set here.
            e.printStackTrace();
        }
    }
}
