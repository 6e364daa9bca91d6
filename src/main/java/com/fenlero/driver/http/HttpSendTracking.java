/*
 * Sends the pending tracking records to the server in one Retrofit call on an AsyncTask background
 * thread, then hands the parsed BeanGeneric to the IHttpSeandTracking callback on the UI thread.
 * doInBackground runs suConnectHttp, which builds a new OkHttpClient and Retrofit instance on
 * every call. onPostExecute forwards the result only when it is non-null, so any failure reaches
 * no callback at all.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.retrofit.request.IHttpSeandTracking;
import com.fenlero.driver.util.Util;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Retrofit;

/**
 * Envia el tracking pendiente por enviar
 */
public class HttpSendTracking extends AsyncTask<String, Void, BeanGeneric> {
    /**
     * Receives onCompleteSendTracking only for a non-null result; nothing is reported when the
     * send fails.
     */
    IHttpSeandTracking iHttpSeandTracking;
    private Context ioContext;
    private List<BeanTracking> loLstPendientes;

    public HttpSendTracking(Context ioContext, List<BeanTracking> loLstPendientes, IHttpSeandTracking iHttpSeandTracking) {
        this.iHttpSeandTracking = iHttpSeandTracking;
        this.ioContext = ioContext;
        this.loLstPendientes = loLstPendientes;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    protected BeanGeneric doInBackground(String... params) {
        // The String params are ignored; all input comes from the fields set in the constructor.
        return suConnectHttp();
    }

    @Override
    public void onPostExecute(BeanGeneric beanPendingRequest) {
        if (beanPendingRequest != null)
            iHttpSeandTracking.onCompleteSendTracking(beanPendingRequest);
    }

    protected BeanGeneric suConnectHttp() {
        try {
            // Retrofit requires a base URL that ends in "/", hence the appended slash.
            String serverUrl = Util.fnGetUrlServer(ioContext) + "/";

            OkHttpClient okHttpClient;
            // Both the read and the connect timeouts take Configuracion.RETROFIT_TIMEOUT as a
            // number of seconds.
            okHttpClient = new OkHttpClient.Builder().readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS).connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            retrofit2.Call<BeanGeneric>
                    httpCall = retrofit.create(STLogicRetrofit.class).sendTrackingSavingExtraInfo(loLstPendientes);
            Log.i(this.getClass().getSimpleName(), "HttpSendTracking URL: " + httpCall.request().url().toString());
            Log.v(this.getClass().getSimpleName(), "HttpSendTracking REQUEST: " + BeanMapper.toJson(loLstPendientes));
            // execute() blocks until the response arrives, which is why this method runs from
            // doInBackground and not on the main thread.
            retrofit2.Response<BeanGeneric> response = httpCall.execute();
            if (response.isSuccessful()) {
                // isSuccessful accepts any 2xx code, but only exactly 200 returns the body; a 204,
                // for example, falls through to the null return.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Log.i(this.getClass().getSimpleName(), "HttpSendTracking RESPONSE: " + BeanMapper.toJson(response.body()));
                    return response.body();
                }

            }

        } catch (Exception e) {
            // Any exception, including timeouts and conversion errors, is printed and then ends in
            // the null return below.
            e.printStackTrace();
        }

        return null;
    }
}
