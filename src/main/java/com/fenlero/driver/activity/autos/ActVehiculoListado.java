/*
 * Fills a RecyclerView with vehicles built locally and switches between loading, list and empty
 * panels to match. Selecting a vehicle stores it in item, fills the single detail dialog with its
 * plate, colour and model, and shows the dialog. The dialog is created lazily on first use.
 * Linking closes this screen and opens ActFragPosicionActual. subAccDesMensaje handles server
 * replies for two process keys, listing and cancelling, and only those keys.
 */
package com.fenlero.driver.activity.autos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.autos.adapter.AdapterVehiculos;
import com.fenlero.driver.activity.autos.bean.BeanVehiculo;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialCarrera;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Lists vehicles. Picking one fills a reusable detail dialog whose positive button links the
 * vehicle and opens the home screen.
 */
public class ActVehiculoListado extends SDCompactActivity implements OnItemSelectedListener
{

    final Context context           = this;
    private View viewMain;
    private View viewEmpty;
    private View viewLoading;
    private RecyclerView rvListReservas;
    /**
     * Process keys compared against getIiProcessKey in subAccDesMensaje; listing is 1 and
     * cancelling is 2.
     */
    private int PROCESS_LISTAR_RESERVAS      = 1;
    private int PROCESS_CANCELAR_RESERVA     = 2;
    private BeanHistorialCarrera historialCarreras;
    /**
     * Built once on the first selection and reused; the three text views below are found through
     * its builder at that time.
     */
    private AlertDialog dialogDetalleReserva;
    private AdapterVehiculos adapterReservas;
    private TextView txtDirOrigen;
    private TextView txtDirDestino;
    private TextView txtDtfechaServicio;
    /**
     * Last selected vehicle, read by subSetearDetallesReserva whenever the dialog is refilled.
     */
    private BeanVehiculo item;
    private Context thisContext = this;
    private static final String TAG = "VISANET";
    private static int REQUEST_CODE_PAYMENT = 4;


    @Override
    protected void subSetControles()
    {
        setContentView(R.layout.activity_vehiculo_listado);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ar_toolbar, false);

        viewMain        = findViewById(R.id.ar_layout_main);
        viewEmpty       = findViewById(R.id.ar_layout_empty);
        viewLoading     = findViewById(R.id.ar_layout_loading);

        rvListReservas  = (RecyclerView) findViewById(R.id.ar_listReserva);
        rvListReservas.setLayoutManager(new LinearLayoutManager(this));

        subHttpListarReservas();
        subLlenarAdapterReservas();
    }

    @Override
    public void subAccDesMensaje(long idHttp)
    {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        if ((getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_MSG) || (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG))
        {
            if (this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_LISTAR_RESERVAS) {
                subLlenarAdapterReservas();
            }
            else if (this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_CANCELAR_RESERVA) {
                subDialogInformationReservaCancel();
            }
        }
        else if ( getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG )
        {
            if (this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_LISTAR_RESERVAS) {
                subLlenarAdapterReservas();
            }
            else if (this.getHttpConexion(idHttp).getIiProcessKey() == PROCESS_CANCELAR_RESERVA) {
                subVolerCancelarServicio();
            }
        }
    }

    /**
     * Three panel states: loading hides both others; otherwise, for example, count 10 shows the
     * list and count 0 shows the empty panel.
     */
    private void loading (boolean isLoading, int count) {
        if (isLoading){
            viewLoading.setVisibility(View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        }
        else {
            viewLoading.setVisibility(View.GONE);
            if (count > 0){
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            }
            else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new adapter is attached only for a non-empty list. For an empty list any earlier adapter
     * stays attached, but the list panel is hidden.
     */
    private void setAdapter(ArrayList<BeanVehiculo> listaReservas) {
        int count = listaReservas.size();
        if (count > 0){
            adapterReservas = new AdapterVehiculos(listaReservas, this);
            rvListReservas.setAdapter(adapterReservas);
        }
        loading(false, count);

    }

    @Override
    public void onItemSelected(Object bean) {
        item = (BeanVehiculo) bean;
        if (dialogDetalleReserva == null) {
            subCreateDialog();
            subSetearDetallesReserva();
            showDialog();
        } else {
            subSetearDetallesReserva();
            showDialog();
        }
    }

    private void showDialog(){
        dialogDetalleReserva.show();
    }

    /**
     * The positive button dismisses the dialog, calls the link method, then starts the home screen
     * and finishes this activity, all in that order on one click.
     */
    private void subCreateDialog(){
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_vehiculo_detalle);
        sdDialogBuilder.setCancelable(true);

        sdDialogBuilder.setPositiveButton(getString(R.string.mp_vehiculo_detalle_dialog_vincular), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetalleReserva.dismiss();
                subHttpVincularVehiculo();
                subGoToActFragPosicionActual();
            }
        });

        sdDialogBuilder.setNegativeButton(getString(R.string.mp_vehiculo_detalle_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetalleReserva.dismiss();
            }
        });

        // Stored before any button can be pressed, since both click handlers dismiss through this
        // field.
        dialogDetalleReserva   = sdDialogBuilder.getAlertDialog();

        txtDirOrigen        = (TextView) sdDialogBuilder.findViewById(R.id.dlg_registro_reservas_dir_o);
        txtDirDestino       = (TextView) sdDialogBuilder.findViewById(R.id.dlg_registro_reservas_dir_d);
        txtDtfechaServicio  = (TextView) sdDialogBuilder.findViewById(R.id.dlg_registro_reservas_fserv);
    }

    /**
     * After the user acknowledges, the selected row is removed and the panels are recomputed:
     * removing the last remaining vehicle leaves count 0 and shows the empty panel.
     * adapterReservas is only set when a non-empty list was loaded.
     */
    private void subDialogInformationReservaCancel()
    {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_vehiculo_detalle_dialog_vinculado), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterReservas.removeSelectedItem();
                loading(false, adapterReservas.getLstBean().size());

            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing ActFragPosicionActual instance;
     * finish() closes this screen either way.
     */
    private void subGoToActFragPosicionActual()
    {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void subHttpListarReservas()
    {
    }

    // Fills the list with sample vehicles
    private void subLlenarAdapterReservas()
    {
        ArrayList<BeanVehiculo> lstResultadoReservas = new ArrayList<>();

        try
        {
            // Builds ten vehicles with ids 0 to 9; for i = 3 the model is "Modelo 3" and the plate
            // "ACM-3PT". Colour is not set here.
            for (int i = 0; i < 10; i++)
            {
                BeanVehiculo item = new BeanVehiculo();
                item.setModelo("Modelo " + i);
                item.setNombre("Nombre " + i);
                item.setPlaca("ACM-" + i + "PT");
                item.setIdVehiculo(i);
                lstResultadoReservas.add(item);
            }
        }
        catch (Exception e)
        {
            Log.e(this.getClass().getSimpleName(),"error <subLlenarAdapterReservas>: "+e.getMessage());
        }

        // Runs even if the loop threw, so any vehicles built before the failure are still shown.
        setAdapter(lstResultadoReservas);
    }

    /**
     * Writes plate, colour and model into fields whose ids carry reservation names; String.valueOf
     * turns a null value into the text "null" instead of throwing.
     */
    private void subSetearDetallesReserva ()
    {
        txtDirOrigen.setText(String.valueOf(item.getPlaca()));
        txtDirDestino.setText(String.valueOf(item.getColor()));
        txtDtfechaServicio.setText(String.valueOf(item.getModelo()));
    }

    /**
     * Shown when the cancel request returns an error without a message; it only informs the user
     * and sends nothing.
     */
    private void subVolerCancelarServicio()
    {
        SDDialog.showAlertDialog(context, getString(R.string.msg_lo_sentimos_intente_nuevamente));
    }

    private void subHttpVincularVehiculo()
    {

    }

}
