/*
 * Sends a coupon-cancellation request to the server and turns the reply into a result id and
 * message on the HttpRetrofit base. OnPreConnect stops with an error when SDPhone reports no
 * signal, OnConnect runs the blocking call through suConnectHttp, and OnPostConnect reads the body
 * that suConnectHttp stored. The request bean given to a constructor is the only state this class
 * adds.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CancelarCuponRequest;
import com.fenlero.driver.bean.cupones.CancelarCuponResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCancelarCupon extends HttpRetrofit {

    /**
     * Request body passed unchanged to STLogicRetrofit.cancelarCupon and also logged as JSON.
     */
    private CancelarCuponRequest ioBean;


    public HttpCancelarCupon(Context context, CancelarCuponRequest bean, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getString(R.string.ws_msg_conectando), enumTypeActivity, typeCdg);
        ioContext = context;
        this.ioBean = bean;
    }

    /**
     * Takes its context from the fragment, so the fragment must be attached; otherwise
     * getContext() is null and the string lookup throws.
     */
    public HttpCancelarCupon(Fragment context, CancelarCuponRequest bean, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getContext().getString(R.string.mp_servicio_curso_loading), enumTypeActivity, typeCdg, true);
        ioContext = (context.getContext());
        this.ioBean = bean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // A body is stored only after a 200 reply; on failure suConnectHttp has already set the
        // error message, which this leaves untouched.
        if (getHttpResponseObject() != null) {
            CancelarCuponResponse response = (CancelarCuponResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {

        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {

        try {
            // Retrofit needs a base URL ending in '/', so relative endpoint paths resolve under
            // it.
            String url = Util.fnGetUrlServer(ioContext)+"/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + url+"api/Cupones/cancelarCupon");
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + BeanMapper.toJson(this.ioBean));

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            // execute() blocks the current thread; network or conversion failures throw and are
            // caught below.
            Response<CancelarCuponResponse> response = service.cancelarCupon(this.ioBean).execute();

            // Any other status, e.g. 500, yields ERROR_MSG with "Error code:500" and no stored
            // object.
            if(response.code()==200) {
                setHttpResponseObject(response.body());
                Log.i(this.getClass().getSimpleName(),"Responce: "+response.body());
            }else {
                Log.e("Retrofit", "error code "+response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:"+response.code());
            }

        }catch (Exception e){
            e.printStackTrace();
            // getMessage() can be null, which gives the text "Error :null".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :"+e.getMessage());
        }

    }

}
