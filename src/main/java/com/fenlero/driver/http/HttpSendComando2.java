/*
 * Fire-and-forget sender for a BeanComando2. The AsyncTask runs doInBackground off the main
 * thread, builds a fresh Retrofit client against the configured server URL, posts the bean through
 * enviarComando2 and discards the reply. It holds no Context of its own, so the server URL is read
 * through ApplicationClass.getContext().
 */
package com.fenlero.driver.http;

import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpSendComando2 extends AsyncTask<String, Void, String> {

    private BeanComando2 bean;

    public HttpSendComando2(BeanComando2 oBeanComando2) {
        this.bean = oBeanComando2;
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            // Retrofit requires the base URL to end in '/', hence the appended slash.
            String URLServer = Util.fnGetUrlServer(ApplicationClass.getContext()) + "/";

            OkHttpClient customClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(customClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            // With Call<Void> the response body is not converted into any object.
            Call<Void> call = service.enviarComando2(this.bean);

            Log.i(getClass().getSimpleName(), "HttpSendComando2 URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(),  "HttpSendComando2 REQUEST: "+BeanMapper.toJson(this.bean));

            retrofit2.Response<Void> response = call.execute();

            if(response.isSuccessful()){
                int code = response.code();
            }

        } catch (IOException e) {
            // Only IOException from execute() is caught here; a runtime exception propagates out
            // of doInBackground.
            e.printStackTrace();
        }
        // Every normal return gives an empty string, so the result carries no success or failure
        // information.
        return "";
    }

}
