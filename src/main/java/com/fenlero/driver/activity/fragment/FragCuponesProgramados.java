/*
 * Fragment that lists the driver's scheduled coupons and lets the driver cancel one. Requests
 * carry one of two process keys: 1 loads the list and 2 cancels a coupon, and subAccDesMensaje
 * uses the key to route each result. The adapter reports taps on an item; that opens a
 * confirmation sheet, and confirming sends the cancel request. A successful cancel reloads the
 * list, and a failed one shows the server's message in a second sheet. Pull-to-refresh reloads
 * after one second, as on the history screen.
 */
package com.fenlero.driver.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterCuponesProgramados;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.cupones.CancelarCuponRequest;
import com.fenlero.driver.bean.cupones.CuponesProgramados;
import com.fenlero.driver.bean.cupones.CuponesProgramadosResponse;
import com.fenlero.driver.http.cupon.HttpCancelarCupon;
import com.fenlero.driver.http.cupon.HttpCuponesSosProgramados;

import java.util.List;

import pe.com.selnelia.actividad.SDFragment;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class FragCuponesProgramados extends SDFragment implements
        OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The two keys must differ, because subAccDesMensaje picks the handler by key alone.
     */
    private final int PROCESS_CANCELAR_CUPON_PROGRAMADO = 2;
    private final int PROCESS_CUPONES_PROGRAMADOS = 1;

    @SDBindView(R.id.fcs_listCuponesProgamados)
    RecyclerView listCuponesProgramados;

    @SDBindView(R.id.lytCuponesProgramados)
    LinearLayout lytCuponesProgramados;
    @SDBindView(R.id.lytListaCupones)
    LinearLayout lytListaCupones;
    @SDBindView(R.id.lytCargandoCupones)
    LinearLayout lytCargandoCupones;

    @SDBindView(R.id.srlContainer)
    SwipeRefreshLayout swipeContainer;

    private AdapterCuponesProgramados adapterCuponesProgramados;

    /**
     * A single request object is reused for every cancellation. Its driver id and coupon id are
     * overwritten on each call.
     */
    private CancelarCuponRequest cancelarCuponRequest = new CancelarCuponRequest();

    /**
     * The sheets are kept in fields so their button listeners can dismiss them. Each new dialog
     * replaces the previous reference.
     */
    private SDDialogBottomSheet sdDialogBottomSheetConfirmacion;
    private SDDialogBottomSheet sdDialogBottomSheetNegado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cupones_programados);
    }

    @Override
    protected void subSetControles() {
        //inicializar el adaptador pasandole este fragment como listener
        adapterCuponesProgramados = new AdapterCuponesProgramados(getContext(), this, PROCESS_CANCELAR_CUPON_PROGRAMADO);
        //set del adaptador y layout manager el recyclerview
        listCuponesProgramados.setLayoutManager(new LinearLayoutManager(getActivity()));
        listCuponesProgramados.setAdapter(adapterCuponesProgramados);
        //listener para actualizar
        swipeContainer.setOnRefreshListener(this);

        subHttpResponseProgramados();
    }

    @Override
    public void onItemSelected(Object object){
        // Tapped items must be CuponesProgramados. Only their activation id goes on to the
        // confirmation sheet.
        CuponesProgramados result = (CuponesProgramados)object;
        int idCuponActivacion = result.getIdCuponActivacion();
        dialogConfirmacion(idCuponActivacion);
    }

    @Override
    public void subAccDesMensaje(long psConexionId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje process = " + getHttpConexion(psConexionId).getIiProcessKey());

        int process = getHttpConexion(psConexionId).getIiProcessKey();

        if(process == PROCESS_CUPONES_PROGRAMADOS){
            switch (getIdHttpResultado(psConexionId)) {
                case OK_MSG:
                case OK_NOMSG:
                    subLlenarCuponesProgramdos(getHttpConexion(psConexionId).getHttpResponseObject());
                    break;
            }
        } else if(process == PROCESS_CANCELAR_CUPON_PROGRAMADO){

            switch (getIdHttpResultado(psConexionId)) {
                case OK_MSG:
                case OK_NOMSG:
                    // After a successful cancel the whole list is fetched again, with the loading
                    // panel shown, so the cancelled coupon drops out of the server's answer.
                    subActualizarLista();
                    break;
                case ERROR_MSG:
                case ERROR_NOMSG:
                    // On an error the server's response message is shown in the denial sheet. The
                    // list is left unchanged.
                    String message = getHttpConexion(psConexionId).getHttpResponseMessage();
                    dialogNegado(message);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts 1000 ms after the swipe, on the looper of the thread that created this
        // Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                subActualizarLista();
            }
        }, 1000);
    }

    private void subActualizarLista() {
        lytCargandoCupones.setVisibility(View.VISIBLE);
        subHttpResponseProgramados();
        // The spinner stops right after the request starts. The loading panel stays visible until
        // subLlenarCuponesProgramdos hides it.
        swipeContainer.setRefreshing(false);
    }

    /**
     * Builds a new bottom sheet on every call. "Volver" only closes it. "Confirmar" sends the
     * cancel request for the id captured here and then closes it.
     */
    public void dialogConfirmacion(int idCuponActivacion){
        sdDialogBottomSheetConfirmacion = new SDDialogBottomSheet(getContext(), R.layout.dialog_cancelar_cupon);
        View dlgAlertaVolver = sdDialogBottomSheetConfirmacion.findViewById(R.id.dlg_alerta_volver);
        View dlgAlertaConfirmar = sdDialogBottomSheetConfirmacion.findViewById(R.id.dlg_alerta_confirmar);

        dlgAlertaVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBottomSheetConfirmacion.dismiss();
            }
        });

        dlgAlertaConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is started before the sheet is dismissed. Its result arrives later
                // through subAccDesMensaje.
                subHttpCancelarCuponProgranado(idCuponActivacion);
                sdDialogBottomSheetConfirmacion.dismiss();
            }
        });

        sdDialogBottomSheetConfirmacion.show();
    }

    /**
     * Builds a new sheet each time and writes the message into the dlg_txv_tiempo view.
     */
    public void dialogNegado(String mensaje){
        sdDialogBottomSheetNegado = new SDDialogBottomSheet(getContext(), R.layout.dialog_cancelar_cupon_negado);
        View dlgAlertaAcceptar = sdDialogBottomSheetNegado.findViewById(R.id.dlg_alerta_aceptar);

        TextView dlgTxvMensaje = (TextView) sdDialogBottomSheetNegado.findViewById(R.id.dlg_txv_tiempo);

        dlgAlertaAcceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBottomSheetNegado.dismiss();
            }
        });

        // Puts a space in front of the message, so "X" is shown as " X". A null message shows as "
        // null" because of string concatenation.
        String mensajeNegado = " " + mensaje;
        dlgTxvMensaje.setText(mensajeNegado);
        sdDialogBottomSheetNegado.show();
    }

    /**
     * Fills the shared request with the current driver's id (as a string) and the coupon id, then
     * sends it tagged with the cancel key.
     */
    public void subHttpCancelarCuponProgranado(int idCuponActivacion){
        /**Parametros para el request*/
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        /**Creamos y ejecutamos la llamada en background, enviamos el fragment, la clase del httpCall y le damos un identificador*/

        cancelarCuponRequest.setIdConductor(idConductor);
        cancelarCuponRequest.setIdCuponActivacion(idCuponActivacion);

        new HttpCancelarCupon(getFragment(), cancelarCuponRequest, ConfiguracionLib.EnumTypeActivity.SD_FRAGMENT, PROCESS_CANCELAR_CUPON_PROGRAMADO).execute();
    }

    /**
     * Requests the scheduled coupons for the current driver under the list key. The result is
     * handled in subAccDesMensaje.
     */
    public void subHttpResponseProgramados(){
        /**Parametros para el request*/

        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        /**Creamos y ejecutamos la llamada en background, enviamos el fragment, la clase del httpCall y le damos un identificador*/
        new HttpCuponesSosProgramados(getFragment(), idConductor, ConfiguracionLib.EnumTypeActivity.SD_FRAGMENT, PROCESS_CUPONES_PROGRAMADOS).execute();
    }

    private void subLlenarCuponesProgramdos(Object responseHttp){
        try {
            CuponesProgramadosResponse cuponesProgramadosResponse = (CuponesProgramadosResponse) responseHttp;
            // setDefaults runs before getList, as on the history screen.
            cuponesProgramadosResponse.setDefaults();

            List<CuponesProgramados> lstCupones = cuponesProgramadosResponse.getList();
            //Si no hay lista se mostrara un mensaje de que no hay mensajes
            if(lstCupones.isEmpty()){
                lytCuponesProgramados.setVisibility(View.GONE);
                lytListaCupones.setVisibility(View.VISIBLE);
                lytCargandoCupones.setVisibility(View.GONE);
            }else {
                lytCuponesProgramados.setVisibility(View.VISIBLE);
                lytListaCupones.setVisibility(View.GONE);
                lytCargandoCupones.setVisibility(View.GONE);
            }

            adapterCuponesProgramados.swap(lstCupones);
        }catch (Exception ex){
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }

}
