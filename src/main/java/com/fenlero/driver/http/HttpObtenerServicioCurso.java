/*
 * Retrieves the current service for idConductor and reports it through the shared response object.
 * suConnectHttp builds its own OkHttpClient with 60-second read and connect timeouts and calls
 * obtenerServicio. It stores the BeanServicioOferta only on HTTP 200; every other outcome sets
 * ERROR_MSG directly and stores nothing. OnPostConnect then maps a stored bean's idResultado
 * through EnumServerResponse.get, and OnPreConnect blocks the request with an out-of-coverage
 * message when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpObtenerServicioCurso extends HttpRetrofit {

    private String idConductor;

    public HttpObtenerServicioCurso(Context con, String idConductor
            , ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.mp_servicio_curso_loading), act, connectionType);
        // ioContext is the field inherited from the base class; OnPreConnect and suConnectHttp
        // both read it.
        this.ioContext = con;
        this.idConductor = idConductor;
    }

    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * Does nothing when suConnectHttp stored no bean, so the error message set there is left in
     * place.
     */
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanServicioOferta servicio =
                    (BeanServicioOferta) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(servicio.getIdResultado()),
                    servicio.getResultado());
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

            // Uses a fixed 60-second timeout instead of the inherited okHttpClient built from
            // Configuracion.RETROFIT_TIMEOUT.
            OkHttpClient customClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + URLServer + "/api/service/recuperaServicio?idConductor=" + this.idConductor);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(customClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(customClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanServicioOferta> call = service.obtenerServicio(this.idConductor);
            retrofit2.Response<BeanServicioOferta> response = call.execute();
            // Only 200 counts as success; for example a 204 reply falls to the else branch and
            // reports 'Error code:204'. A 200 with an empty body stores null, so OnPostConnect
            // then sets no message.
            if (response.code() == 200) {
                BeanServicioOferta servicioOferta = response.body();
                setHttpResponseObject(servicioOferta);
            } else {
                Log.e("Retrofit", "error code " + response.code() );
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG
                        , "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The text is built from e.getMessage(), so an exception without a message shows as
            // 'Error :null'.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG
                            , "Error :" + e.getMessage());
        }
    }
}
