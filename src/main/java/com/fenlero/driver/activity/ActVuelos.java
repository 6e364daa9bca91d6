/*
 * Searches flights through a filter dialog. The dialog opens when the screen starts and again from
 * the search menu item, and it collects departures or arrivals, national or international origin,
 * destination or origin city, and flight number. On search, the filter and today's date are
 * serialized to JSON into Configuracion.JSON_FILTRO_VUELO, and HttpConsultarVuelos is executed.
 * The response comes back through subAccDesMensaje, is parsed into BeanVuelo and is shown in
 * pages. lstObjectAll holds every result, while lstObjectPart holds the pages already handed to
 * the adapter. loading switches between the loading, list and empty views.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterVuelos;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVuelo;
import com.fenlero.driver.bean.BeanVueloDet;
import com.fenlero.driver.bean.BeanVuelosFiltro;
import com.fenlero.driver.http.HttpConsultarVuelos;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilArray;
import com.fenlero.driver.util.UtilClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

@SuppressWarnings("ALL")
public class ActVuelos extends SDCompactActivity {

    private View viewMain;
    private View viewEmpty;
    private View viewLoading;

    private EditText edtDestino;
    private EditText edtNumeroVuelo;

    private RecyclerView rvListVuelos;
    private AlertDialog dialogFiltroVuelo;

    private AppCompatCheckBox chbNacional;
    private AppCompatCheckBox chbInternacional;

    private RadioGroup rgpVuelos;

    /**
     * Number of flights appended per page, both for the first page and for each load-more step.
     */
    private final int SIZE = 50;
    private AdapterVuelos adapterVuelos;

    /**
     * Backing list shared with AdapterVuelos. It is changed in place, and the matching notifyItem
     * calls must follow each change.
     */
    private ArrayList<BeanVueloDet> lstObjectPart;
    private BeanVuelosFiltro beanVuelosFiltro = new BeanVuelosFiltro();

    /**
     * Starts as an empty list so the dialog's back button and the error path can check its size
     * before any search has completed.
     */
    private ArrayList<BeanVueloDet> lstObjectAll = new ArrayList<>();

    @Override
    public void finish() {

        // edtDestino exists once subSetControles has built the dialog. The keyboard opened from
        // the dialog is closed before the activity goes away.
        Util.subCerrarTecladoEditText(this, edtDestino);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vuelos, menu);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here. It reopens the filter dialog with its fields
        // cleared, and every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.menu_vuelos_search:
                subLanzarDialog ();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void subAccDesMensaje(long mensajeIdHttpConnection) {
        Log.v(getClass().getSimpleName(),"subAccDesMensaje");

        // Only OK results rebuild the list. On any error result the loading view is hidden and
        // the previous list, or the empty view, is shown again.
        if(getIdHttpResultado(mensajeIdHttpConnection) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(mensajeIdHttpConnection) == ConfiguracionLib.EnumServerResponse.OK_NOMSG){
            Log.e(getClass().getSimpleName()," <entro>");
            subLlenarAdapterVuelos(mensajeIdHttpConnection);
        }else{
            loading(false, lstObjectAll.size());
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vuelos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.av_toolbar, true);

        viewMain = findViewById(R.id.av_layout_main);
        viewEmpty = findViewById(R.id.av_layout_empty);
        viewLoading = findViewById(R.id.av_layout_loading);

        rvListVuelos = (RecyclerView)findViewById(R.id.av_listHistorial);
        rvListVuelos.setLayoutManager(new LinearLayoutManager (this));

        // The dialog and its field references must exist before it is shown here, and before
        // subLanzarDialog or subHttpConsultarVuelos use those fields.
        subCreateDialogVuelos();
        dialogFiltroVuelo.show ();
    }

    /**
     * Example: loading(true, 0) shows only the spinner. loading(false, 12) shows the list, and
     * loading(false, 0) shows the empty view. listSize is ignored while isLoading is true.
     */
    private void loading(boolean isLoading, int listSize) {
        if(isLoading){
            viewLoading.setVisibility (View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        }else {
            viewLoading.setVisibility (View.GONE);
            if(listSize > 0){
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            }else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setAdapter (ArrayList<BeanVueloDet> list) {

        int listSize = list.size();
        lstObjectAll = new ArrayList<>();
        // lstObjectAll now refers to the caller's list itself, and lstObjectPart starts over with
        // only the first page, fetched as page number 1.
        lstObjectAll = list;
        lstObjectPart = new ArrayList<>();
        lstObjectPart.addAll(UtilArray.getPage(lstObjectAll, 1, SIZE));
        // With no results, no new adapter is attached. The list view is hidden by loading(false,
        // 0) below, so any earlier adapter is not visible.
        if (listSize > 0) {
            adapterVuelos = new AdapterVuelos(lstObjectPart, rvListVuelos);
            adapterVuelos.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Once every result is shown, further scroll-triggered calls do nothing.
                    if (lstObjectPart.size() == lstObjectAll.size()) return;
                    // A null entry is appended as a placeholder row at the end while the next page
                    // is prepared.
                    lstObjectPart.add(null);
                    adapterVuelos.notifyItemInserted(lstObjectPart.size() - 1);
                    // After a 1000 ms delay on the main thread, the placeholder is removed before
                    // the next page is added, so the size used below counts only real flights.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstObjectPart.remove(lstObjectPart.size() - 1);
                            adapterVuelos.notifyItemRemoved(lstObjectPart.size());

                            // Example with 120 results: 50 shown gives index 1 and page 2 (items
                            // 51–100). Then 100 shown gives page 3, which holds the last 20. Then
                            // 120 equals the total, so the check above stops further loads.
                            int index = lstObjectPart.size() / SIZE;
                            List<BeanVueloDet> paginaVuelos = UtilArray.getPage(lstObjectAll, (index + 1), SIZE);
                            // The start position is taken before addAll so the range notification
                            // covers exactly the newly appended rows.
                            int start = lstObjectPart.size();
                            lstObjectPart.addAll(paginaVuelos);
                            adapterVuelos.notifyItemRangeInserted(start, paginaVuelos.size());
                            // Tells the adapter the load is finished so it can ask for more on the
                            // next scroll.
                            adapterVuelos.setLoaded();
                        }
                    }, 1000);
                    System.out.println("load");
                }
            });
            rvListVuelos.setAdapter(adapterVuelos);
        }
        // Runs for both empty and non-empty results, so the loading view set by the search button
        // is always cleared on a successful response.
        loading(false, listSize);
    }

    private void subCerrarDialog() {
        Util.subCerrarTecladoEditText(this, edtDestino);
        dialogFiltroVuelo.dismiss();
    }

    private void subCreateDialogVuelos() {

        SDDialogBuilder builder = new SDDialogBuilder (this, R.layout.dialog_vuelos, R.string.mp_vuelos_title_vuelo);
        builder.setPositiveButton (getString(R.string.mp_vuelos_buscar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and shows the loading view before the request starts. The view
                // is cleared in subAccDesMensaje.
                subCerrarDialog();
                loading(true, 0);
                subHttpConsultarVuelos();
            }
        });
        builder.setNegativeButton (getString (R.string.mp_vuelos_volver), new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Backing out with no results would leave a blank screen, so the activity closes.
                // If results are present, only the dialog is dismissed and the list stays.
                if(lstObjectAll.isEmpty()){
                    finish();
                }else{
                    subCerrarDialog();
                }
            }
        });
        dialogFiltroVuelo = builder.getAlertDialog();

        rgpVuelos = (RadioGroup) builder.findViewById(R.id.dlg_vuelos_rgp_tipo_vuelo);

        chbNacional = (AppCompatCheckBox) builder.findViewById(R.id.dlg_vuelos_chb_nacional);
        chbInternacional = (AppCompatCheckBox) builder.findViewById(R.id.dlg_vuelos_chb_internacional);

        edtDestino = (EditText) builder.findViewById (R.id.dlg_vuelos_edt_destino_procedencia);
        edtNumeroVuelo = (EditText) builder.findViewById (R.id.dlg_vuelos_edt_vuelo);

        // Sets the departures defaults before any radio change, so a search that never touches the
        // group sends "S" with the Destino hint.
        beanVuelosFiltro.setOperacion("S");
        edtDestino.setHint("Destino");

        rgpVuelos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonItemId) {
                // "S" marks departures and "L" marks arrivals. The text hint switches to match,
                // since the same field holds the destination or the origin.
                if (radioButtonItemId == R.id.dlg_vuelos_rbt_salidas) {
                    beanVuelosFiltro.setOperacion("S");
                    edtDestino.setHint("Destino");
                } else if (radioButtonItemId == R.id.dlg_vuelos_rbt_llegadas) {
                    beanVuelosFiltro.setOperacion("L");
                    edtDestino.setHint("Procedencia");
                }
            }
        });
    }

    private void subHttpConsultarVuelos() {
        try {

            // Example: both boxes or neither box gives an empty origin, meaning no filter. Only
            // international gives "I", and only national gives "N".
            if (chbNacional.isChecked () || chbInternacional.isChecked()) {
                if (chbInternacional.isChecked() && chbNacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("");
                } else if (chbInternacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("I");
                } else if (chbNacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("N");
                }else{
                    beanVuelosFiltro.setOrigen("");
                }
            }else{
                beanVuelosFiltro.setOrigen("");
            }

            // Both texts are sent exactly as typed, so blank fields go out as empty strings.
            beanVuelosFiltro.setDestino (edtDestino.getText().toString());
            beanVuelosFiltro.setVuelo (edtNumeroVuelo.getText().toString());

            // The date uses today in the device's default time zone and is assembled below as
            // yyyy-MM-dd, with day and month two digits each.
            Date todayDate = new java.util.Date();
            DateFormat shortDateFormat2D = new SimpleDateFormat("dd");
            DateFormat shortDateFormat2M = new SimpleDateFormat("MM");
            DateFormat shortDateFormat4Y = new SimpleDateFormat("yyyy");

            String mday = String.valueOf(shortDateFormat2D.format (todayDate));
            String month = String.valueOf(shortDateFormat2M.format(todayDate));
            String year = String.valueOf(shortDateFormat4Y.format (todayDate));

            if(String.valueOf(mday).length () == 2){
                mday = mday;
            }else if(String.valueOf(mday).length () == 1){
                mday = "0"+mday;
            }

            if(String.valueOf(month).length () == 2){
                month = month;
            }else if(String.valueOf(month).length () == 1){
                month = "0"+month;
            }

            beanVuelosFiltro.setFecha(""+year+"-"+month+"-"+mday);
            String jsonBeanVuelosFiltro = BeanMapper.toJson(beanVuelosFiltro);
            // The JSON is written to this shared static field before the request object is created
            // and executed.
            Configuracion.JSON_FILTRO_VUELO = jsonBeanVuelosFiltro;

            Log.v(getClass().getSimpleName(), "<subHttpConsultarVuelos> jsonBeanVuelosFiltro : "+jsonBeanVuelosFiltro);
            HttpConsultarVuelos httpConsultarVuelos = new HttpConsultarVuelos(this);
            httpConsultarVuelos.execute ();

        } catch (Exception ex) {
            // An exception here is only logged, and the loading view shown by the search button
            // stays visible.
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: "+ex.getMessage());
        }

    }

    private void subLanzarDialog() {
        // Text fields and checkboxes are cleared each time the dialog reopens. The radio
        // selection, and the operation stored in beanVuelosFiltro, keep their previous values.
        edtDestino.setText("");
        edtNumeroVuelo.setText("");
        chbNacional.setChecked (false);
        chbInternacional.setChecked (false);
        dialogFiltroVuelo.show();
    }

    private void subLlenarAdapterVuelos(long mensajeIdHttpConnection) {
        BeanVuelo beanVuelo= null;
        ArrayList<BeanVueloDet> arrayVuelos = new ArrayList<> ();

        try{
            // The response object is cast to a JSON string and mapped to BeanVuelo. A parsing
            // exception or a null bean leaves arrayVuelos empty.
            String jsonVuelo = (String) getHttpConexion(mensajeIdHttpConnection).getHttpResponseObject();
            beanVuelo = BeanMapper.fromJson(jsonVuelo, BeanVuelo.class);
            if(beanVuelo != null){
                arrayVuelos = beanVuelo.getResultados();
            }
        }catch(Exception ex){
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterVuelos>: "+ex.getMessage());
        }

        // Always called, even after a parse failure, so the screen leaves the loading state and
        // shows the empty view when nothing was parsed.
        setAdapter(arrayVuelos);
    }
}
