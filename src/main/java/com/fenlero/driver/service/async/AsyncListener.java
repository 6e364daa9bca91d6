package com.fenlero.driver.service.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.request.NexusRequest;

/**
 * Removes the driver from a service it accepted but could not save (values idServicio and
 * idConductor). The NexusRequest call is synchronous, so it runs in the background; the result is
 * only written to the log.
 */
public class AsyncListener extends AsyncTask<Void, Void, Void> {

    private final Context ioContext;
    private final BeanGeneric ioBean;

    public AsyncListener(Context context, BeanGeneric bean) {
        this.ioContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.ioBean = bean;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            new NexusRequest(ioContext).nexReqConsultarEstado(ioBean);
        } catch (Exception e) {
            Log.e("AsyncListener", "error <doInBackground>: " + e.getMessage());
        }
        return null;
    }
}
