/*
 * Shows the driver's pre-assigned services in a ListView. subSetControles sets the layout and
 * calls subHttpServiciosPreAsig, which asks WSServiciosConductor for the list under
 * PROCESS_SERVICIOS_PRE_ASIGNADOS, passing the current driver's backup-server flag.
 * subAccDesMensaje handles the answer: success fills the list, ERROR_NOMSG shows an alert that
 * closes the screen, and ERROR_SERVER retries once through validarContadorError before showing an
 * error dialog. cantIntentosErrorServer is the state shared across these callbacks.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ServicioPreAsigAdapter;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActServiciosPreAsig extends SDCompactActivity {

    /**
     * Process key sent with the request and compared when its result comes back.
     */
    private int PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
    private int cantIntentosErrorServer = 0;
    /**
     * Backing list for the adapter. It is never cleared, so each successful response appends to
     * the rows already held.
     */
    private ArrayList<BeanServicioDet> itemsServPreAsig = new ArrayList<>();

    @SDBindView(R.id.lstOfertas)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void subAccDesMensaje(long idConexion) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        switch (getIdHttpResultado(idConexion)) {
            case OK_MSG:
            case OK_NOMSG:
                // Any result other than a server error resets the retry counter.
                cantIntentosErrorServer = 0;

                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_SERVICIOS_PRE_ASIGNADOS) {
                    subLlenarAdapterServPreAsig(idConexion);
                }
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                // No pre-assigned services: the dialog's button closes this screen.
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicios_pre_asignados_no_cuenta), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                break;
            case ERROR_SERVER:
                validarContadorError(getHttpConexion(idConexion).getIiProcessKey());
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios_pre_asig);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aspa_toolbar, true);

        subHttpServiciosPreAsig();
    }

    public void subHttpServiciosPreAsig() {
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        try {
            // The driver's backup-server flag is passed along with the process key. A failure
            // while starting the request is only logged and is not retried.
            new WSServiciosConductor(this,
                    PROCESS_SERVICIOS_PRE_ASIGNADOS,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup())
                    .subListarServPreAsig(idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("subHttpServiciosPreAsig", "Error <subHttpServiciosPreAsig>: " + e.getMessage());
        }
    }

    private void subLlenarAdapterServPreAsig(long idConexion) {
        try {
            BeanServicio beanServicio = (BeanServicio) getHttpConexion(idConexion).getHttpResponseObject();
            if (beanServicio != null) {
                // A new adapter is built over the whole accumulated list each time. A null
                // response leaves the list and the adapter untouched, and a failure while reading
                // the response is only logged.
                itemsServPreAsig.addAll(beanServicio.getLstDetBeanServ());
                ServicioPreAsigAdapter servicioPreAsigAdapter = new ServicioPreAsigAdapter(this, itemsServPreAsig);
                lv.setAdapter(servicioPreAsigAdapter);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterServPreAsig>: " + e.getMessage());
        }
    }

    private void validarContadorError(int idProceso) {
        // The first server error (counter 0) raises the counter to 1 and repeats the request. The
        // next consecutive error finds 1, resets it to 0 and shows the error dialog.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            HttpController.fnVolverConsultarPorErrorServidor(context, idProceso);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }
}
