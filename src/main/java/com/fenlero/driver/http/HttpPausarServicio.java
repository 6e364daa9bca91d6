/*
 * Asks the server to pause a service for a given destination and reports the outcome.
 * suConnectHttp sends idServicio and idDestino through pausarServicio on the inherited
 * okHttpClient and stores the returned BeanGeneric only for HTTP 200. Other outcomes set ERROR_MSG
 * directly without storing an object. OnPostConnect converts a stored bean's idResultado through
 * EnumServerResponse.get, and OnPreConnect stops the request with the out-of-coverage message when
 * there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpPausarServicio extends HttpRetrofit {

    /**
     * Both ids are passed unchanged as the two arguments of pausarServicio.
     */
    private int idServicio;
    private int idDestino;
    private boolean flagPausarServicio;

    public HttpPausarServicio(Context con, int idServicio, int idDestino, ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.mp_servicio_curso_loading), act, connectionType);
        this.ioContext = con;
        this.idServicio = idServicio;
        this.idDestino = idDestino;
    }

    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * Has effect only when a 200 reply stored a body; the failure branches in suConnectHttp set
     * their own id and message instead.
     */
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanGeneric respuesta =
                    (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respuesta.getIdResultado()),
                    respuesta.getResultado());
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

        try {
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";


            Log.i(getClass().getSimpleName(), "HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: ["
                    + BeanMapper.toJson(idServicio) + "]");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);


            Call<BeanGeneric> call = service.pausarServicio(idServicio, idDestino);

            // request() builds the request without sending it, so the URL can be logged before
            // execute().
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());

            retrofit2.Response<BeanGeneric> response = call.execute();
            // Non-2xx replies set ERROR_MSG with the HTTP status code and no response object.
            if (response.isSuccessful()) {
                // Within the 2xx range only 200 stores the body; for example a 204 reply reports
                // ERROR_MSG with errorBody() appended to 'Error HTTP: '.
                if (response.code() == 200) {
                    BeanGeneric resultado = response.body();
                    setHttpResponseObject(resultado);
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + response.errorBody());
                }
            } else {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + response.code());
            }
        } catch (Exception e) {
            // Network, conversion and any other exceptions all map to ERROR_MSG with the exception
            // message after 'Error HTTP: '.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
