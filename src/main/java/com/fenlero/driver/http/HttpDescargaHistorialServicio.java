/*
 * Downloads the driver's service history through the HttpRetrofit connect steps. OnPreConnect
 * halts with "Fuera de cobertura." when SDPhone reports no signal. OnConnect sends the request
 * bean's values to getDescargaServicioHistorial in a blocking call and stores the decoded
 * BeanHistorialServicio. OnPostConnect turns the stored object's result id and text into the
 * response id and message, or reports ERROR_NOMSG when no object was stored. Because the stored
 * object carries the reply across, OnPostConnect depends on OnConnect having run before it.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpDescargaHistorialServicio extends HttpRetrofit {

    /**
     * This private field hides the inherited ioContext, and every method in this class reads this
     * copy.
     */
    private Context ioContext;
    private BeanGeneric ioBeanGeneric;

    public HttpDescargaHistorialServicio(final Context poApplicationContext,
                                         final BeanGeneric poBeanGeneric,
                                         final ConfiguracionLib.EnumTypeActivity poTypeActivity,
                                         final int pnRequestType) {
        super(poApplicationContext, poApplicationContext.getString(R.string.ws_msg_conectando), poTypeActivity, pnRequestType);
        ioContext = poApplicationContext;
        this.ioBeanGeneric = poBeanGeneric;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        BeanHistorialServicio loResponse = (BeanHistorialServicio) getHttpResponseObject();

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
            // Retrofit needs a base URL ending in "/", which is why the slash is appended to the
            // configured server address.
            final String msBasePath = Util.fnGetUrlServer(ioContext) + "/";

            Log.i(getClass().getSimpleName(), "HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBeanGeneric) + "]");

            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(msBasePath)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit loLogicWs = loRestAdapter.create(STLogicRetrofit.class);

            // Only getValues() of the request bean is sent, not the bean itself, and the reply is
            // decoded as BeanHistorialServicio.
            Call<BeanHistorialServicio> call = loLogicWs.getDescargaServicioHistorial(ioBeanGeneric.getValues());

            // METODO PARA VER EL LINK
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());

            // A synchronous call that holds the current thread until the reply arrives.
            Response<BeanHistorialServicio> loResponse = call.execute();

            // The body is kept only for status 200. Another success code such as 204 becomes
            // ERROR_MSG, and an error status leaves nothing recorded in this method.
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
