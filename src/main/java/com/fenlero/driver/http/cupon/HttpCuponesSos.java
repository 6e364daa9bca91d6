/*
 * Fetches the coupons of one driver, identified by idConductor, and reports the server's result
 * through the HttpRetrofit base. OnPreConnect checks signal, OnConnect calls suConnectHttp, which
 * issues a blocking request with its own client and keeps the CuponesResponse only on status 200,
 * and OnPostConnect turns that response's idResultado and resultado into the result id and
 * message.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCuponesSos extends HttpRetrofit {

    /**
     * Driver id passed to getObtenerDatosCupones; it is also concatenated unencoded into the first
     * log line.
     */
    private String idConductor;

    public HttpCuponesSos(Context context, String idConductor, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getString(R.string.mp_servicio_curso_loading), enumTypeActivity, typeCdg);
        ioContext = context;
        this.idConductor = idConductor;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Set only on a 200 reply; when null, the error set in suConnectHttp remains the result.
        if (getHttpResponseObject() != null) {
            CuponesResponse response = (CuponesResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());

        }
    }

    @Override
    public boolean OnPreConnect() {

        // The no-signal message comes from a string resource rather than a literal.
        if (!SDPhone.fnVerSignal(ioContext)) {            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {

        try {

            String url = Util.fnGetUrlServer(ioContext)+"/";

            // A fresh client per call with 60-second connect and read timeouts, used instead of
            // the inherited okHttpClient.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)

                    .build();

            // Both client() calls pass the same object, and Retrofit keeps the last one given.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(client)
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + url+"api/Cupones/getCuponesConductor"+"?idConductor="+idConductor);
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<CuponesResponse> call = service.getObtenerDatosCupones(idConductor);
            // call.request() builds the request without sending it, so this logs the exact URL
            // before execute().
            Log.i(this.getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());
            Response<CuponesResponse> data = call.execute();
            // Any status other than 200, e.g. 503, gives ERROR_MSG "Error code:503".
            if(data.code()==200) {
                setHttpResponseObject(data.body());
            }else {
                Log.e("Retrofit", "error code "+data.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:"+data.code());
            }

        }catch (Exception e){
            e.printStackTrace();
            // A null exception message shows as "Error :null".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :"+e.getMessage());

        }

    }
}
