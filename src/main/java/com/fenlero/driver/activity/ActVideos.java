/*
 * Lists videos read from the local DaoMaestros store in a RecyclerView and opens the chosen
 * video's URL with an ACTION_VIEW intent. It also handles HTTP completions reported by the base
 * activity through subAccDesMensaje. For process key 1, an OK result shows a registration
 * confirmation dialog. An error result first retries the request through HttpController, then
 * shows an error dialog if it fails again. cantIntentosErrorServer carries that retry state from
 * one callback to the next.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterVideos;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

@SuppressWarnings("ALL")
public class ActVideos extends SDCompactActivity implements OnItemSelectedListener {

    private BeanMaestro itemVideo;
    private ArrayList<BeanMaestro> lstItemVideo;

    private ArrayList<BeanMaestro> itemsMotivoCancel;

    private Context thisContext = this;
    /**
     * Retry state for validarContadorError: 0 means the next error re-sends the request, and 1
     * means the retry has already been used.
     */
    private int cantIntentosErrorServer = 0;

    @SDBindView(R.id.act_v_recy)
    RecyclerView rvListVideos;

    @SDBindView(R.id.config_txv_tts)
    TextView txvTts;

    @SDBindView(R.id.config_btn_tts)
    Button btnCambiarTipoNot;

    @SDBindView(R.id.config_btn_navegacion)
    View btnNavegacion;

    @SDBindView(R.id.config_btn_navegacion_text)
    TextView itemNavegacionText;

    @SDBindView(R.id.config_btn_navegacion_icon)
    ImageView itemNavegacionIcon;

    @SDBindView(R.id.config_btn_teamviewer)
    View btnTeamviewer;

    @SDBindView(R.id.config_btn_actualizar)
    View btnActualizarApp;

    @SDBindView(R.id.config_btn_actualizar_play_services)
    View btnActualizarPlayServices;

    /**
     * Cambio Navegación
     */
    private SDDialogBottomSheet sdDialogBottomNavegacion;
    private View viewConfigNavegacionMaps;
    private View viewConfigNavegacionWaze;

    private AdapterVideos adapterVideos;

    public ActVideos () {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemSelected(Object item) {
        //RECIBIMOS EL VIDEO SELECCIONADO Y ABRIMOS SU URL
        rvListVideos.getAdapter().notifyDataSetChanged();
        // The adapter calls this with the selected BeanMaestro. A null item shows a toast and
        // closes the activity. Otherwise the video URL is handed to the system with ACTION_VIEW,
        // so whichever app handles that URI opens it.
        itemVideo = (BeanMaestro)item;
        if (itemVideo == null) {
            SDToast.showToast(context, "No hay videos");
            finish();
        }else{
            Uri uri = Uri.parse(itemVideo.getUrl());
            Intent intent=new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    @Override
    public void subAccDesMensaje(long mensajeIdHttpConnection) {
        Log.v(getClass().getSimpleName(),"subAccDesMensaje");
        Log.v(getClass().getSimpleName(),"process:"+getHttpConexion(mensajeIdHttpConnection).getIiProcessKey());
        Log.v(getClass().getSimpleName(),"getIdHttpResultado() :"+getIdHttpResultado(mensajeIdHttpConnection));


        // Both OK results and ERROR_MSG reset the retry counter. ERROR_NOMSG and ERROR_SERVER
        // leave it unchanged and, only for process key 1, go through validarContadorError, so
        // repeated failures escalate from a retry to an error dialog.
        switch (getIdHttpResultado (mensajeIdHttpConnection)){
            case OK_MSG:
                cantIntentosErrorServer = 0;
                if(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey()==1){
                    subShowDialogGcmOK();
                }
                break;
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey()==1){
                    subShowDialogGcmOK();
                }

                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                // ERROR_MSG only reads the process key and takes no further action.
                getHttpConexion(mensajeIdHttpConnection).getIiProcessKey();
                break;
            case ERROR_NOMSG:
                if(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey()==1){
                    validarContadorError(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey());
                }
                break;
            case ERROR_SERVER:
                if(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey()==1){
                    validarContadorError(getHttpConexion(mensajeIdHttpConnection).getIiProcessKey());
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // The layout is inflated first because the list setup below uses rvListVideos from it.
        setContentView(R.layout.activity_videos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ac_toolbar, true);

        // The layout manager is set before subCargarListaMotivoCancel attaches the adapter, so the
        // list can lay out its rows as soon as it has data.
        rvListVideos.setLayoutManager(new LinearLayoutManager (getActivity()));

        subCargarListaMotivoCancel();
    }

    private void setNevigationItem(String naveName){
        // Compares the given package name with the Maps package. Any other value falls through to
        // the Waze icon and text, and a null argument throws from equals.
        if(naveName.equals(Enums.PackageAplications.MAPS.getPackage())){
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_gmaps);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_gmaps));
        }else{
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_waze);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_waze));
        }
    }

    /**
     * Despite the method's name, it loads every video from DaoMaestros and attaches an
     * AdapterVideos. The adapter receives this activity as the selection listener, which is how
     * onItemSelected gets called. If the DAO throws, the error is logged and the list is left
     * without an adapter, so it stays empty.
     */
    private void subCargarListaMotivoCancel(){
        try {
            DaoMaestros daoMaestros = new DaoMaestros(getContext());
            lstItemVideo = daoMaestros.fnAllVideos();

            adapterVideos = new AdapterVideos(lstItemVideo, this, this);
            rvListVideos.setAdapter(adapterVideos);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: "+e.getMessage());
        }
    }

    private void subShowDialogGcmOK() {
        SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_registro_gcm));
    }

    /**
     * Example: the first error arrives with the counter at 0, so the counter becomes 1 and the
     * request is sent again with the same process key. If that retry also fails, the counter is 1,
     * so it is reset to 0 and the error dialog is shown. An OK or ERROR_MSG result in between
     * resets the counter to 0, which restores the retry.
     */
    private void validarContadorError(int iHttpConsultarVersionApp) {
        if(cantIntentosErrorServer <= 0){
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, iHttpConsultarVersionApp);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
