/*
 * Sends a destination's state change, with its dispatched users, to the server and turns the
 * outcome into a response id and message. OnPreConnect checks for signal first. OnConnect runs
 * suConnectHttp, which on every path stores a BeanServicio: either the server's body or one built
 * from the HTTP status or the exception. OnPostConnect then reads that stored bean, so it depends
 * on OnConnect having run before it.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Changes the state of a destination of the service, with the list of dispatched users. The reply
 * is a BeanServicio whose resultado ("4" updated, "2"/"3" service already closed) the caller reads.
 */
public class HttpActualizarEstado extends HttpRetrofit {

    private BeanServActEstadoWithUsers ioBean;

    public HttpActualizarEstado(Context con, int connectionType, BeanServActEstadoWithUsers poBean,
                                ConfiguracionLib.EnumTypeActivity act) {
        super(con, con.getString(R.string.ws_msg_conectando), act, connectionType);
        this.ioContext = con;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanServicio loServicio = (BeanServicio) getHttpResponseObject();
            // The numeric idResultado is mapped back to an EnumServerResponse, so server codes and
            // the ERROR_SERVER or ERROR_NOMSG values set below reach the caller through the same
            // path.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loServicio.getIdResultado()),
                    loServicio.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal, the out-of-coverage text is set as ERROR_MSG and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Stored when the connection fails: the caller reads its result on ERROR_NOMSG.
        BeanServicio loError = new BeanServicio();
        try {
            // Retrofit rejects a base URL that does not end in '/', hence the appended slash.
            String URLServer = Util.fnGetUrlServer(ioContext) + "/";

            // A Retrofit instance is built for each call on the base class's OkHttpClient, so the
            // server URL read just above is the one used.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLServer)
                    .client(this.okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanServicio> call = service.fnCallWMActualizarEstado(ioBean);

            Log.i(getClass().getSimpleName(), "HttpActualizarEstado URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpActualizarEstado REQUEST: " + BeanMapper.toJson(ioBean));

            // execute blocks the current thread until the reply arrives, so this must run off the
            // main thread.
            Response<BeanServicio> response = call.execute();
            // A 2xx reply with no body is handled like an HTTP error.
            if (response.isSuccessful() && response.body() != null) {
                setHttpResponseObject(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loError.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(loError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message gives ERROR_NOMSG with the generic retry text;
            // otherwise ERROR_SERVER carries the exception's message to the user.
            if (e.getMessage() == null) {
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                loError.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                loError.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                loError.setResultado(e.getMessage());
            }
            setHttpResponseObject(loError);
        }
    }
}
