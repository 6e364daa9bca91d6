/*
 * Shows a screen with one button that sends a single Retrofit GET and logs the parsed body as
 * JSON. Separately, it logs the process key and raw response of each HTTP connection whose
 * completion the base activity reports through subAccDesMensaje.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.View;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTest;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

@SuppressWarnings("ALL")
public class ActTesting extends SDCompactActivity {

    interface ITest {
        @GET("hola.txt")
        Call<BeanTest> getPlaces();
    }

    public final int PROCESO_1 = 1;
    public final int PROCESO_2 = 2;
    public final int PROCESO_3 = 3;

    @Override
    protected void subAccDesMensaje(long mensajeIdHttpConnection) {
        super.subAccDesMensaje(mensajeIdHttpConnection);
        // Runs after the base handling and looks up the connection by its id twice: once for its
        // process key and once for its response object.
        Log.e ("TESTING", " PROCESO c: : "+getHttpConexion(mensajeIdHttpConnection).getIiProcessKey ()+" lo que tiene :D " + getHttpConexion(mensajeIdHttpConnection).getHttpResponseObject ());
    }


    @Override
    protected void subSetControles() {
        super.subSetControles();
        setContentView(R.layout.activity_testing);
        findViewById(R.id.btnprueba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Retrofit client and service proxy are built on every click, so no client
                // state is kept between presses. The request is enqueued, which means both
                // callbacks run asynchronously after the click returns.
                new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10/")
                        .addConverterFactory(SDGsonConverterFactory.create())
                        .build()
                        .create(ITest.class)
                        .getPlaces()
                        .enqueue(new Callback<BeanTest>()
                        {
                            @Override
                            public void onFailure(Call<BeanTest> call, Throwable t)
                            {
                                // A network or conversion failure is only printed; nothing is
                                // shown to the user.
                                t.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call<BeanTest> call, Response<BeanTest> response)
                            {
                                try {
                                    // The body that Gson already parsed into BeanTest is converted
                                    // back to JSON just for the log. Any exception from that step
                                    // is printed instead of being passed on.
                                    String json = BeanMapper.toJson (response.body ());
                                    Log.e ("json", json);
                                } catch (Exception e) {
                                    e.printStackTrace ();
                                }
                            }
                        });
            }
        });
    }
}
