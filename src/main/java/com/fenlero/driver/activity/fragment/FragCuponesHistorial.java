/*
 * Fragment that shows the current driver's coupon history. Setup attaches the adapter and the
 * swipe listener, then starts an HTTP request tagged with process key 1. When the request
 * completes, subAccDesMensaje receives its connection id. On an OK result the response is cast,
 * defaulted and handed to the adapter, and the three panels are switched. A pull-to-refresh waits
 * one second, shows the loading panel and repeats the request.
 */
package com.fenlero.driver.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterCuponesHistorial;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.cupones.CuponesHistorial;
import com.fenlero.driver.bean.cupones.CuponesHistorialResponse;
import com.fenlero.driver.http.cupon.HttpCuponesSosHistorial;

import java.util.List;

import pe.com.selnelia.actividad.SDFragment;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;

public class FragCuponesHistorial extends SDFragment implements
        OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tags this fragment's requests so subAccDesMensaje can tell them apart. The same key is also
     * given to the adapter.
     */
    private final int PROCESS_CUPONES_HISTORIAL = 1;

    @SDBindView(R.id.fcs_listCuponesHistorial)
    RecyclerView listCuponesHistorial;

    private AdapterCuponesHistorial adapterCuponesHistorial;

    @SDBindView(R.id.srlContainer)
    SwipeRefreshLayout swipeContainer;

    @SDBindView(R.id.lytCuponesHistorial)
    LinearLayout lytCuponesHistorial;
    @SDBindView(R.id.lytListaCupones)
    LinearLayout lytListaCupones;
    @SDBindView(R.id.lytCargandoCupones)
    LinearLayout lytCargandoCupones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id named in the @SDBindView fields.
        setContentView(R.layout.fragment_cupones_historial);
    }

    @Override
    protected void subSetControles() {

        //inicializar el adaptador pasandole este fragment como listener
        adapterCuponesHistorial = new AdapterCuponesHistorial(getContext(), this, PROCESS_CUPONES_HISTORIAL);
        //set del adaptador y layout manager el recyclerview
        listCuponesHistorial.setLayoutManager(new LinearLayoutManager(getActivity()));
        listCuponesHistorial.setAdapter(adapterCuponesHistorial);
        //listener para actualizar
        swipeContainer.setOnRefreshListener(this);
        // The first load runs as soon as the controls are set up.
        subHttpResponseHistorial();
    }
    /**
     * Shows the loading panel and starts a new request. The swipe spinner is stopped at once, not
     * when the response arrives, so the loading panel is the only progress shown until then.
     */
    private void subActualizarLista() {
        lytCargandoCupones.setVisibility(View.VISIBLE);
        subHttpResponseHistorial();
        swipeContainer.setRefreshing(false);
    }

    public void subHttpResponseHistorial(){
        /**Parametros para el request*/

        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        /**Creamos y ejecutamos la llamada en background, enviamos el fragment, la clase del httpCall y le damos un identificador*/
        new HttpCuponesSosHistorial(getFragment(), idConductor, ConfiguracionLib.EnumTypeActivity.SD_FRAGMENT, PROCESS_CUPONES_HISTORIAL).execute();
    }

    @Override
    public void onItemSelected(Object object){
        BeanMensajeEntrante result = (BeanMensajeEntrante) object;
    }

    @Override
    public void onRefresh() {
        // A Handler made here posts to the calling thread's looper. The reload starts 1000 ms
        // after the swipe.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                subActualizarLista();
            }
        }, 1000);
    }

    @Override
    public void subAccDesMensaje(long psConexionId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje process = " + getHttpConexion(psConexionId).getIiProcessKey());

        int process = getHttpConexion(psConexionId).getIiProcessKey();

        // Only OK_MSG and OK_NOMSG fill the list. Other results, and any other process key, leave
        // the panels as they are, including the loading panel.
        if(process == PROCESS_CUPONES_HISTORIAL){
            switch (getIdHttpResultado(psConexionId)) {
                case OK_MSG:
                case OK_NOMSG:
                    subLlenarHistorialCupones(getHttpConexion(psConexionId).getHttpResponseObject());
                    break;
            }
        }
    }

    private void subLlenarHistorialCupones(Object responseHttp){
        try {
            CuponesHistorialResponse cuponesHistorialResponse = (CuponesHistorialResponse) responseHttp;
            // setDefaults runs before getList, so the list is read only after the response has
            // been defaulted.
            cuponesHistorialResponse.setDefaults();
            List<CuponesHistorial> lstCupones = cuponesHistorialResponse.getList();
            //Si no hay lista se mostrara un mensaje de que no hay mensajes
            if(lstCupones.isEmpty()){
                lytCuponesHistorial.setVisibility(View.GONE);
                lytListaCupones.setVisibility(View.VISIBLE);
                lytCargandoCupones.setVisibility(View.GONE);
            }else {
                lytCuponesHistorial.setVisibility(View.VISIBLE);
                lytListaCupones.setVisibility(View.GONE);
                lytCargandoCupones.setVisibility(View.GONE);
            }
            adapterCuponesHistorial.swap(lstCupones);
        }catch (Exception ex){
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }


}
