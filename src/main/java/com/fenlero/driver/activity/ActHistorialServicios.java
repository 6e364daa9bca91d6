/*
 * Shows the driver's service history for one period at a time and a detail sheet for a tapped
 * service. subSetControles builds the screen and a reusable bottom-sheet dialog, sets the period
 * title from today (which creates ioCalendar) and starts the download. subAccDesMensaje receives
 * the outcome, fills the RecyclerView or retries once on a server error, and refreshes the title.
 * The previous/next buttons shift ioCalendar by a week or a month and download again. A tapped row
 * is stored in itemSelectedHistServDet, which the detail sheet and the photo screens read.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicio;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpDescargaHistorialServicio;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * The class is passed as both context and listener to AdapterHistorialServicio, so row taps arrive
 * in onItemSelected.
 */
public class ActHistorialServicios extends SDCompactActivity implements OnItemSelectedListener {

    /**
     * viewEmpty, viewLoading and viewMain are switched together by loading(), which leaves only
     * one of them visible.
     */
    @SDBindView(R.id.ahc_layout_empty)
    View viewEmpty;
    @SDBindView(R.id.ahc_layout_loading)
    View viewLoading;
    @SDBindView(R.id.ahc_layout_main)
    View viewMain;
    @SDBindView(R.id.ahsg_txvMonth)
    TextView txvMonth;
    @SDBindView(R.id.ahc_imb_previous)
    View viewPrevious;
    @SDBindView(R.id.ahc_imb_next)
    View viewNext;
    @SDBindView(R.id.ahc_listHistorial)
    RecyclerView rvListHistorial;

    /**
     * This is the process key attached to each history download; subAccDesMensaje checks it before
     * filling the list.
     */
    private final int PROCESS_DESCARGA_HISTORIAL_SERVICIO = 1;
    /**
     * The dialog is built once in subSetControles and reused for every tapped row, so its child
     * views are looked up only once.
     */
    private SDDialogBottomSheet dialogDetalleServicioBuilder;
    private TextView dlgDServicioTxvNombre;
    private TextView dlgDServicioTxvDirOrigen;
    private TextView dlgDServicioTxvDirDestino;
    private TextView dlgDServicioTxvFechaServicio;
    private TextView dlgDServicioTxvTipoServicio;
    private TextView dlgDServicioTxvTotalServicio;
    private TextView dlgDServicioTxvNombreEmpresa;
    private LinearLayout dlgDServicioLyNombre;
    private LinearLayout dlgDServicioLytEstatusLiquidacion;
    private TextView dlgDServicioTxvEstatusLiquidacion;
    private TextView dlgDServicioTxvNroTicket;
    /**
     * Holds the reference date of the shown period. subSetCalendarTittle(true) creates it, the
     * week/month steps shift it, and the download sends it as "fecha".
     */
    private Calendar ioCalendar;
    /**
     * 1 selects the weekly view and 2 the monthly view. It is sent as "tipo". Only the constructor
     * assigns it, so the screen stays weekly.
     */
    private int tipoReporte;

    private TextView dlgDServicioTxvMetodoPago;
    private LinearLayout dlgDServicioLytMetodoPago;
    private LinearLayout dlgDServicioLytNombreEmpresa;
    private LinearLayout dlgDServicioLytNroTicket;

    private TextView lytDServicioTxvNombreEmpresa;
    private LinearLayout lytDServicioTxvDirOrigen;
    private LinearLayout lytDServicioTxvDirDestino;
    private LinearLayout lytDServicioTarifaPLana;


    /**
     * Counts consecutive server errors; every other result resets it to 0, so each new failure
     * streak gets exactly one retry.
     */
    private int cantIntentosErrorServer = 0;
    private Context thisContext;
    /**
     * This is set by onItemSelected. The detail sheet and both photo launches read it, so they
     * must run only after a row has been tapped.
     */
    private BeanHistorialServicioDet itemSelectedHistServDet;
    /**
     * Holds the text colour last picked for the liquidation status.
     */
    int color;

    /**
     * tipoReporte starts at 1, so the first title and request are weekly.
     */
    public ActHistorialServicios() {
        this.thisContext = ActHistorialServicios.this;
        tipoReporte = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by both photo launches, so a successful photo reloads the current
        // period.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            subHttpDescargaHistorialServicio();
        }
    }

    @Override
    public void onItemSelected(Object itemSelected) {
        // The cast assumes the adapter only reports BeanHistorialServicioDet items. setDefaults
        // runs before verDetalleServPreAsig reads the fields.
        itemSelectedHistServDet = (BeanHistorialServicioDet) itemSelected;
        itemSelectedHistServDet.setDefaults();
        verDetalleServPreAsig();
    }

    @Override
    public void subAccDesMensaje(long idConexion) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // Every branch except ERROR_SERVER resets the retry counter.
        switch (this.getIdHttpResultado(idConexion)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
                // Only the history process fills the list. Results tagged with other keys are
                // ignored here.
                if (this.getHttpConexion(idConexion).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                    subLlenarAdapterHistorialServicio(idConexion);
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                // This only logs, and the visible layout is left as it was.
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
                // When there are no services, the alert closes the activity once its button is
                // clicked.
                SDDialog.showAlertDialogListener(this.context,
                        getString(R.string.mp_histo_servicios_no_servicio), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;
            case ERROR_SERVER:
                // Passing the process key lets the retry run the same download again.
                validarContadorError(getHttpConexion(idConexion).getIiProcessKey());
                break;
        }
        // The title is refreshed after every outcome without resetting to today, so it keeps the
        // shifted period.
        subSetCalendarTittle(false);
    }

    @Override
    protected void subSetControles() {
        this.setContentView(R.layout.activity_historial_servicios);
        this.setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        this.setCompactToolbar(R.id.ahs_toolbar, true);
        rvListHistorial.setLayoutManager(new LinearLayoutManager(this));
        // The loading view stays up until setAdapter calls loading(false, size).
        this.loading(true, 0);

        dialogDetalleServicioBuilder = new SDDialogBottomSheet(this, R.layout.dialog_historial_servicio,
                this.getString(R.string.mp_dlg_historial_serv_title));
        View dlgDServicioLyFoto = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFoto);
        // The taxi-directo layout uses its own photo and close controls inside the sheet. Other
        // clients get the dialog's positive (close) and negative (photo) buttons, and
        // subValidatePhotoVale later shows or hides the negative one.
        if (Client.isTaxiDirecto(context)) {
            dlgDServicioLyFoto.setVisibility(View.VISIBLE);
            dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFotoVale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnGoToFotoVale();
                }
            });
            View viewFotoPeaje = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFotoPeaje);
            // The toll photo control is wired only when that parameter is on. Otherwise it is
            // hidden.
            if (Parameters.tomarFotoPeaje(context)) {
                viewFotoPeaje.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fnGoToFotoPeaje();
                    }
                });
            } else {
                viewFotoPeaje.setVisibility(View.GONE);
            }
            dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewCerrar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDetalleServicioBuilder.dismiss();
                }
            });
        } else {
            dlgDServicioLyFoto.setVisibility(View.GONE);
            dialogDetalleServicioBuilder.setPositiveButton(this.getString(R.string.mp_histo_servicios_cerrar),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogDetalleServicioBuilder.dismiss();
                        }
                    });
            dialogDetalleServicioBuilder.setNegativeButton(getString(R.string.mp_histo_servicios_tomar_foto), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnGoToFotoVale();
                }
            });
        }

        lytDServicioTxvDirOrigen = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_dir_o);
        lytDServicioTxvDirDestino = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_dir_d);
        lytDServicioTxvNombreEmpresa = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_title_nombre_empresa);

        dlgDServicioLyNombre = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_nombre);
        dlgDServicioTxvNombre = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nombre);
        dlgDServicioTxvDirOrigen = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_o);
        dlgDServicioTxvDirDestino = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_d);
        dlgDServicioTxvFechaServicio = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_fserv);
        dlgDServicioTxvTipoServicio = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tserv);
        dlgDServicioTxvTotalServicio = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_totals);

        dlgDServicioTxvMetodoPago = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_metodo_pago);
        dlgDServicioLytMetodoPago = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_metodo_pago);

        dlgDServicioTxvNombreEmpresa = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nombre_empresa);
        dlgDServicioLytNombreEmpresa = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_nombre_empresa);

        dlgDServicioTxvNroTicket = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nro_ticket);
        dlgDServicioLytNroTicket = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_nro_ticket);

        dlgDServicioTxvEstatusLiquidacion = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_stu_liquidacion);
        dlgDServicioLytEstatusLiquidacion = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_stu_liquidacion);

        lytDServicioTarifaPLana = dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tarifa_plana);


        // CASO ESPECIAL PARA MOVICAB
        if (Client.isMovicab(context)) {
            dlgDServicioLyNombre.setVisibility(View.VISIBLE);
        } else {
            dlgDServicioLyNombre.setVisibility(View.GONE);
        }


        // In the weekly view one step adds 7 days; otherwise it adds one month. A new download
        // follows either way.
        viewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipoReporte == 1) {
                    subNextPrevWeek(1);
                    subHttpDescargaHistorialServicio();
                } else {
                    subNextPrevMonth(1);
                    subHttpDescargaHistorialServicio();
                }
            }
        });

        viewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipoReporte == 1) {
                    subNextPrevWeek(-1);
                } else {
                    subNextPrevMonth(-1);
                }
                subHttpDescargaHistorialServicio();
            }
        });
        // This order matters: the title call with true creates ioCalendar, which the download
        // reads for "fecha".
        subSetCalendarTittle(true);
        subHttpDescargaHistorialServicio();

        // These visibilities are set once for the dialog and are not changed per item. VETS hides
        // both addresses and shows the payment method; other clients hide the company name and the
        // payment method.
        if (Client.isVETS(context)) {
            lytDServicioTxvDirOrigen.setVisibility(View.GONE);
            lytDServicioTxvDirDestino.setVisibility(View.GONE);
            dlgDServicioLytMetodoPago.setVisibility(View.VISIBLE);
        } else {
            dlgDServicioLytNombreEmpresa.setVisibility(View.GONE);
            dlgDServicioLytMetodoPago.setVisibility(View.GONE);
        }
    }

    /**
     * This opens ActFotoVale for the selected service in toll-photo mode with validation off.
     * Request code 1 makes onActivityResult reload the list.
     */
    private void fnGoToFotoPeaje() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_PEAJE);
        intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", false);
        startActivityForResult(intent, 1);
    }

    /**
     * This opens the same photo screen in voucher mode without the validation flag.
     */
    private void fnGoToFotoVale() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_VALE);
        startActivityForResult(intent, 1);
    }

    /**
     * An empty currency symbol falls back to the default money string. The argument must not be
     * null, because isEmpty is called on it.
     */
    private String getMoney(String mTxtMoney) {
        if (!mTxtMoney.isEmpty()) {
            return mTxtMoney;
        } else {
            return getString(R.string.ms_type_money);
        }
    }

    /**
     * While loading, only the spinner shows. Afterwards, size 0 shows the empty view and size 3
     * shows the main list.
     */
    private void loading(boolean loading, int size) {
        if (loading) {
            viewLoading.setVisibility(View.VISIBLE);
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            if (size > 0) {
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter is replaced only for a non-empty list. With 0 items the old adapter stays
     * attached, but viewMain is hidden, so the empty view is what the user sees.
     */
    private void setAdapter(ArrayList<BeanHistorialServicioDet> lstServ) {
        int size = lstServ.size();
        if (size > 0) {
            AdapterHistorialServicio adapter = new AdapterHistorialServicio(lstServ,
                    this, this);
            rvListHistorial.setAdapter(adapter);
        }
        loading(false, size);
    }

    /**
     * This builds the request from the current driver, the vehicle, ioCalendar formatted by
     * SDDateTime, page "-1" and tipoReporte. The result comes back through subAccDesMensaje tagged
     * with PROCESS_DESCARGA_HISTORIAL_SERVICIO. Any exception is only logged.
     */
    public void subHttpDescargaHistorialServicio() {
        try {
            Log.e("fecha", "" + ioCalendar.getTime());
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> hashParams = new HashMap<>();

            hashParams.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            hashParams.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            hashParams.put("fecha", SDDateTime.convertToString(ioCalendar.getTime(), SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL));
            hashParams.put("pagina", "-1");
            hashParams.put("tipo", String.valueOf(tipoReporte));

            beanGeneric.setValues(hashParams);
            HttpDescargaHistorialServicio hila = new HttpDescargaHistorialServicio(this, beanGeneric,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_HISTORIAL_SERVICIO);
            // execute() starts the request for this activity.
            hila.execute();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "subHttpDescargaHistorialServicio.Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * A null response or a failed cast leaves the list empty, so setAdapter shows the empty view.
     */
    private void subLlenarAdapterHistorialServicio(long idConexion) {
        ArrayList<BeanHistorialServicioDet> lstServ = new ArrayList<>();
        try {
            BeanHistorialServicio beanHistorialServicio = (BeanHistorialServicio) getHttpConexion(idConexion).getHttpResponseObject();
            if (beanHistorialServicio != null)
                lstServ = beanHistorialServicio.getListBeanHistServ();
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + ex.getMessage());
        }

        setAdapter(lstServ);
    }

    /**
     * add is +1 or -1, so it moves one calendar month forward or back.
     */
    private void subNextPrevMonth(int add) {
        ioCalendar.add(Calendar.MONTH, add);
        subSetCalendarTittle(false);
    }

    /**
     * add is +1 or -1. For example, -1 moves the date back 7 days.
     */
    private void subNextPrevWeek(int add) {
        ioCalendar.add(Calendar.DATE, (7 * add));
        subSetCalendarTittle(false);
    }

    /**
     * today=true discards any shifted date and restarts from now.
     */
    private void subSetCalendarTittle(boolean today) {
        if (today) ioCalendar = Calendar.getInstance();

        if (tipoReporte == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
            // The week is the list of days UtilDatetime builds from the reference date and the
            // configured start day. The title joins its first and last entries as "dd MMM - dd
            // MMM".
            List<Calendar> lstDays = UtilDatetime.getDaysFromDayParameters(ioCalendar.getTime(),
                    Parameters.getDiaInicioHistorialServicios(context));
            String txtMonthTittle = sdf.format(lstDays.get(0).getTime()) + " - " +
                    sdf.format(lstDays.get(lstDays.size() - 1).getTime());
            txvMonth.setText(txtMonthTittle);
        } else if (tipoReporte == 2) {
            // The monthly title is the full month name in the default locale, upper-cased.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.getDefault());
            String txtMonthTittle = sdf.format(ioCalendar.getTime());
            txvMonth.setText(txtMonthTittle.toUpperCase());
        }
    }

    /**
     * Voucher payments (paper or electronic) show the photo button when either photo parameter is
     * on. If toll photos are enabled, the button is shown for any payment type.
     */
    private void subValidatePhotoVale() {
        if (Parameters.tomarFotoVale(context) || Parameters.tomarFotoPeaje(context)) {
            if (itemSelectedHistServDet.getIdTipoPago() == TipoPago.VALE || itemSelectedHistServDet.getIdTipoPago() == TipoPago.VALE_ELECTRONICO) {
                dialogDetalleServicioBuilder.showNegativeButton();
            } else {
                dialogDetalleServicioBuilder.hideNegativeButton();
            }

            if (Parameters.tomarFotoPeaje(context)) {
                dialogDetalleServicioBuilder.showNegativeButton();
            }

        } else {
            dialogDetalleServicioBuilder.hideNegativeButton();
        }
    }

    /**
     * With the counter at 0, the first server error increments it and asks HttpController to rerun
     * process ii. A second consecutive error resets it to 0 and shows the error dialog instead.
     */
    private void validarContadorError(int ii) {

        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, ii);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    /**
     * This fills the shared dialog from itemSelectedHistServDet, shows it, then adds the service
     * id to the title and adjusts the photo button.
     */
    private void verDetalleServPreAsig() {
        dlgDServicioTxvNombre.setText(String.valueOf(itemSelectedHistServDet.getNombreCompleto()));
        dlgDServicioTxvDirOrigen.setText(String.valueOf(itemSelectedHistServDet.getDirOrigen()));
        dlgDServicioTxvDirDestino.setText(String.valueOf(itemSelectedHistServDet.getDirDestino()));

        if (Client.isAloTaxi(context)) {
            // The flat-fare row shows only for AloTaxi when the flag equals 1.
            boolean terifa_plana = itemSelectedHistServDet.getFlagTarifaPlana() == 1 ? true : false;
            if (terifa_plana) {
                lytDServicioTarifaPLana.setVisibility(View.VISIBLE);
            } else {
                lytDServicioTarifaPLana.setVisibility(View.GONE);
            }
        } else {
            lytDServicioTarifaPLana.setVisibility(View.GONE);
        }

        try {
            // The value is split on spaces: the time part is cut to its first 5 characters and
            // placed before the date part. For example, a date part followed by "14:30:00" becomes
            // "14:30" plus that date part. If there is no space or the time is shorter than 5
            // characters, the raw value is shown.
            String[] parts = String.valueOf(itemSelectedHistServDet.getDtfecha()).split(" ");
            String fechaHoraAmigable = parts[1].substring(0, 5) + " " + parts[0];
            Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + fechaHoraAmigable);
            dlgDServicioTxvFechaServicio.setText(fechaHoraAmigable);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + ex.getMessage());
            dlgDServicioTxvFechaServicio.setText(itemSelectedHistServDet.getDtfecha());
        }

        // Metodo Pago
        dlgDServicioTxvMetodoPago.setText(TipoPago.subMetodoPagoName(context, itemSelectedHistServDet.getIdTipoPago()));
        dlgDServicioTxvTipoServicio.setText(String.valueOf(itemSelectedHistServDet.getTipoServicio()));
        // The currency symbol (or the default one) is joined directly to the total, which
        // Utilitario formats to 2 decimals.
        dlgDServicioTxvTotalServicio.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol())
                .concat(Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotal(), 2)));

        dlgDServicioTxvNombreEmpresa.setText(itemSelectedHistServDet.getNombreEmpresa());

        // getNroVale must be non-null. A blank voucher number hides the ticket row.
        if (itemSelectedHistServDet.getNroVale().trim().isEmpty()) {
            dlgDServicioLytNroTicket.setVisibility(View.GONE);
        } else {
            dlgDServicioLytNroTicket.setVisibility(View.VISIBLE);
            dlgDServicioTxvNroTicket.setText(itemSelectedHistServDet.getNroVale());
        }

        if (Client.isVETS(context)) {
            // 0 hides the status row, 1 shows a green pending status and 2 shows a red settled
            // status. Any other value leaves the row as the previous item set it.
            switch (itemSelectedHistServDet.getLiquidacion()) {
                case 0:
                    dlgDServicioLytEstatusLiquidacion.setVisibility(View.GONE);
                    break;
                case 1:
                    color = getColor(context, R.color.md_green_700);
                    dlgDServicioTxvEstatusLiquidacion.setTextColor(color);
                    dlgDServicioLytEstatusLiquidacion.setVisibility(View.VISIBLE);
                    dlgDServicioTxvEstatusLiquidacion.setText("Liquidacion pendiente");
                    break;
                case 2:
                    color = getColor(context, R.color.md_red_700);
                    dlgDServicioTxvEstatusLiquidacion.setTextColor(color);
                    dlgDServicioLytEstatusLiquidacion.setVisibility(View.VISIBLE);
                    dlgDServicioTxvEstatusLiquidacion.setText("Liquidado");
                    break;
            }
        } else {
            dlgDServicioLytEstatusLiquidacion.setVisibility(View.GONE);
        }

        // The title is set after show(), and it carries the service id of the tapped row.
        dialogDetalleServicioBuilder.show();
        dialogDetalleServicioBuilder.setTitle(this.getString(R.string.mp_dlg_historial_serv_title)
                .concat(" - ")
                .concat(String.valueOf(itemSelectedHistServDet.getIdServicio())));
        subValidatePhotoVale();
    }


}
