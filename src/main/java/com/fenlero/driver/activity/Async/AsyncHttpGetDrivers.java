/*
 * Sends the tracking bean to the nearby-drivers endpoint and delivers the resulting BeanGeneric to
 * a callback. All work, including the callback, happens inside doInBackground, so the callback
 * runs on the worker thread, not on the UI thread. A successful response hands over its body,
 * which may be null. A failed response, an IOException or any other exception hands over a new
 * empty BeanGeneric.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.io.IOException;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsyncHttpGetDrivers extends AsyncTask<Void, Void, Void> {

    public interface OnGetDriversCallback{
        void onGetDrivers(BeanGeneric beanGeneric);
    }
    private OnGetDriversCallback onGetDriversCallback;
    private Context ioContext;
    /**
     * Passed as the request argument and also serialized to JSON for the log line.
     */
    private BeanTracking ioBeanTracking;

    public AsyncHttpGetDrivers(final Context ioContext, OnGetDriversCallback onGetDriversCallback,
                               final BeanTracking pBeanTracking) {
        this.ioContext=ioContext;
        this.ioBeanTracking=pBeanTracking;
        this.onGetDriversCallback = onGetDriversCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        BeanGeneric beanGeneric = null;
        try{
            STLogicRetrofit ispStrategyRetrofit;
            Retrofit retrofitStrategy;

            String url = Util.fnGetUrlServer(ioContext)+"/";

            retrofitStrategy = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            ispStrategyRetrofit = retrofitStrategy.create(STLogicRetrofit.class);

            Call<BeanGeneric> beancall;

            // Only creates the call; nothing goes over the network until execute() below.
            beancall = ispStrategyRetrofit.getConductoresCercanos(ioBeanTracking);

            Log.i(getClass().getSimpleName(), "AsyncHttpGetDrivers: URL:[" + url + "api/service/wmConsultaConductores]");
            Log.i(getClass().getSimpleName(), "BeanTracking enviado:[" + BeanMapper.toJson(ioBeanTracking) + "]");

            Response<BeanGeneric> response = beancall.execute();
            // The body is read before the status check; for a non-successful response Retrofit
            // returns null here, and that value is then ignored.
            beanGeneric = response.body();
            Log.i(getClass().getSimpleName(),"response.code():["+response.code()+"]");

            // When the response is not successful, an empty bean is delivered, as on the error paths.
            if(response.isSuccessful()){//Si tengo respuesta

                // Any 2xx response delivers the body; code 200 only adds the logging of the
                // received bean.
                if(response.code() == 200){ //Si el código es 200
                    Log.i(getClass().getSimpleName(),"Generic Condcutores:["+BeanMapper.toJson(beanGeneric)+"]");

                    // This runs on the background thread, so a receiver that touches views must
                    // post back to the main thread itself.
                    onGetDriversCallback.onGetDrivers(beanGeneric);
                }else{//Otro código exitoso, se entrega igual al callback

                    onGetDriversCallback.onGetDrivers(beanGeneric);
                }
            }else{
                // A non-2xx status gets an empty bean rather than the null body.
                onGetDriversCallback.onGetDrivers(new BeanGeneric());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(getClass().getSimpleName(), "IOException.Error: "+ioe.getMessage());
            onGetDriversCallback.onGetDrivers(new BeanGeneric());
        } catch (Exception pException) {
            pException.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception.Error: "+pException.getMessage());
            // Any other runtime failure, such as in client setup or JSON logging, also ends with
            // an empty bean.
            onGetDriversCallback.onGetDrivers(new BeanGeneric());

        }
        return null;
    }
}
