/*
 * Lists the driver's services in progress and opens the chosen one. subSetControles sets up the
 * RecyclerView and the go button, then sends a request. subAccDesMensaje routes the result:
 * success fills the list through subLlenarAdapterReservas and setAdapter, ERROR_NOMSG shows an
 * alert that closes the screen, and ERROR_SERVER goes to validarContadorError, which retries once
 * before showing an error dialog. Tapping a row calls onItemSelected, which stores the service,
 * saves it locally and opens ActFragServicioCurso through verIrServicioEnCurso. The go button
 * repeats that save for the stored selection and also closes this screen.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterServicioMultiple;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpObtenerServiciosMultiples;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActServiciosCursoMultiple extends SDCompactActivity implements OnItemSelectedListener {
    /**
     * Key checked in subAccDesMensaje; the request is sent with PROCESS_LISTAR_SERVICIOS, so the
     * two must keep the same value (both are 1) for results to reach the list.
     */
    private int PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
    /**
     * Count of consecutive server errors; every other result resets it, so each run of errors gets
     * a single retry.
     */
    private int cantIntentosErrorServer = 0;
    private ArrayList<BeanServicioDet> itemsServPreAsig = new ArrayList<>();

    private int PROCESS_LISTAR_SERVICIOS = 1;
    private BeanServicioOferta beanPlaces;
    /**
     * Last service chosen in the list; stays null until a row is tapped, and while it is null the
     * go button does nothing.
     */
    private BeanServicioOferta itemSelectedServicioMultiple;

    @SDBindView(R.id.item_servicio_ir)
    Button btnIrServicio;
    @SDBindView(R.id.item_listServicio)
    RecyclerView rvListServicios;
    @SDBindView(R.id.lstOfertas)
    ListView lv;
    private AdapterServicioMultiple adapterServicioMultiple;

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
                // Any result that is not a server error resets the retry counter.
                cantIntentosErrorServer = 0;

                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_SERVICIOS_PRE_ASIGNADOS) {
                    subLlenarAdapterReservas(idConexion);
                }
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                // No services: the dialog's button closes this screen.
                SDDialog.showAlertDialogListener(context, "Usted no cuenta con servicios asignados", new View.OnClickListener() {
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
        setContentView(R.layout.activity_servicios_curso_multiple);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aspa_toolbar, true);

        rvListServicios.setLayoutManager(new LinearLayoutManager(this));

        btnIrServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedServicioMultiple == null) {
                    return;
                }
                itemSelectedServicioMultiple.setServicioUOferta("S");
                DaoMaestros daoDriver;
                daoDriver = new DaoMaestros(getContext());

                // Only a successful local save leads to ActFragServicioCurso; unlike
                // verIrServicioEnCurso, this path also finishes the activity.
                boolean result = daoDriver.subGuardarServicioUOferta(itemSelectedServicioMultiple, "S");
                if (result) {
                    Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                    Intent intent = new Intent(getContext(), ActFragServicioCurso.class);
                    intent.putExtra("beanServicio", BeanMapper.toJson(itemSelectedServicioMultiple));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        subHttpListarReservas();
    }

    @Override
    public void onItemSelected(Object item) {
        itemSelectedServicioMultiple = (BeanServicioOferta) item;
        // Defaults are applied before the bean is saved and serialised. Tapping a row navigates at
        // once, without waiting for the go button.
        itemSelectedServicioMultiple.setDefaults();
        verIrServicioEnCurso(itemSelectedServicioMultiple);
    }

    public void subHttpListarReservas() {
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        new HttpObtenerServiciosMultiples(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS).execute();

    }

    private void subLlenarAdapterReservas(long idConexion) {
        // Starts empty, so a null response object reaches setAdapter with no items; an exception
        // while reading the response is only logged.
        List<BeanServicioOferta> list = new ArrayList<>();
        try {
            BeanMultiServicio beanMultiServicio = (BeanMultiServicio) getHttpConexion(idConexion).getHttpResponseObject();
            if (beanMultiServicio != null) {
                list = beanMultiServicio.getBeanServicioOferta();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + e.getMessage());
        }
        setAdapter(list);
    }

    private void setAdapter(List<BeanServicioOferta> list) {
        // An empty list installs no adapter and leaves the RecyclerView as it was.
        if (list.size() > 0) {
            // The activity serves as both context and selection listener, so row taps arrive in
            // onItemSelected.
            AdapterServicioMultiple adapter = new AdapterServicioMultiple(list, this, this);
            rvListServicios.setAdapter(adapter);
        }
    }

    /**
     * With the counter at 0, the first server error raises it to 1 and repeats the request for the
     * same process. A second error in a row finds 1, resets it to 0 and shows the error dialog, so
     * the next error starts a fresh retry.
     */
    private void validarContadorError(int idProceso) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            HttpController.fnVolverConsultarPorErrorServidor(context, idProceso);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }

    private void verIrServicioEnCurso(BeanServicioOferta servicioSelected) {
        servicioSelected.setServicioUOferta("S");
        DaoMaestros daoDriver;
        daoDriver = new DaoMaestros(getContext());

        boolean result = daoDriver.subGuardarServicioUOferta(servicioSelected, "S");
        // Unlike the go button, this path does not call finish() itself after launching.
        if (result) {
            Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
            Intent intent = new Intent(getContext(), ActFragServicioCurso.class);
            intent.putExtra("beanServicio", BeanMapper.toJson(servicioSelected));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
