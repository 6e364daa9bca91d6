/*
 * Base class for the Retrofit request classes. Each constructor forwards its arguments to the
 * matching HttpConexion constructor. It then builds two OkHttpClient instances whose read and
 * connect timeouts are both Configuracion.RETROFIT_TIMEOUT seconds. Subclasses such as
 * HttpObtenerServPorZona and HttpResetearDestinos pass okHttpClient to Retrofit.Builder.client,
 * while others build their own client. The three hook methods here are empty defaults that
 * subclasses override with their signal check, request and post-processing.
 */
package com.fenlero.driver.http;

import com.fenlero.driver.Configuracion;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * clase base que contiene la conexion http con el servidor tambien
 * como pre y post ejecucion
 */
public class HttpRetrofit extends HttpConexion {

    /**
     * Public so subclasses can hand it to Retrofit; every constructor builds a new client, so
     * instances never share one.
     */
    public OkHttpClient okHttpClient;
    /**
     * Built with the same timeouts as okHttpClient but kept as a separate client instance.
     */
    public OkHttpClient okHttpClientPhoto;

    public HttpRetrofit(Context con) {
        super(con);
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        this.okHttpClientPhoto = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public HttpRetrofit(Context con, String msg) {
        super(con, msg);
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        this.okHttpClientPhoto = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public HttpRetrofit(Context con, String msg
            , ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, msg, act, connectionType);
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        this.okHttpClientPhoto = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Fragment-based variant; showProgressDialog is passed straight through to HttpConexion along
     * with the other arguments.
     */
    public HttpRetrofit(Fragment con, String msg
            , ConfiguracionLib.EnumTypeActivity act, int connectionType, boolean showProgressDialog) {
        super(con, msg, act, connectionType, showProgressDialog);
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        this.okHttpClientPhoto = new OkHttpClient.Builder()
                .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                .build();;
    }

    /**
     * Empty default; the subclasses above override it to run their blocking suConnectHttp request.
     */
    public void OnConnect(){

    }

    public void OnPostConnect(){

    }

    /**
     * Default returns false. The subclasses above override it to return true only when
     * SDPhone.fnVerSignal reports signal.
     */
    public boolean OnPreConnect() {
        return false;
    }
}
