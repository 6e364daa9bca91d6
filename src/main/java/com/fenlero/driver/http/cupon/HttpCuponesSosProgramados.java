/*
 * Loads a driver's scheduled coupons and reports the server's result through the HttpRetrofit
 * base. After OnPreConnect confirms signal, suConnectHttp creates a client with 60-second
 * timeouts, runs getCuponesProgramados for idConductor synchronously and keeps the
 * CuponesProgramadosResponse only on status 200. OnPostConnect then turns its idResultado and
 * resultado into the result id and message; on any failure the error set in suConnectHttp stands
 * instead.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesProgramadosResponse;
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

public class HttpCuponesSosProgramados extends HttpRetrofit {

    /**
     * Driver id used as the query value for getCuponesProgramados and written into the logs.
     */
    private String idConductor;

    public HttpCuponesSosProgramados(Context context, String idConductor, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getString(R.string.mp_servicio_curso_loading), enumTypeActivity, typeCdg);
        ioContext = context;
        this.idConductor = idConductor;
    }

    /**
     * Fragment form: its context is read from the fragment, which must be attached; the last base
     * argument is false here.
     */
    public HttpCuponesSosProgramados(Fragment fragment, String idConductor, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(fragment, fragment.getContext().getString(R.string.mp_servicio_curso_loading), enumTypeActivity, typeCdg, false);
        ioContext = fragment.getContext();
        this.idConductor = idConductor;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Only a 200 reply leaves an object here; otherwise there is nothing to map.
        if (getHttpResponseObject() != null) {
            CuponesProgramadosResponse response = (CuponesProgramadosResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());

        }
    }

    @Override
    public boolean OnPreConnect() {

        // No signal means no request; the coverage message comes from
        // R.string.sd_msg_fueracobertura.
        if (!SDPhone.fnVerSignal(ioContext)) {            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {

        try {

            // The appended '/' meets Retrofit's rule that base URLs end with a slash.
            String url = Util.fnGetUrlServer(ioContext)+"/";

            // Own client per call with 60-second connect and read limits, not the inherited
            // okHttpClient.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)

                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(client)
                    .build();

            // Hand-built text with a doubled slash after the base URL; the following line logs the
            // real request URL.
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + url+"/api/Cupones/cuponesProgramados"+"?idConductor="+idConductor);
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<CuponesProgramadosResponse> call = service.getCuponesProgramados(idConductor);
            Log.i(this.getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());
            // Synchronous execution; a timeout or I/O failure throws into the catch below.
            Response<CuponesProgramadosResponse> data = call.execute();
            // Any non-200 status, e.g. 502, is reported as "Error code:502".
            if(data.code()==200) {
                setHttpResponseObject(data.body());
            }else {
                Log.e("Retrofit", "error code "+data.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:"+data.code());
            }

        }catch (Exception e){
            e.printStackTrace();
            // Concatenation turns a null exception message into "Error :null".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :"+e.getMessage());

        }

    }
}
