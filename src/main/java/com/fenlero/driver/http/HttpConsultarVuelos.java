/*
 * Posts the flight filter JSON held in the static Configuracion.JSON_FILTRO_VUELO to the
 * consultarVuelos endpoint and keeps the raw JSON reply as text. That filter must be set before
 * OnConnect runs, since suConnectHttp reads it directly. suConnectHttp sets both the response
 * object and the result id and message itself, so OnPostConnect has nothing to do. On success the
 * reply text is also written to the shared static Configuracion.JSON_FILTRO_VUELO_RESPONSE; a
 * failed call leaves its previous value in place. OnPreConnect stops with ERROR_MSG when there is
 * no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Queries the flight board with the filter that the screen leaves in
 * Configuracion.JSON_FILTRO_VUELO (operation, origin, destination, flight, date). The reply is
 * stored as JSON text (BeanVuelo with results), also in Configuracion.JSON_FILTRO_VUELO_RESPONSE.
 */
public class HttpConsultarVuelos extends HttpRetrofit {

    /**
     * Uses the base constructor that takes only the context and the progress message, with no
     * activity type or connection type.
     */
    public HttpConsultarVuelos(Context con) {
        super(con, con.getString(R.string.ws_msg_conectando));
        this.ioContext = con;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * The result is already set in suConnectHttp.
     */
    @Override
    public void OnPostConnect() {
    }

    @Override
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

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The filter goes out as raw text labelled as JSON, so it must already be valid JSON;
            // no converter touches it.
            RequestBody loFiltro = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    Configuracion.JSON_FILTRO_VUELO);
            Call<ResponseBody> call = service.consultarVuelos(loFiltro);

            Log.i(getClass().getSimpleName(), "HttpConsultarVuelos URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpConsultarVuelos REQUEST: " + Configuracion.JSON_FILTRO_VUELO);

            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                // string() consumes the body and can be read only once, so the text is kept in one
                // variable for the log, the static field and the response object.
                String lsJsonVuelos = response.body().string();
                Log.v(getClass().getSimpleName(), "HttpConsultarVuelos RESPONSE: " + lsJsonVuelos);
                Configuracion.JSON_FILTRO_VUELO_RESPONSE = lsJsonVuelos;
                setHttpResponseObject(lsJsonVuelos);
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, null);
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // On a non-2xx status or an empty body no response object is set here, only
                // ERROR_MSG with the status, e.g. "Error code:500".
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a read failure of the body, ends as ERROR_MSG prefixed
            // "Error HTTP: ".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
