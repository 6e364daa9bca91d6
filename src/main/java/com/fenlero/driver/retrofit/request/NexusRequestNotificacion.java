/*
 * Runs a two-step notification exchange with the server. nexNotificacionDescargar fetches the
 * notification content for the bean given at construction. On HTTP 200 with a body, it passes the
 * body's value to nexNotificacionActualizarByID, which posts the same bean to report receipt. On a
 * second 200, that method hands the id, the downloaded JSON and the topic to
 * IDownloadNotification.subAccNotification. Both calls are asynchronous, and all state is fixed in
 * the constructor.
 */
package com.fenlero.driver.retrofit.request;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NexusRequestNotificacion {
    private String TAG = "NexusRequest";
    private Context ioContext;
    private BeanGeneric poBeanGeneric;
    private IDownloadNotification iDownloadNotification;
    private String poTopic;
    /**
     * The bean must carry an "idNotificacion" entry whose value is a String, because the receipt
     * step parses it as an int.
     */
    public NexusRequestNotificacion(Context ioContext, BeanGeneric psBeanGeneric,
                                    String poTopic, IDownloadNotification iDownloadNotification) {
        this.ioContext = ioContext;
        this.poBeanGeneric = psBeanGeneric;
        this.poTopic = poTopic;
        this.iDownloadNotification = iDownloadNotification;
        Log.i(TAG, "-> poBeanGeneric ENVIADO: ["+ BeanMapper.toJson(poBeanGeneric)+"]");
    }

    /**
     * psJsonNoti is the value downloaded by nexNotificacionDescargar. It is not sent to the server
     * and is only forwarded to the listener on success.
     */
    private void nexNotificacionActualizarByID(final String psJsonNoti){
        try {
            // The trailing slash is needed because Retrofit requires base URLs to end in "/".
            String POST_URL = Util.fnGetUrlServer(ioContext)+"/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(POST_URL)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit poLogicRetrofit = retrofit.create(STLogicRetrofit.class);
            // The receipt request sends the same poBeanGeneric used for the download, not the
            // downloaded JSON.
            Call<BeanGeneric> retrofitCall = poLogicRetrofit.sendRecivedNotification(poBeanGeneric);
            Log.i(TAG, "nexNotificacionActualizarByID URL: "+retrofitCall.request().url().toString());
            // Parsed before enqueueing, so a bad id stops the receipt call from being sent. For
            // example, "42" gives 42, while an Integer value throws ClassCastException and "abc"
            // throws NumberFormatException, both caught by the outer catch.
            final int pnIdMensajePush =
                    Integer.parseInt((String) poBeanGeneric.getValues().get("idNotificacion"));
            final String psTAG = TAG;
            Log.i(psTAG, "VALUENOTIFICATION[:"+pnIdMensajePush+"], JSONNOTIFICATION["+psJsonNoti+"], TOPIC["+poTopic+"]");
            retrofitCall.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                    // Only exactly 200 hands the notification on. Any other code, including 201,
                    // is logged as an error and the listener is never called.
                    if (response.code()==200)
                    {
                        try {
                            // The id is parsed again inside the callback. This try also catches
                            // exceptions thrown by the listener itself, so they only get logged.
                            int nIdNotification = Integer.parseInt((String) poBeanGeneric.getValues().get("idNotificacion"));
                            iDownloadNotification.subAccNotification(nIdNotification, psJsonNoti, poTopic);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error Exception -> onResponse: "+e.getMessage());
                        }
                    }
                    else
                        Log.e(TAG, "error code "+response.code());
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    // On a network failure the stack trace is printed and the listener is not
                    // told.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ERROR EXCEPTION: ["+e.getMessage()+"]");
        }
    }
    /**
     * Entry point of the flow. Calling it again starts a new download and, on success, another
     * receipt and another listener call with the same bean.
     */
    public void nexNotificacionDescargar(){
        try {
            String POST_URL = Util.fnGetUrlServer(ioContext)+"/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(POST_URL)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit poLogicRetrofit = retrofit.create(STLogicRetrofit.class);
            Call<BeanGeneric> retrofitCall = poLogicRetrofit.getValuesNotification(poBeanGeneric);
            Log.i(TAG, "wmObtenerNotificacionById URL: "+retrofitCall.request().url().toString());
            retrofitCall.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {

                    // A 200 response can still carry a null body, which the check below handles.
                    if (response.code()==200)
                    {
                        Log.i(TAG, "OK");
                        Log.i(TAG, "JSON DESCARGADO: [" + response.body() + "]");
                        BeanGeneric poBean = response.body();
                        if (poBean == null) {
                            // With no body, the flow ends quietly and no receipt is sent.
                            return;
                        }
                        // The bean's single value string is treated as the notification JSON for
                        // the next step.
                        nexNotificacionActualizarByID(poBean.getValue());
                    }
                    else
                    {
                        Log.e(TAG, "error code "+response.code());
                        Log.e(TAG, "Mensaje_error "+response.message());
                    }
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ERROR EXCEPTION: ["+e.getMessage()+"]");
        }
    }


}
