/*
 * Uploads a photo or signature by sending the stored BeanFoto as the JSON body to the
 * fnCallSavePhoto endpoint, through the base class's photo HTTP client. suConnectHttp, run from
 * OnConnect, stores the raw reply text as the response object and derives the result itself, so
 * OnPostConnect is empty. A 2xx reply counts as OK_NOMSG unless its body is a JSON object with an
 * idResultado, while a failed status gives ERROR_NOMSG and an exception gives ERROR_MSG.
 * OnPreConnect stops with ERROR_MSG when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import okhttp3.ResponseBody;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uploads a photo or signature of the service (BeanFoto: idServicio, photoVale, idTipoFoto). The
 * caller only looks at the result: OK_NOMSG means the photo was saved.
 */
public class HttpGuardarFoto extends HttpRetrofit {

    /**
     * Photo data sent through the Gson converter; only the URL is logged, never this body.
     */
    private BeanFoto ioBean;

    public HttpGuardarFoto(Context con, BeanFoto poBean, ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * The result was already set in suConnectHttp.
     */
    @Override
    public void OnPostConnect() {
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // Retrofit requires the base URL to end with '/', so one is appended.
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            // The image travels in the JSON body, so the photo client is used.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClientPhoto)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<ResponseBody> call = service.fnCallSavePhoto(ioBean);

            Log.i(getClass().getSimpleName(), "HttpGuardarFoto URL: " + call.request().url().toString());

            // Blocks the calling thread until the upload finishes or fails.
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // A 2xx reply without a body becomes an empty string, which counts as saved below.
                String lsRespuesta = response.body() == null ? "" : response.body().string();
                Log.i(getClass().getSimpleName(), "HttpGuardarFoto RESPONSE: " + lsRespuesta);
                setHttpResponseObject(lsRespuesta);

                // An empty body or one without idResultado means the photo was saved.
                ConfiguracionLib.EnumServerResponse leResultado = ConfiguracionLib.EnumServerResponse.OK_NOMSG;
                String lsMensaje = null;
                // Only a JSON object is inspected: a blank body, an array or a bare value keeps
                // OK_NOMSG. For example, an object with idResultado n and resultado "m" gives
                // EnumServerResponse.get(n) with message "m". Malformed text throws and ends in
                // the catch as ERROR_MSG.
                if (!lsRespuesta.trim().isEmpty()) {
                    JsonElement loElemento = JsonParser.parseString(lsRespuesta);
                    if (loElemento.isJsonObject()) {
                        JsonObject loObjeto = loElemento.getAsJsonObject();
                        if (loObjeto.has("idResultado") && !loObjeto.get("idResultado").isJsonNull()) {
                            leResultado = ConfiguracionLib.EnumServerResponse.get(loObjeto.get("idResultado").getAsInt());
                        }
                        if (loObjeto.has("resultado") && !loObjeto.get("resultado").isJsonNull()) {
                            lsMensaje = loObjeto.get("resultado").getAsString();
                        }
                    }
                }
                subSetHttpResponseIdMessage(leResultado, lsMensaje);
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // A failed status is reported as ERROR_NOMSG while still carrying the status text,
                // e.g. "Error code:500", and no response object is stored.
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                        "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, conversion or parse failures all become ERROR_MSG prefixed "Error HTTP: ".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
