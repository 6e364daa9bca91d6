/*
 * Shows a driver's SOS coupon summary: the affiliation date and the counts of available and used
 * coupons. subSetControles requests the data, and subAccDesMensaje fills the views from the
 * response or closes the screen on a server error. Both buttons open a child screen for a result
 * under one request code, and a RESULT_OK return fetches the summary again so the counts stay
 * current.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.cupon.ActCanjearCuponesSos;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.http.cupon.HttpCuponesSos;
import com.fenlero.driver.util.UtilClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActCuponesSos extends SDCompactActivity implements View.OnClickListener {

    /**
     * The process key and the request code both equal 1 but never clash: one tags HTTP responses
     * and the other tags activity results.
     */
    private final int PROCESS_CUPONES_SOS = 1;
    private final int REQUEST_ACTUALIZAR_CANTIDAD_CUPONES = 1;
    private int cantIntentosErrorServer = 0;
    /**
     * This starts as an empty instance so the buttons can call setDefaults on it before the first
     * response arrives.
     */
    private CuponesResponse cuponesResponse = new CuponesResponse();

    @SDBindView(R.id.item_btn_mis_cupones)
    View btnMisCupones;
    @SDBindView(R.id.item_btn_canjear_cupon)
    View btnCanjear;

    @SDBindView(R.id.item_fecha_afiliacion)
    TextView item_fecha_afiliacion;
    @SDBindView(R.id.item_cupones_disponibles)
    TextView item_cupones_disponibles;
    @SDBindView(R.id.item_cupones_usados)
    TextView item_cupones_usados;

    @Override
    public void onClick(View v) {
        if (v == btnMisCupones) {
            cuponesResponse.setDefaults();
            Intent intent = new Intent(this, ActMisCuponesSos.class);
            // Both child screens use the same request code, so either one returning RESULT_OK
            // triggers the same refresh.
            startActivityForResult(intent, REQUEST_ACTUALIZAR_CANTIDAD_CUPONES);
        } else if (v == btnCanjear) {
            cuponesResponse.setDefaults();
            Intent intent = new Intent(this, ActCanjearCuponesSos.class);
            startActivityForResult(intent, REQUEST_ACTUALIZAR_CANTIDAD_CUPONES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACTUALIZAR_CANTIDAD_CUPONES: {
                // Only RESULT_OK refreshes; a cancelled child screen leaves the shown values as
                // they were.
                if (resultCode == Activity.RESULT_OK) {
                    subHttpCupones();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
    }

    @Override
    protected void subAccDesMensaje(long lRegKey) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        switch (this.getIdHttpResultado(lRegKey)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (this.getHttpConexion(lRegKey).getIiProcessKey()) {
                    case PROCESS_CUPONES_SOS:
                        llenarDatos(lRegKey);
                        break;
                }
                break;
            case ERROR_NOMSG:
                switch (this.getHttpConexion(lRegKey).getIiProcessKey()) {
                    case PROCESS_CUPONES_SOS:
                        break;
                }
                break;
            // A server error closes the screen, while ERROR_NOMSG leaves it open with whatever it
            // already shows.
            case ERROR_SERVER:
                switch (this.getHttpConexion(lRegKey).getIiProcessKey()) {
                    case PROCESS_CUPONES_SOS:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_cupones_sos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ar_toolbar, true);
        subHttpCupones();
        btnMisCupones.setOnClickListener(this);
        btnCanjear.setOnClickListener(this);
    }

    private void llenarDatos(long lRegKey) {
        cuponesResponse = (CuponesResponse) this.getHttpConexion(lRegKey).getHttpResponseObject();
        cuponesResponse.setDefaults();
        // The counts are padded to two digits, so 7 shows as "07" and 12 stays "12".
        String cuponesDisponibles = cuponesResponse.getCantCuponDisponible() < 10 ? "0" : "";
        String cuponesUsados = cuponesResponse.getCantCuponUsado() < 10 ? "0" : "";
        try {
            String date = cuponesResponse.getAfiliacionFecha();
            // The server date is read as dd-MM-yyyy and shown with the device's default locale for
            // the month name. If it cannot be parsed, the date label keeps its previous text and
            // the counts are still filled.
            Date fechaAfiliacion = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date);
            SimpleDateFormat formatFecha = new SimpleDateFormat("dd 'de' MMMM 'del' yyyy");
            String fecha = formatFecha.format(fechaAfiliacion);
            item_fecha_afiliacion.setText(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        item_cupones_disponibles.setText(cuponesDisponibles + cuponesResponse.getCantCuponDisponible());
        item_cupones_usados.setText(cuponesUsados + cuponesResponse.getCantCuponUsado());
    }

    private void subHttpCupones() {
        // The request is scoped to the current conductor held by the application instance.
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        HttpCuponesSos httpCupSos = new HttpCuponesSos(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CUPONES_SOS);
        httpCupSos.execute();
    }

}
