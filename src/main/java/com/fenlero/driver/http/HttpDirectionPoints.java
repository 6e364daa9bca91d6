/*
 * Fetches driving routes between two coordinates from the Google Directions API as an Android
 * AsyncTask and hands the parsed result to a callback. doInBackground runs subConnectHttp off the
 * main thread. subConnectHttp builds its own timed OkHttpClient and Retrofit instance, sends the
 * origin, destination and key as query parameters, and parses the JSON with Gson. On failure it
 * returns a DirectionResult whose status holds an error text. onPostExecute then calls the success
 * callback when the status is "OK" and the error callback with the status otherwise.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.retrofit.STLogicRetrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpDirectionPoints extends AsyncTask<String, Void, DirectionResult> {
    private Context ioContext;
    private DirectionRequest ioDirectionRequest;
    /**
     * Receives the outcome in onPostExecute; when it is null the result is only logged.
     */
    private IHttpDirectionCallBack ioCallBack;

    public HttpDirectionPoints(Context poApplicationContext, DirectionRequest poDirectionRequest, IHttpDirectionCallBack poCallBack) {
        ioDirectionRequest = poDirectionRequest;
        ioCallBack = poCallBack;
        ioContext = poApplicationContext;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected DirectionResult doInBackground(String... strings) {
        return subConnectHttp();
    }

    @Override
    protected void onPostExecute(DirectionResult poDirectionResponse) {
        // Without a callback, the status is logged and the result is dropped.
        if (ioCallBack == null) {
            Log.e(getClass().getSimpleName(), "CallBack not implement, please Implement, response message : " + poDirectionResponse.status);
            return;
        }

        // The status is upper-cased before comparison, so "ok" also counts as success. Any other
        // status goes to the error callback, including the "code - message" and "Error : ..."
        // texts built in subConnectHttp.
        if (poDirectionResponse.status.toUpperCase().equals("OK")) {
            ioCallBack.onCompleteRequestDirectionPoints(poDirectionResponse);
        } else {
            ioCallBack.onErrorRequestDirectionPoints(poDirectionResponse.status);
        }
    }

    /**
     * Never lets an IOException escape; the returned object carries either the parsed route data
     * or an error text in status.
     */
    protected DirectionResult subConnectHttp() {
        // Returned as-is, carrying only an error status, when the request fails; a successful
        // parse replaces it.
        DirectionResult loResponse = new DirectionResult();

        try {
            // This request uses its own client with Configuracion.RETROFIT_TIMEOUT seconds for
            // both connecting and reading, not the shared server client.
            OkHttpClient loOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl("https://maps.googleapis.com/")
                    .client(loOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit loService = loRestAdapter.create(STLogicRetrofit.class);
            HashMap<String, String> loDirParameters = new HashMap<>();
            Call<ResponseBody> loCallGetDirection = loService.getDirectionString(loDirParameters);
            // Asks for alternative routes, driving mode and metric units.
            loDirParameters.put("alternatives", "true");
            loDirParameters.put("mode", "driving");
            loDirParameters.put("units", "metric");
            loDirParameters.put("sensor", "true");
            // Coordinates are joined as "lat,lng"; for example, latitude -12.05 and longitude
            // -77.04 give "-12.05,-77.04".
            loDirParameters.put("origin", ioDirectionRequest.latitudOrigen + "," +  ioDirectionRequest.longitudOrigen);
            loDirParameters.put("destination",ioDirectionRequest.latitudDestino + "," +  ioDirectionRequest.longitudDestino);
            loDirParameters.put("key", ioContext.getString(R.string.google_maps_key_rute));

            Log.i(getClass().getSimpleName(), "URL:[" + "https://maps.googleapis.com/" + "maps/api/directions/json]");
            // The API key is left out of the logged URL
            Log.i(getClass().getSimpleName(), "URL RESPONSE:[" + loCallGetDirection.request().url().newBuilder().removeAllQueryParameters("key").build().toString() + "]");

            Log.i(getClass().getSimpleName(), "URL RESPONSE:[" + loCallGetDirection.request().url().newBuilder().removeAllQueryParameters("key").build().toString() + "]");
            // Runs synchronously, which is acceptable here because doInBackground already runs off
            // the main thread.
            Response<ResponseBody> response = loCallGetDirection.execute();

            if (response.isSuccessful()) {

                if (response.code() == 200) {
                    // string() reads the whole body into memory and closes it.
                    String resJson = response.body().string();
                    Log.i(getClass().getSimpleName(), "resJson:[" + resJson + "]");
                    loResponse = new Gson().fromJson(resJson, DirectionResult.class);


                } else {
                    // Example: a 403 reply with message "Forbidden" gives status "403 -
                    // Forbidden", which onPostExecute sends to the error callback.
                    loResponse.status = response.code() + " - " + (response.message() != null ? response.message() : "Sin mensaje de error");
                    return loResponse;
                }
            } else {
                loResponse.status = response.code() + " - " + (response.message() != null ? response.message() : "Sin mensaje de error");
                return loResponse;
            }

            // Logging the result has its own try, so a failure to serialize it cannot change what
            // is returned.
            try {
                Log.i(getClass().getSimpleName(), "resultado[" + BeanMapper.toJson(loResponse) + "]");
            } catch(Exception loEx) {
                loEx.printStackTrace();
                Log.i(getClass().getSimpleName(), "excepcion["+loEx.getMessage()+"]");
            }
        } catch (IOException loEx) {
            loEx.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loEx.getMessage());
            loResponse.status = "Error : " + loEx.getMessage();
            loEx.printStackTrace();
        }

        return loResponse;
    }
}
