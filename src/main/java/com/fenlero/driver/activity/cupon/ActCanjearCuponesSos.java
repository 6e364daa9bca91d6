/*
 * Lets a driver choose a start and end date, shows the inclusive day count as the number of
 * coupons, and sends a redeem request for that range. subSetControles sets the layout, prepares
 * the success dialog, fills in today's dates and wires the clicks. The two date pickers rewrite
 * the shared calendars and ISO date strings and recount the days. subHttpCanjearCupon builds the
 * request from those strings and tags it with PROCESS_CANJEAR_CUPONES. subAccDesMensaje matches
 * that tag, then shows the success sheet or the error sheet, and accepting the success sheet
 * resets both dates to today.
 */
package com.fenlero.driver.activity.cupon;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.http.cupon.HttpCanjearCupon;
import com.fenlero.driver.util.UtilClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActCanjearCuponesSos extends SDCompactActivity implements View.OnClickListener{

    @SDBindView(R.id.item_toolbar_imb_back)
    View btnBack;
    @SDBindView(R.id.item_btn_canjear_cupon)
    View btnCanjearCupon;

    @SDBindView(R.id.item_fecha_inicio_cupon)
    Button btnFechaInicioCupon;
    @SDBindView(R.id.item_fecha_fin_cupon)
    Button btnFechaFinCupon;

    @SDBindView(R.id.item_total_cupones_solicitados)
    TextView itemTotalCupones_Solicitados;

    @SDBindView(R.id.item_fecha_actual_solicitada)
    TextView itemFechaActualSolicitada;

    private SDDialogBottomSheet dialogCanjearBuilder;
    private SDDialogBottomSheet dialogCanjearInvalidaBuilder;

    private CuponesResponse cuponesResponse;

    /**
     * Process keys for HTTP tasks; subAccDesMensaje compares the key stored on each connection
     * against these.
     */
    private final int PROCESS_CANJEAR_CUPONES = 1, PROCESS_CUPONES_SOS = 2;

    /**
     * Hold the chosen end and start days and bound each other's picker; only year, month and day
     * are overwritten, so the time of day from getInstance stays.
     */
    private Calendar cFin = Calendar.getInstance();
    private Calendar cInicio = Calendar.getInstance();

    /**
     * Scratch values that seed the picker about to open; mes follows Calendar.MONTH, which counts
     * from 0, as DatePickerDialog expects.
     */
    private int dia, mes, ano;
    /**
     * Dates in yyyy-MM-dd form for calculateDays and the request; fechaBotones fills them before
     * any count is taken.
     */
    private String fechaInicio = "", fechaFin = "";

    public DatePickerDialog datePickerDialogInicio;
    public DatePickerDialog datePickerDialogFin;


    @Override
    public void onClick(View v){
        // Views are compared by identity with the bound fields, so only these four views do
        // anything.
        if(v==btnFechaInicioCupon){
            dialogInicio();
        }else if(v==btnFechaFinCupon){
            dialogFin();
        }else if(v==btnCanjearCupon){
            subHttpCanjearCupon();

        }else if(v==btnBack){
            onFinish(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
    }

    @Override
    protected void subAccDesMensaje(long idHttp){
        // The process key is read before the base class handles the message, and it picks the
        // branch for both success and error results.
        int iiProcessKey = getHttpConexion(idHttp).getIiProcessKey();

        super.subAccDesMensaje(idHttp);

        switch(getIdHttpResultado(idHttp)){
            case OK_MSG:
            case OK_NOMSG:

                switch(iiProcessKey){
                    case PROCESS_CANJEAR_CUPONES:
                        // This sheet was built once in dialogExitosamente, and its accept button
                        // resets the dates to today.
                        dialogCanjearBuilder.show();

                        break;
                }

                break;

            case ERROR_NOMSG:
            case ERROR_MSG:
                switch(iiProcessKey){
                    case PROCESS_CANJEAR_CUPONES:
                        // The connection's message is the reply's resultado, or the no-signal / HTTP
                        // error text when no reply was stored; it decides what mensajeRespuesta shows.
                        mensajeRespuesta(getHttpConexion(idHttp).getHttpResponseMessage());
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles(){
        // The layout is set before the helpers below run, because they write into its buttons and
        // text views.
        setContentView(R.layout.activity_canjear_cupones_sos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        dialogExitosamente();
        fechaSolicitud();
        fechaBotones();


        btnFechaInicioCupon.setOnClickListener(this);
        btnFechaFinCupon.setOnClickListener(this);
        btnCanjearCupon.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void onFinish(int resultCode){
        setResult(resultCode, new Intent());
        finish();
    }

    /**
     * Both strings are parsed as midnight UTC, so their difference is an exact multiple of a day.
     * Example: start on the 3rd and end on the 5th gives 2 days, plus 1 for the inclusive count,
     * so 3. The count goes to the total label and is returned; a string that fails to parse leaves
     * its date null, and the subtraction then throws.
     */
    public int calculateDays(){
        Date dateInicio = null;
        Date dateFin = null;
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        dates.setTimeZone(TimeZone.getTimeZone("UTC"));
        int days = 0;

        //Setting dates
        try{
            dateInicio = dates.parse(fechaInicio);
        }catch(ParseException e){
            e.printStackTrace();
        }
        try{
            dateFin = dates.parse(fechaFin);
        }catch(ParseException e){
            e.printStackTrace();
        }
        //Comparing dates
        long difference = dateFin.getTime() - dateInicio.getTime();
        // Milliseconds per day: 24 * 60 * 60 * 1000 = 86,400,000.
        long differenceDates = difference / (24 * 60 * 60 * 1000);

        days = (int) (differenceDates + 1);
        itemTotalCupones_Solicitados.setText(days + "");
        return days;
    }

    /**
     * Built once at setup and shown again after each successful redeem, since subAccDesMensaje
     * calls show on the same instance.
     */
    public void dialogExitosamente(){
        this.dialogCanjearBuilder = new SDDialogBottomSheet(this, R.layout.dialog_cupones_canjear);
        dialogCanjearBuilder.findViewById(R.id.dlg_alerta_aceptar).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                volverdefecto();
                dialogCanjearBuilder.dismiss();
            }
        });
    }

    /**
     * Fresh calendars hold the current instant, and fechaBotones sets both labels and strings to
     * today, so the count goes back to 1.
     */
    public void volverdefecto(){
        cFin = Calendar.getInstance();
        cInicio = Calendar.getInstance();
        fechaBotones();
    }

    public void dialogFin(){
        dia = cFin.get(Calendar.DAY_OF_MONTH);
        mes = cFin.get(Calendar.MONTH);
        ano = cFin.get(Calendar.YEAR);

        // The date-set callback is empty; the date is applied only through the positive button
        // below.
        datePickerDialogFin = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){
                    @Override

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){

                    }
                }, ano, mes, dia);
        datePickerDialogFin.setTitle("");
        // This replaces the dialog's positive button. It reads the picker directly, copies the day
        // into cFin, shows it as "dd MMM yyyy", stores it as yyyy-MM-dd and recounts.
        datePickerDialogFin.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.dialog_aceptar),
                new DatePickerDialog.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which){

                        if(which == DialogInterface.BUTTON_POSITIVE){

                            DatePicker datePicker =
                                    datePickerDialogFin.getDatePicker();

                            cFin.set(Calendar.YEAR, datePicker.getYear());
                            cFin.set(Calendar.MONTH, datePicker.getMonth());
                            cFin.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                            SimpleDateFormat format = new SimpleDateFormat(
                                    "dd MMM yyyy", Locale.getDefault());
                            String stringDate =
                                    format.format(cFin.getTime());

                            btnFechaFinCupon.setText(stringDate);

                            fechaFin = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault()).format(cFin.getTime());

                            calculateDays();

                        }
                    }
                });
        // The earliest end date is the later of now and the start, so the end can come before
        // neither today nor the start day.
        datePickerDialogFin.getDatePicker().setMinDate(Math.max(new Date().getTime(), cInicio.getTimeInMillis()));
        datePickerDialogFin.show();
    }

    public void dialogInicio(){
        dia = cInicio.get(Calendar.DAY_OF_MONTH);
        mes = cInicio.get(Calendar.MONTH);
        ano = cInicio.get(Calendar.YEAR);

        datePickerDialogInicio = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){

                    }
                }, ano, mes, dia);
        datePickerDialogInicio.setTitle("");
        // Same flow as the end picker, but it writes cInicio and fechaInicio.
        datePickerDialogInicio.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.dialog_aceptar),
                new DatePickerDialog.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which){

                        if(which == DialogInterface.BUTTON_POSITIVE){

                            DatePicker datePicker =
                                    datePickerDialogInicio.getDatePicker();

                            cInicio.set(Calendar.YEAR, datePicker.getYear());
                            cInicio.set(Calendar.MONTH, datePicker.getMonth());
                            cInicio.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                            SimpleDateFormat format = new SimpleDateFormat(
                                    "dd MMM yyyy", Locale.getDefault());
                            String stringDate =
                                    format.format(cInicio.getTime());

                            btnFechaInicioCupon.setText(stringDate);

                            fechaInicio = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault()).format(cInicio.getTime());

                            calculateDays();
                        }
                    }
                });

        // The start is limited to today through the current end day, so calculateDays never sees a
        // start after the end when the pickers are used.
        datePickerDialogInicio.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialogInicio.getDatePicker().setMaxDate(cFin.getTimeInMillis());

        datePickerDialogInicio.show();

    }

    /**
     * With both dates set to today, calculateDays gives 0 + 1 = 1.
     */
    public void fechaBotones(){
        String stringDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        String fechaHoyIso = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        btnFechaInicioCupon.setText(stringDate);
        btnFechaFinCupon.setText(stringDate);

        fechaFin = fechaHoyIso;
        fechaInicio = fechaHoyIso;
        calculateDays();
    }

    public void fechaSolicitud(){
        // MMMM gives the full month name, unlike the abbreviated MMM on the date buttons.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        itemFechaActualSolicitada.setText("Fecha de solicitud " + currentDateandTime);
    }

    /**
     * The error sheet is created on first use and reused afterwards; if it is already open, it is
     * dismissed first so it can be refilled and shown again.
     */
    public void mensajeRespuesta(String mensajeRespuesta){
        if(dialogCanjearInvalidaBuilder == null){
            dialogCanjearInvalidaBuilder = new SDDialogBottomSheet(this, R.layout.dialog_cupones_canjear_fecha_invalida);
        }else if(dialogCanjearInvalidaBuilder.isShowing()){
            dialogCanjearInvalidaBuilder.dismiss();
        }

        View dialogVolver = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_alerta_volver);
        View dialogFechaInvalida = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_mensaje_fecha_invalida);
        View dialogMensajeRespuesta = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_mensaje_respuesta);
        TextView dialogTxvRespuesta = (TextView) dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_txv_mensaje_respuesta);

        // An empty message shows the sheet's fixed invalid-date section; any other text is shown
        // in the reply area.
        if(mensajeRespuesta.isEmpty()){
            dialogFechaInvalida.setVisibility(View.VISIBLE);
            dialogMensajeRespuesta.setVisibility(View.GONE);
        }else{
            dialogFechaInvalida.setVisibility(View.GONE);
            dialogMensajeRespuesta.setVisibility(View.VISIBLE);
            dialogTxvRespuesta.setText(mensajeRespuesta);
        }

        // Setting the listener again on each call replaces the previous one, so there is only ever
        // one handler on the button.
        dialogVolver.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialogCanjearInvalidaBuilder.dismiss();
            }
        });
        dialogCanjearInvalidaBuilder.show();
    }

    /**
     * The request carries the same ISO strings the pickers stored, the current driver's id from
     * the application object, and the inclusive day count.
     */
    public void subHttpCanjearCupon(){
        final CanjearCuponRequest canjearCuponRequest = new CanjearCuponRequest();
        canjearCuponRequest.setFechaInicio(fechaInicio);
        canjearCuponRequest.setFechaTermino(fechaFin);
        canjearCuponRequest.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        // calculateDays also refreshes the on-screen total, so the label always matches the count
        // that is sent.
        canjearCuponRequest.setCantCupones(calculateDays());

        // The PROCESS_CANJEAR_CUPONES key given here is what subAccDesMensaje matches when the
        // result arrives.
        HttpCanjearCupon task = new HttpCanjearCupon(this, canjearCuponRequest, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                PROCESS_CANJEAR_CUPONES);
        task.execute();
    }

}
