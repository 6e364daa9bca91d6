/*
 * Sends driver requests to the app's server through Retrofit and can stop the push service. Each
 * request method builds its own Retrofit instance with SDGsonConverterFactory and an
 * STLogicRetrofit proxy for one call. The service-state call runs synchronously after a signal
 * check, while the tracking call is enqueued asynchronously with explicit OkHttp timeouts. The
 * only shared state is the Context passed to the constructor, and failures are logged rather than
 * thrown to the caller.
 */
package com.fenlero.driver.retrofit.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NexusRequest {
    private static String KEY_NOTIFICATION = "KEY_NOTIFICATION";
    private String TAG = "NexusRequest";
    private Context ioContext;
    public NexusRequest(Context ioContext) {
        this.ioContext = ioContext;
    }

    /**
     * Posts the bean to the retirarServicio endpoint and waits for the reply with execute(), which
     * blocks the calling thread, so this must be called off the Android main thread. Nothing is
     * returned, and the outcome is only logged.
     */
    public void nexReqConsultarEstado(BeanGeneric bean){
        try {
            // When SDPhone.fnVerSignal reports no signal, no request is built at all.
            if(!SDPhone.fnVerSignal(ioContext)) {
                return;
            }
            // Retrofit rejects a base URL that does not end in "/", so the slash is appended to
            // the configured server URL.
            String baseUrl = Util.fnGetUrlServer(ioContext)+ "/";
            Log.i(TAG, "nexReqConsultarEstado URL: "+baseUrl+"api/service/wmRetirarServicio");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit poLogicRetrofit = retrofit.create(STLogicRetrofit.class);
            Response<BeanGeneric> response=poLogicRetrofit.retirarServicio(bean).execute();
            // isSuccessful() is true for any 2xx code, so a 204 passes this check but reaches the
            // inner else branch and is logged as an error code.
            if (response.isSuccessful())
            {
                Log.i(TAG, " code " + response.code());
                if(response.code()==200||response.code()==201)
                {
                    BeanGeneric res=response.body();
                }else{
                    Log.e(TAG, "error code "+response.code());
                }
            }
            else
            {

                Log.e(TAG, "error");

            }
        } catch (Exception e) {
            Log.e(TAG, "error exception"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * stopService finds the service by the PushServicePaho component in the intent. The
     * application context is used so the call does not depend on the lifetime of ioContext.
     */
    public void subDetenerServicioPush(){
        Intent intent = new Intent(ioContext, PushServicePaho.class);
        intent.setAction(".STOP");
        Context context = ioContext.getApplicationContext();
        context.stopService(intent);
    }

    /**
     * Returns as soon as the call is enqueued, and the response only reaches the callback below. A
     * null URL from Parameters would throw on trim(), and the catch at the end of the method logs
     * it.
     */
    public void sendRequestTrackingExtraInfoComunidad(List<BeanTracking> bean) {
        try {
            String POST_URL = Parameters.urlGpsComunidad(ioContext);
            // A blank or whitespace-only configured URL falls back to a fixed base URL.
            if(POST_URL.trim().isEmpty()){
                POST_URL = "http://203.0.113.10/api/";
            }

            // Read and connect timeouts both use Configuracion.RETROFIT_TIMEOUT seconds, unlike
            // the other requests here, which use Retrofit's default client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(POST_URL)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit poLogicRetrofit = retrofit.create(STLogicRetrofit.class);
            Call<BeanGeneric> retrofitCall = poLogicRetrofit.sendTrackingSavingExtraInfo(bean);
            // request() builds the HTTP request for logging without sending it.
            Log.i(TAG, "sendRequestTracking URL: "+retrofitCall.request().url().toString());
            Log.i(TAG, "sendRequestTrackingExtraInfo-request : "+ BeanMapper.toJson(bean));

            // On Android, Retrofit delivers these callbacks on the main thread. Error codes and
            // failures are only logged and are never retried.
            retrofitCall.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                    Log.d(TAG, "CODE RESPONSE : "+response.code());
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    t.printStackTrace();
                    Log.e(TAG, "TRACKING-ON FRAIURE: "+t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "TRACKING-ERROR EXCEPTION: ["+e.getMessage()+"]");
        }
    }

}
