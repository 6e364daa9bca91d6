/*
 * Downloads configuration parameters by posting a prepared JSON text to the URL stored under
 * SERVICE_NAME_AMAZON in the app properties, not to the usual server URL. suConnectHttp, run from
 * OnConnect, maps the reply to a BeanRespuesta for the response object and reads idResultado and
 * resultado straight from the raw JSON to set the result itself, so OnPostConnect is empty. A
 * missing property, a failed status, an empty body or an exception end as ERROR_SERVER with a
 * message. OnPreConnect stops with ERROR_MSG when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.retrofit.STLogicRetrofit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads the company settings (operation 20): sends the JSON of BeanEnvio with the client's
 * GrParametro to the URL of the SERVICE_NAME_AMAZON property and receives a BeanRespuesta whose
 * list carries the GrParametro (codParametro, valor) with the addresses of the servers.
 */
public class HttpGetParameters extends HttpRetrofit {

    /**
     * Key of the property whose value is the full endpoint URL; it is looked up on every call.
     */
    private static final String PROPERTY_URL = "SERVICE_NAME_AMAZON";

    /**
     * JSON text sent unchanged as the request body.
     */
    private String isJsonEnvio;

    public HttpGetParameters(Context con, String jsonEnvio, ConfiguracionLib.EnumTypeActivity act, int connectionType) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.isJsonEnvio = jsonEnvio;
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
            String lsUrl = Utilitario.readProperties(ioContext).getProperty(PROPERTY_URL);
            // A missing or blank property stops before any network work, and no response object is
            // set.
            if (lsUrl == null || lsUrl.trim().isEmpty()) {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER,
                        "Sin propiedad " + PROPERTY_URL);
                return;
            }
            // The base built next keeps only scheme, host and port: a value with path /api/p and
            // query x=1 gives a base with path "/" and no query. HttpUrl.get throws on a malformed
            // value, which ends in the catch.
            lsUrl = lsUrl.trim();
            // Retrofit needs a base URL; the request goes to the full URL of the property.
            HttpUrl loBase = HttpUrl.get(lsUrl).newBuilder().encodedPath("/").query(null).fragment(null).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(loBase)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The prepared text goes out labelled as JSON with no converter involved, so it must
            // already be valid JSON.
            RequestBody loEnvio = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), isJsonEnvio);
            Call<ResponseBody> call = service.obtenerParametros(lsUrl, loEnvio);

            Log.i(getClass().getSimpleName(), "HttpGetParameters URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpGetParameters REQUEST: " + isJsonEnvio);

            Response<ResponseBody> response = call.execute();
            // A non-2xx status or a missing body ends here as ERROR_SERVER, e.g. "Error code:503",
            // with no response object set.
            if (!response.isSuccessful() || response.body() == null) {
                Log.e("Retrofit", "error code " + response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER,
                        "Error code:" + response.code());
                return;
            }

            // The body can be read only once, so the text is kept and reused for the log, the
            // mapping and the raw parse below.
            String lsRespuesta = response.body().string();
            Log.v(getClass().getSimpleName(), "HttpGetParameters RESPONSE: " + lsRespuesta);
            BeanRespuesta loRespuesta = BeanMapper.fromJson(lsRespuesta, BeanRespuesta.class);
            setHttpResponseObject(loRespuesta);

            ConfiguracionLib.EnumServerResponse leResultado;
            String lsMensaje = null;
            // Parsed again as a tree so idResultado and resultado are read as the server sent
            // them; a reply that is not an object becomes an empty object and falls through to the
            // list check.
            JsonElement loElemento = JsonParser.parseString(lsRespuesta);
            JsonObject loObjeto = loElemento.isJsonObject() ? loElemento.getAsJsonObject() : new JsonObject();
            if (loObjeto.has("resultado") && !loObjeto.get("resultado").isJsonNull()) {
                lsMensaje = loObjeto.get("resultado").getAsString();
            }
            // Precedence: an explicit idResultado wins even when the list is empty; without it a
            // non-empty lista means OK_NOMSG; otherwise ERROR_NOMSG.
            if (loObjeto.has("idResultado") && !loObjeto.get("idResultado").isJsonNull()) {
                leResultado = ConfiguracionLib.EnumServerResponse.get(loObjeto.get("idResultado").getAsInt());
            } else if (loRespuesta != null && loRespuesta.getLista() != null && !loRespuesta.getLista().isEmpty()) {
                leResultado = ConfiguracionLib.EnumServerResponse.OK_NOMSG;
            } else {
                // No parameters for the client.
                leResultado = ConfiguracionLib.EnumServerResponse.ERROR_NOMSG;
            }
            subSetHttpResponseIdMessage(leResultado, lsMensaje);
        } catch (Exception e) {
            // Malformed JSON, a non-numeric idResultado or a network failure all end as
            // ERROR_SERVER; a failure after the mapping leaves the BeanRespuesta already stored as
            // the response object.
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER, "Error HTTP: " + e.getMessage());
        }
    }
}
