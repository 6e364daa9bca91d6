/*
 * Loads a driver's coupon history for the id given to a constructor and reports the server's
 * result through the HttpRetrofit base. OnPreConnect stops without signal; OnConnect runs
 * suConnectHttp, which builds its own 60-second-timeout client, executes getCuponesHistorial
 * synchronously and stores the CuponesHistorialResponse only on status 200; OnPostConnect maps
 * that stored response's idResultado and resultado into the result. Both constructors set the same
 * two fields.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesHistorialResponse;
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

public class HttpCuponesSosHistorial extends HttpRetrofit {

    /**
     * Driver id sent as the idConductor parameter of getCuponesHistorial.
     */
    private String idConductor;

    public HttpCuponesSosHistorial(Context context, String idConductor, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getString(R.string.mp_servicio_curso_loading), enumTypeActivity, typeCdg);
        ioContext = context;
        this.idConductor = idConductor;
    }

    /**
     * Unlike HttpCancelarCupon's fragment constructor, this one passes false as the last base
     * argument; the fragment must be attached so that getContext() is not null.
     */
    public HttpCuponesSosHistorial(Fragment fragment, String idConductor, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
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
        // Null when suConnectHttp failed, leaving its error message in place.
        if (getHttpResponseObject() != null) {
            CuponesHistorialResponse response = (CuponesHistorialResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());

        }
    }

    @Override
    public boolean OnPreConnect() {

        // Reports the resource text for no coverage and returns false before any request is made.
        if (!SDPhone.fnVerSignal(ioContext)) {            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {

        try {

            // Retrofit rejects a base URL that does not end in '/'.
            String url = Util.fnGetUrlServer(ioContext)+"/";

            // Built on every call, so timeouts here are independent of the inherited client.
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

            // This line is assembled by hand after a URL that already ends in '/', so it shows
            // "//"; the next log shows the URL Retrofit actually sends.
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + url+"/api/Cupones/cuponHistorial"+"?idConductor="+idConductor);
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<CuponesHistorialResponse> call = service.getCuponesHistorial(idConductor);
            Log.i(this.getClass().getSimpleName(), "guardarServicio URL: " + call.request().url().toString());
            // Blocks the current thread until the reply arrives or a 60-second timeout throws.
            Response<CuponesHistorialResponse> data = call.execute();
            // Only 200 stores the body; e.g. 401 is reported as "Error code:401".
            if(data.code()==200) {
                setHttpResponseObject(data.body());
            }else {
                Log.e("Retrofit", "error code "+data.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:"+data.code());
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any exception, including a timeout or a body the converter cannot parse, ends here
            // as ERROR_MSG.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :"+e.getMessage());

        }

    }
}
