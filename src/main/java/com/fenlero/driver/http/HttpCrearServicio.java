/*
 * Sends a service detail to the server to be saved, as one request in the HttpRetrofit connect
 * steps. OnPreConnect halts with "Fuera de cobertura." when SDPhone reports no signal. OnConnect
 * makes a blocking Retrofit call and stores the reply body. OnPostConnect reads that stored
 * BeanGeneric and turns its result id and text into the response id and message, or into
 * ERROR_NOMSG when nothing was stored. The stored object is the only link between the two, so
 * OnPostConnect expects OnConnect to have run first.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCrearServicio extends HttpRetrofit {
    private BeanServicioDet ioBean;

    public HttpCrearServicio(final Context ioContext, final BeanServicioDet poBeanGeneric,
                             ConfiguracionLib.EnumTypeActivity poTypeActivity, final int pnRequestType) {
        super(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTypeActivity, pnRequestType);

        // Sets the inherited ioContext, which OnPreConnect and suConnectHttp read.
        this.ioContext = ioContext;
        ioBean = poBeanGeneric;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        BeanGeneric loResponse = (BeanGeneric) getHttpResponseObject();

        if (loResponse != null) {
            subSetHttpResponseIdMessage(loResponse.getIdResultado(), loResponse.getResultado());
        } else {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        }

        return true;
    }

    /**
     * Metodo que realiza la conexion
     */
    protected void suConnectHttp() {
        try {
            // The server address gets a trailing slash because Retrofit requires a base URL that
            // ends in "/".
            final String msBasePath = Util.fnGetUrlServer(ioContext) + "/";

            Log.i(getClass().getSimpleName(), "HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBean) + "]");

            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(msBasePath)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit loLogicWs = loRestAdapter.create(STLogicRetrofit.class);

            Call<BeanGeneric> call = loLogicWs.guardarServicio(ioBean);

            // METODO PARA VER EL LINK
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());

            // Blocks the current thread until the server replies or the client gives up.
            Response<BeanGeneric> loResponse = call.execute();

            // Only a status of exactly 200 stores the body. Another 2xx such as 204 is recorded as
            // ERROR_MSG, and a non-2xx status records nothing here.
            if (loResponse.isSuccessful()) {
                if (loResponse.code() == 200) {
                    setHttpResponseObject(loResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.errorBody());
                }
            }
        } catch (Exception loEx) {
            loEx.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loEx.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + loEx.getMessage());
        }
    }
}
