/*
 * Shows information text for a company. Opened with extras, it requests the info for the given
 * company id at once and shows the given name in place of the spinner. Opened without extras, it
 * first downloads the company list, fills the spinner, and requests info each time a company is
 * selected. Both responses return through subAccDesMensaje and are told apart by their process
 * keys.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterSpinner;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanSpinner;
import com.fenlero.driver.http.HttpGetEmpresa;
import com.fenlero.driver.http.HttpGetInfoEmpresa;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActInfoEmpresa extends SDCompactActivity {

    /**
     * Keys that tell the company-list response (2) from the info response (1) in subAccDesMensaje.
     */
    private int PROCESS_EMPRESA = 2;
    private int PROCESS_INFO_EMPRESA = 1;

    private BeanSpinner currentEmpresa;
    private List<BeanSpinner> lstEmpresa;

    @SDBindView(R.id.aie_txvEmpresa)
    TextView txvInfoEmpresa;
    @SDBindView(R.id.aie_txvInformacion)
    TextView txvInformacion;

    @SDBindView(R.id.aie_lytEmpresa)
    LinearLayout lytInfoEmpresa;
    @SDBindView(R.id.aie_spnEmpresa)
    Spinner spnEmpresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =getIntent().getExtras();
        if (bundle==null){
            subDescargaEmpresa();
        }else{
            // Bundle.getInt returns 0 when the key is absent, so extras without
            // InformacionEmpresaId lead to a request for id 0.
            int iInfoEmpresaId = bundle.getInt("InformacionEmpresaId");
            String iInfoEmpresaNombre = bundle.getString("InformacionEmpresaNombre");
            Log.i(getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO ID EMPRESA: "+iInfoEmpresaId);
            Log.i(getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO NOMBRE EMPRESA: "+iInfoEmpresaNombre);

            subDescargaInfoEmpresa(iInfoEmpresaId);

            // The company is fixed on this path, so the spinner is hidden and the passed name is
            // shown in lytInfoEmpresa.
            spnEmpresa.setVisibility(View.GONE);
            txvInfoEmpresa.setText(iInfoEmpresaNombre);
            lytInfoEmpresa.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // The base handling runs first. The switch then adds only routing for the two success
        // results and an alert for ERROR_NOMSG; other results get nothing more here.
        super.subAccDesMensaje(process);

        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_INFO_EMPRESA) {
                    subObtenerInfoEmpresa(process);
                }else if(getHttpConexion(process).getIiProcessKey() == PROCESS_EMPRESA){
                    subObtenerEmpresa(process);
                }
                break;
            case ERROR_NOMSG:
                // On ERROR_NOMSG from either request, pressing the alert's button finishes the
                // activity.
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicios_pre_asignados_no_cuenta), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_info_empresa);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aie_toolbar, true);
    }

    /**
     * Requests the company list; subObtenerEmpresa loads the response into the spinner.
     */
    public void subDescargaEmpresa() {
        try {
            new HttpGetEmpresa(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EMPRESA).execute();
        } catch (Exception e) {
            Log.e("subHttpServiciosPreAsig", "Error <subHttpsubDesargaEmpresa>: " + e.getMessage());
        }
    }

    public void subDescargaInfoEmpresa(int iInfoEmpresaId) {
        try {
            BeanGeneric iBeanEmpresa = new BeanGeneric();

            // The company id goes in as the single string value of the request body.
            iBeanEmpresa.setValue(String.valueOf(iInfoEmpresaId));
            Log.e("subDescargaInfoEmpresa", "subDescargaInfoEmpresa - BeanGeneric: " + BeanMapper.toJson(iBeanEmpresa));
            new HttpGetInfoEmpresa(this, iBeanEmpresa, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_INFO_EMPRESA).execute();
        } catch (Exception e) {
            Log.e("subHttpServiciosPreAsig", "Error <subHttpsubDesargaInfoEmpresa>: " + e.getMessage());
        }
    }

    /**
     * Fills the spinner from the response list and attaches the selection listener; errors while
     * building are only logged.
     */
    private void subObtenerEmpresa(long process) {
        try {
            lstEmpresa = new ArrayList<BeanSpinner>();
            BeanGeneric beanGeneric = ((BeanGeneric) getHttpConexion(process).getHttpResponseObject());

            lstEmpresa = Util.getListGenericCast(beanGeneric.getList(), BeanSpinner.class);

            AdapterSpinner adapterSpinner = new AdapterSpinner(this,lstEmpresa);

            spnEmpresa.setAdapter(adapterSpinner);
            // Each selection stores the chosen entry and requests its info, parsing the entry id
            // as an int. A Spinner normally reports its initial selection once laid out, so the
            // first company's info loads without a tap.
            spnEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currentEmpresa = lstEmpresa.get(position);
                    subDescargaInfoEmpresa(Integer.parseInt(currentEmpresa.getId()));

                    Log.v(getClass().getSimpleName(), "currentEmpresa idEmpresa:");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subObtenerEmpresa>: " + e.getMessage());
        }
    }

    private void subObtenerInfoEmpresa(long process) {
        try {
            BeanGeneric beanGeneric = ((BeanGeneric) getHttpConexion(process).getHttpResponseObject());
            // The response's single value is shown as the information text.
            txvInformacion.setText(beanGeneric.getValue());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subObtenerInfoEmpresa>: " + e.getMessage());
        }
    }

}
