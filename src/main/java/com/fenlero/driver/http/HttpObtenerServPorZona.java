/*
 * Fetches service listings for zones or for a paradero from the server and turns the reply into
 * the shared response id and message. The constructor stores the request bean, the query kind and
 * the process key. suConnectHttp picks one of six STLogicRetrofit calls from that pair, runs it
 * synchronously and stores a BeanDisponiblesPorZonas through setHttpResponseObject, either the
 * server's bean or a locally built error bean. OnPostConnect reads that stored bean back, so it
 * only has effect after suConnectHttp has run. OnPreConnect stops the request with an
 * out-of-coverage message when there is no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpObtenerServPorZona extends HttpRetrofit {

    private Context ioContext;
    private TypeQuery tipoConsulta;
    private BeanGeneric beanGeneric;
    private String currentProcess;

    /**
     * Selects which of three endpoint pairs suConnectHttp calls; each constant has a zone variant
     * and a paradero variant, chosen by currentProcess.
     */
    public enum TypeQuery {
        TODOS,
        UNA_ZONA_ESPECIFICA,
        LISTAR_SERVICIOS_DE_ZONA
    }

    public HttpObtenerServPorZona(Context con, int connectionType
            , BeanGeneric beanGeneric
            , ConfiguracionLib.EnumTypeActivity act
            , TypeQuery tipoConsulta
            , String currentProcess) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.beanGeneric = beanGeneric;
        this.tipoConsulta = tipoConsulta;
        this.currentProcess = currentProcess;
    }

    public void OnConnect() {
        suConnectHttp();
    }

    /**
     * Every path of suConnectHttp stores a BeanDisponiblesPorZonas, so this cast matches what that
     * method sets. The stored idResultado is turned back into an EnumServerResponse, which is how
     * the error beans, which set no message themselves, get their id and text reported.
     */
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanDisponiblesPorZonas respuestaZonas =
                    (BeanDisponiblesPorZonas) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respuestaZonas.getIdResultado()),
                    respuestaZonas.getResultado());
        }
    }

    /**
     * When SDPhone.fnVerSignal finds no signal, reports ERROR_MSG with the out-of-coverage text
     * and returns false; otherwise returns true without touching the response.
     */
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {

        // Fallback carrier filled only by the non-2xx and exception branches; the success path
        // stores the server's own bean instead.
        BeanDisponiblesPorZonas bean = new BeanDisponiblesPorZonas();

        try {
            // currentProcess must be non-null. A null value raises an exception inside the try,
            // here or at equals below, and the catch turns it into an error bean.
            Log.e("CURRENT_PROCESS", this.currentProcess);
            // The slash is appended because Retrofit rejects a base URL that does not end in '/'.
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanDisponiblesPorZonas> call = null;

            Log.e("JSON : ", BeanMapper.toJson(beanGeneric));

            switch (this.tipoConsulta) {
                case TODOS:
                    if (!this.currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)) {
                        call = service.fnCallWMListarZonas(beanGeneric);
                    } else {
                        call = service.fnCallWMListarParadero(beanGeneric);
                    }
                    break;
                case UNA_ZONA_ESPECIFICA:
                    if (!this.currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)) {
                        call = service.fnCallWMListarServiciosPorZonas(beanGeneric);
                    } else {
                        call = service.fnCallWMListarServiciosPorParadero(beanGeneric);
                    }
                    break;
                case LISTAR_SERVICIOS_DE_ZONA:
                    if (!this.currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)) {
                        call = service.fnCallWMListarDetalleServiciosPorZonas(beanGeneric);
                    } else {
                        call = service.fnCallWMListarDetalleServiciosPorParadero(beanGeneric);
                    }
                    break;
            }

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            // execute() blocks the calling thread until the reply arrives or an IOException is
            // thrown.
            retrofit2.Response<BeanDisponiblesPorZonas> response = call.execute();
            // A 2xx with an empty body stores null first and then throws at getIdResultado; the
            // catch then replaces the stored null with an error bean.
            if (response.isSuccessful()) {
                BeanDisponiblesPorZonas zonas = response.body();
                setHttpResponseObject(zonas);
                subSetHttpResponseIdMessage(zonas.getIdResultado(), zonas.getResultado());
            } else {
                // respuesta no exitosa del servidor
                Log.e("Retrofit", "error code " + response.code());
                // Non-2xx replies store ERROR_SERVER with the generic retry text; the HTTP code
                // itself only reaches the log.
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                bean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));

                setHttpResponseObject(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message becomes ERROR_NOMSG plus the generic retry text;
            // otherwise ERROR_MSG carries e.getMessage() as the text shown to the user.
            if (e.getMessage() == null) {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                bean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                bean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                bean.setResultado(e.getMessage());
            }
            setHttpResponseObject(bean);
        }
    }
}
