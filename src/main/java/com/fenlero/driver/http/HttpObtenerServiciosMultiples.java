/*
 * Retrieves the pre-assigned services for idConductor as one BeanMultiServicio and reports it
 * through the shared response object. suConnectHttp uses a private OkHttpClient with 60-second
 * timeouts, calls obtenerServicioMultiple and stores the body only when the status is exactly 200.
 * Other statuses and exceptions set ERROR_MSG directly and store no object. OnPostConnect converts
 * a stored bean's idResultado into the response id and message, and OnPreConnect refuses to
 * proceed without signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpObtenerServiciosMultiples extends HttpRetrofit {

    private String idConductor;

    public HttpObtenerServiciosMultiples(Context con, String idConductor
            , ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.mp_servicio_curso_loading), act, connectionType);
        // Assigns the inherited ioContext field that the signal check and URL lookup read.
        this.ioContext = con;
        this.idConductor= idConductor;
    }

    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * Skipped when no bean was stored, which keeps the ERROR_MSG text set by suConnectHttp's
     * failure branches.
     */
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanMultiServicio multiServicio =
                    (BeanMultiServicio) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(multiServicio.getIdResultado()),
                    multiServicio.getResultado());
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

            // A client built per call with fixed 60-second limits, independent of
            // Configuracion.RETROFIT_TIMEOUT used by the inherited okHttpClient.
            OkHttpClient customClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + URLServer + "api/Service/RecuperaServiciopreAsignado?idConductor=" + this.idConductor);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(customClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(customClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanMultiServicio> call = service.obtenerServicioMultiple(this.idConductor);
            retrofit2.Response<BeanMultiServicio> response = call.execute();
            // Any status other than 200, including other 2xx codes such as 201, reports 'Error
            // code:' plus the number. An empty 200 body stores null, which OnPostConnect then
            // ignores.
            if (response.code() == 200) {
                BeanMultiServicio multiServicio = response.body();
                setHttpResponseObject(multiServicio);
            } else {
                Log.e("Retrofit", "error code " + response.code() );
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG
                        , "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network and conversion failures both land here; the exception message is appended
            // after 'Error :', or 'null' if it has none.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG
                    , "Error :" + e.getMessage());
        }
    }
}
