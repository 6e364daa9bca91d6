/*
 * Redeems a coupon by sending a CanjearCuponRequest to the server and reporting the server's
 * result through the HttpRetrofit base. The signal check in OnPreConnect comes first;
 * suConnectHttp then performs a synchronous call and stores the body only on status 200, and
 * OnPostConnect maps that body's idResultado to an EnumServerResponse together with its resultado
 * text.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CanjearCuponResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCanjearCupon extends HttpRetrofit {

    /**
     * Bean sent as the request body; it is set once in the constructor.
     */
    private CanjearCuponRequest ioBean;

    public HttpCanjearCupon(Context context, CanjearCuponRequest bean, ConfiguracionLib.EnumTypeActivity enumTypeActivity, int typeCdg) {
        super(context, context.getString(R.string.ws_msg_conectando), enumTypeActivity, typeCdg);
        ioContext = context;
        this.ioBean = bean;
    }


    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Null when the call failed or was never made, in which case the message set earlier
        // stays.
        if (getHttpResponseObject() != null) {
            CanjearCuponResponse response = (CanjearCuponResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {

        // Without signal no request is attempted and the fixed text "Fuera de cobertura." is
        // reported.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        }

        return true;
    }

    protected void suConnectHttp() {

        try {
            // The trailing slash is what Retrofit requires of a base URL.
            String url = Util.fnGetUrlServer(ioContext)+"/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + url+"api/Cupones/canjearCupon");
            Log.i(this.getClass().getSimpleName(), "BeanMapper URL: " + BeanMapper.toJson(this.ioBean));

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            // Synchronous call on the current thread; exceptions fall to the catch, which reports
            // them as ERROR_MSG.
            Response<CanjearCuponResponse> response = service.canjearCupon(this.ioBean).execute();

            // Only 200 is success; e.g. a 404 reply is reported as "Error code:404".
            if(response.code()==200) {
                setHttpResponseObject(response.body());
                Log.i(this.getClass().getSimpleName(),"Responce: "+response.body());
            }else {
                Log.e("Retrofit", "error code "+response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:"+response.code());
            }

        }catch (Exception e){
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :"+e.getMessage());
        }

    }

}
