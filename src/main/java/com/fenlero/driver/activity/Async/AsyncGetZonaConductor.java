/*
 * Fetches one driver's zone from the server on a worker thread and hands it to a callback on the
 * UI thread. doInBackground builds a Retrofit client on the server URL from Util and runs
 * getZonaConductor with the stored id. It keeps the body only for a successful response.
 * onPostExecute then passes that bean on, or a new empty BeanGeneric when none was kept. The
 * beanGeneric field is the only state the two phases share.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsyncGetZonaConductor extends AsyncTask<Void, Void, Void> {

    /**
     * Written only in doInBackground and read in onPostExecute; it stays null after a failed
     * response or an exception.
     */
    private BeanGeneric beanGeneric;

    private Context ioContext ;
    private String idConductor = "";

    private OnGetZonaConductorCallback onGetZonaConductorCallback;

    public interface OnGetZonaConductorCallback {
        void onGetZonaConductor(BeanGeneric beanGeneric);
    }
    public AsyncGetZonaConductor(Context ioContext,OnGetZonaConductorCallback onGetZonaConductorCallback, String pIDConductor) {
        this.ioContext = ioContext;
        this.idConductor = pIDConductor;
        this.onGetZonaConductorCallback = onGetZonaConductorCallback;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            STLogicRetrofit stLogicRetrofit;
            Retrofit retrofitStrategy;
            // Retrofit rejects a base URL that does not end in "/", so the slash is appended here.
            String url = Util.fnGetUrlServer(ioContext)+"/";
            Log.i(getClass().getSimpleName(), "AsyncGetZonaConductor URL: " +url+"api/conductor/obtenerZonaConductor/{id}");

            Log.i(getClass().getSimpleName(), "AsyncGetZonaConductor -> idConductor ENVIADO: ["+idConductor+"]");

            retrofitStrategy = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            stLogicRetrofit = retrofitStrategy.create(STLogicRetrofit.class);

            Call<BeanGeneric> call;
            call = stLogicRetrofit.getZonaConductor(idConductor);

            // execute() is synchronous, which is allowed here because doInBackground runs off the
            // main thread; an IOException lands in the catch below and leaves beanGeneric null.
            Response<BeanGeneric> response = call.execute();
            if (response.isSuccessful()) {
                // A successful response can still carry a null body; onPostExecute treats that the
                // same as a failure.
                beanGeneric = response.body();
            }

        } catch (Exception pException) {
            pException.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(beanGeneric!=null){
            Log.i(getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NO ES NULL");
            onGetZonaConductorCallback.onGetZonaConductor(beanGeneric);
        } else {
            Log.e(getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NULL");
            // Substituting an empty bean means the callback is never handed null, so receivers
            // need no null check.
            beanGeneric = new BeanGeneric();
            onGetZonaConductorCallback.onGetZonaConductor(beanGeneric);
        }
    }

}
