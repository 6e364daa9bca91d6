/*
 * A form where a driver registers a new service. The driver picks a company from a spinner,
 * chooses origin and destination zones from autocomplete lists, sets a date and a time with
 * pickers, and types in the amounts. subSetControles starts two requests, one for companies and
 * one for zones, and wires every listener. Each response comes back through subAccDesMensaje,
 * tagged with its process key, and fills either the spinner or both zone lists. Choosing a zone
 * stores its id, locks the field and shows its button, and that button's visibility is the flag
 * recolectarData checks before it asks for confirmation and sends the creation request.
 */
package com.fenlero.driver.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterSpinner;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanSpinner;
import com.fenlero.driver.http.HttpGetEmpresa;
import com.fenlero.driver.http.HttpNuevoServicioConductor;
import com.fenlero.driver.http.HttpObtenerServPorZona;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * The activity is its own click listener, so onClick tells the views apart by comparing references
 * to the bound fields.
 */
public class ActCrearServicio extends SDCompactActivity implements View.OnClickListener {
    //contantes de peticiones
    private final int PROCESS_CREAR_SERVICIO = 2;
    /**
     * Process keys are passed to each HTTP request and read back through getIiProcessKey in
     * subAccDesMensaje to route the response, so every request this screen sends needs a distinct
     * value.
     */
    private final int PROCESS_CONSULTAR_ZONA = 3;
    private final int PROCESS_EMPRESA = 4;
    private final int PROCESS_INFO_EMPRESA = 5;
    //ID ZONAS ORIGEN
    public int idZonaOrigen, idZonaDestino;

    public int idZonaOrigen2, idZonaDestino2;

    //Cordenadas de origen
    double longitud = 0;
    /**
     * These are read from the launching intent's extras in subSetControles, and recolectarData
     * sends them as both the origin and the destination coordinates.
     */
    double latitud = 0;
    /**
     * Only the spinner's selection listener sets this. If the company list never loaded it stays
     * null, and the exception raised when recolectarData reads its id is caught and only logged.
     */
    private BeanSpinner currentEmpresa;
    private List<BeanSpinner> lstEmpresa;
    /**
     * The pickers write these, but recolectarData reads the text of the date and time views
     * instead.
     */
    private String fechaServicio, horaServicio;

    @SDBindView(R.id.filtrocombo_txvc_origen)
    AppCompatAutoCompleteTextView txvcOrigen;

    @SDBindView(R.id.filtrocombo_txvc_destino)
    AppCompatAutoCompleteTextView txvcDestino;

    @SDBindView(R.id.cs_cbEmpresa)
    Spinner cbEmpresa;

    @SDBindView(R.id.cs_edtNumeroVale)
    EditText edtNumeroVale;

    @SDBindView(R.id.cs_edtTarifa)
    EditText edtTarifa;

    @SDBindView(R.id.cs_edtPasajero)
    EditText edtPasajero;

    @SDBindView(R.id.cs_edtPeaje)
    EditText edtPeaje;
    @SDBindView(R.id.cs_edtMontoCourier)
    EditText edtMontoCourier;

    @SDBindView(R.id.cs_edtParqueo)
    EditText edtParqueo;

    @SDBindView(R.id.cs_edtOrdenTrabajo)
    EditText edtOrdenTrabajo;

    @SDBindView(R.id.btn_origen)
    View btnOrigen;

    @SDBindView(R.id.btn_destino)
    View btnDestino;

    @SDBindView(R.id.cs_edtDireccionOrigen)
    EditText edtDireccionOrigen;

    @SDBindView(R.id.cs_edtDireccionDestino)
    EditText edtDireccionDestino;

    @SDBindView(R.id.cs_btnCrearServicio)
    View btnCrearServicio;

    @SDBindView(R.id.cs_btnFechaServicio)
    TextView txvFechaServicio;

    @SDBindView(R.id.cs_btnHoraServicio)
    TextView txvHoraServicio;

    @Override
    public void onClick(View v) {
        if (v == btnCrearServicio) {
            recolectarData();
        } else if (v == txvFechaServicio) {
            subCreateDialogFechaReserva();
        } else if (v == txvHoraServicio) {
            subCreateDialogHoraReserva();
        } else if (v == btnOrigen) {
            subActivarZonaOrigen();
        } else if (v == btnDestino) {
            subActivarZonaDestino();
        }
    }

    @Override
    protected void subAccDesMensaje(long lRegKey) {
        // Results are routed first by outcome and then by the process key of the request that
        // produced them.
        switch (this.getIdHttpResultado(lRegKey)) {
            case OK_MSG:
            case OK_NOMSG:
                Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
                switch (this.getHttpConexion(lRegKey).getIiProcessKey()) {
                    case PROCESS_EMPRESA:
                        subObtenerEmpresa(lRegKey);
                        break;
                    case PROCESS_CREAR_SERVICIO:
                        SDToast.showToastCustom(ActCrearServicio.this, "El servicio fue creado exitosamente");
                        // After a successful creation the form closes, so a second tap cannot
                        // resend the same service.
                        finish();
                        break;
                    case PROCESS_CONSULTAR_ZONA:
                        // One zone response feeds both autocomplete fields, so origin and
                        // destination offer the same list.
                        cargarListaZonaOrigen(lRegKey);
                        cargarListaZonaDestino(lRegKey);
                        break;
                }
                break;
            case ERROR_NOMSG:
            case ERROR_MSG:
                Log.v(this.getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
                switch (this.getHttpConexion(lRegKey).getIiProcessKey()) {
                    // A failed zone query is ignored, so both fields stay without suggestions and
                    // validation keeps blocking creation because no zone can be picked.
                    case PROCESS_CONSULTAR_ZONA:
                        break;
                    case PROCESS_CREAR_SERVICIO:
                        SDToast.showToastCustom(ActCrearServicio.this, "Error al crear el servicio");
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        super.subSetControles();
        setContentView(R.layout.activity_crear_servicio);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aie_toolbar, true);
        // Both requests only start here; their results arrive later through subAccDesMensaje, so
        // the spinner and the zone lists are empty until then.
        subDescargaEmpresa();
        subHttpListarZonas();
        btnCrearServicio.setOnClickListener(this);


        // The touch listeners return false so the touch still reaches the view; their only job is
        // to hide the soft keyboard first.
        cbEmpresa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHide();
                return false;
            }
        });

        txvcOrigen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHide();
                return false;
            }
        });
        txvcDestino.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHide();
                return false;
            }
        });

        // The launching intent must carry a Bundle. Bundle.getDouble returns 0 for a key that is
        // missing, so absent coordinates are sent as 0.
        latitud = getIntent().getExtras().getDouble(Configuracion.KEY_LATITUD);
        longitud = getIntent().getExtras().getDouble(Configuracion.KEY_LONGITUD);

        txvcOrigen.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds BeanDisponiblePorZonasDet items, because cargarListaZonaOrigen
                // builds it over that list, so this cast matches.
                BeanDisponiblePorZonasDet disponiblesPorZonasDet = (BeanDisponiblePorZonasDet) parent.getAdapter().getItem(position);
                idZonaOrigen = disponiblesPorZonasDet.getZona();
                // Disabling the field locks the choice, and the button that becomes visible is
                // both the way to undo it and the marker recolectarData checks.
                txvcOrigen.setEnabled(false);
                btnOrigen.setVisibility(View.VISIBLE);
            }
        });
        txvcDestino.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                BeanDisponiblePorZonasDet disponiblesPorZonasDet = (BeanDisponiblePorZonasDet) parent.getAdapter().getItem(position);
                idZonaDestino = disponiblesPorZonasDet.getZona();
                txvcDestino.setEnabled(false);
                btnDestino.setVisibility(View.VISIBLE);
            }
        });
        cbEmpresa.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lstEmpresa directly, which holds because subObtenerEmpresa
                // builds the spinner adapter over that same list.
                currentEmpresa = lstEmpresa.get(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }

        });
        // Hidden buttons mean no zone has been chosen yet, which is how validation starts out.
        btnOrigen.setVisibility(View.GONE);
        btnDestino.setVisibility(View.GONE);
        txvFechaServicio.setOnClickListener(this);
        txvHoraServicio.setOnClickListener(this);
        btnOrigen.setOnClickListener(this);
        btnDestino.setOnClickListener(this);
    }

    /**
     * The adapter shows the response's zone items. With a threshold of 3, suggestions appear only
     * once three characters are typed. Any failure is only logged, leaving the field without
     * suggestions.
     */
    public void cargarListaZonaDestino(long lRegKey) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) this.getHttpConexion(lRegKey).getHttpResponseObject();
            List<BeanDisponiblePorZonasDet> listDisponiblePorZonas = beanDisponiblesPorZonas.getListDisponiblePorZonas();
            ArrayAdapter<BeanDisponiblePorZonasDet> arrayAdapter = new ArrayAdapter<BeanDisponiblePorZonasDet>(ActCrearServicio.this, android.R.layout.simple_list_item_1, listDisponiblePorZonas);
            txvcDestino.setAdapter(arrayAdapter);
            txvcDestino.setThreshold(3);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <cargarListaZonaDestino>: " + e.getMessage());
        }

    }

    /**
     * This mirrors cargarListaZonaDestino for the origin field and is called with the same
     * response.
     */
    public void cargarListaZonaOrigen(long lRegKey) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) this.getHttpConexion(lRegKey).getHttpResponseObject();
            List<BeanDisponiblePorZonasDet> listDisponiblePorZonas = beanDisponiblesPorZonas.getListDisponiblePorZonas();
            ArrayAdapter<BeanDisponiblePorZonasDet> arrayAdapter = new ArrayAdapter<BeanDisponiblePorZonasDet>(ActCrearServicio.this, android.R.layout.simple_list_item_1, listDisponiblePorZonas);
            txvcOrigen.setAdapter(arrayAdapter);
            txvcOrigen.setThreshold(3);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <cargarListaZonaOrigen>: " + e.getMessage());
        }

    }

    private void message(String message) {
        SDToast.showToastCustom(this, message);
    }

    /**
     * The first failing check shows a single toast and stops, so the driver fixes one field at a
     * time. Optional amounts and addresses are not checked.
     */
    public void recolectarData() {
        try {
            String nroVale = edtNumeroVale.getText().toString();
            String tarifa = edtTarifa.getText().toString();
            String pasajero = edtPasajero.getText().toString();
            String peaje = edtPeaje.getText().toString();
            String parqueo = edtParqueo.getText().toString();
            String otrabajo = edtOrdenTrabajo.getText().toString();
            String fecha = txvFechaServicio.getText().toString();
            String hora = txvHoraServicio.getText().toString();
            String montoCourier = edtMontoCourier.getText().toString();

            if (nroVale.isEmpty()) {
                message("Ingrese el numero de vale");
            } else if (tarifa.isEmpty()) {
                message("Ingrese la tarifa");
            } else if (pasajero.isEmpty()) {
                message("Ingrese el nombre del pasajero");
            } else if (fecha.equals("Seleccionar fecha")) {
                message("Ingrese la fecha del servicio");
            } else if (hora.equals("Seleccionar hora")) {
                message("Ingrese la hora del servicio");
            } else if (btnOrigen.getVisibility() == View.GONE) {
                message("Elija una zona origen");
            } else if (btnDestino.getVisibility() == View.GONE) {
                message("Elija una zona destino");
            } else {
                Double total, costoParqueo, costoPeaje, montoTotalCourier;
                // A fare that is not a valid Java number, for example "12,5", throws
                // NumberFormatException. The catch at the bottom only logs it, so the driver sees
                // no message.
                total = Double.parseDouble(tarifa);
                // Empty optional amounts become 0.0, and a filled one is parsed like the fare.
                costoParqueo = parqueo.isEmpty() ? 0.0 : Double.parseDouble(parqueo);
                costoPeaje = peaje.isEmpty() ? 0.0 : Double.parseDouble(peaje);
                montoTotalCourier = !montoCourier.isEmpty() ? Double.parseDouble(montoCourier) : 0.0;


                String dirOrigen = edtDireccionOrigen.getText().toString();
                String dirdestino = edtDireccionDestino.getText().toString();

                final BeanServicioDet beanServicioDet = new BeanServicioDet();
                beanServicioDet.setNroVale(nroVale);
                beanServicioDet.setZonaOrigen(idZonaOrigen);
                beanServicioDet.setZonaDestino(idZonaDestino);
                beanServicioDet.setTotalServicio(total);

                beanServicioDet.setDirOrigen(dirOrigen);
                beanServicioDet.setDirDestino(dirdestino);

                beanServicioDet.setOrigenLatitud(latitud);
                beanServicioDet.setOrigenLongitud(longitud);
                beanServicioDet.setDestinoLatitud(latitud);
                beanServicioDet.setDestinoLongitud(longitud);

                beanServicioDet.setObservacion(otrabajo);
                // The date is in dd/MM/yyyy from the date picker and the time in HH:mm:59 from the
                // time picker, joined with one space.
                beanServicioDet.setDtfechaServicio(fecha + " " + hora);
                beanServicioDet.setIdTipoPago(1);
                beanServicioDet.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                beanServicioDet.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
                beanServicioDet.setTipoServicio(1);
                // The company id is held as text in BeanSpinner and must parse as an integer.
                beanServicioDet.setIdEmpresa(Integer.parseInt(currentEmpresa.getId()));

                beanServicioDet.setTotalParqueo(costoParqueo);
                beanServicioDet.setTotalPeaje(costoPeaje);

                beanServicioDet.setPasajero(pasajero);
                beanServicioDet.setTotalCourier(montoTotalCourier);

                // Nothing is sent until the driver confirms; cancelling leaves the form as it is.
                SDDialog.showDialogBottomSheetListenerWithCancel(context, "¿Está seguro de los datos ingresados?",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The PROCESS_CREAR_SERVICIO key makes subAccDesMensaje show the
                                // success or error toast for this request.
                                new HttpNuevoServicioConductor(ActCrearServicio.this.context, beanServicioDet, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CREAR_SERVICIO).execute();
                            }
                        });
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <recolectarData>: " + e.getMessage());
        }

    }

    /**
     * This undoes a destination choice: it clears and re-enables the field, opens the keyboard and
     * hides the button so validation treats the zone as unchosen. idZonaDestino keeps its old
     * value until a new item is picked.
     */
    public void subActivarZonaDestino() {
        txvcDestino.setText("");
        txvcDestino.setEnabled(true);
        txvcDestino.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(txvcDestino, InputMethodManager.SHOW_IMPLICIT);
        btnDestino.setVisibility(View.GONE);
    }

    /**
     * This does the same for the origin field and idZonaOrigen.
     */
    public void subActivarZonaOrigen() {
        txvcOrigen.setText("");
        txvcOrigen.setEnabled(true);
        txvcOrigen.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(txvcOrigen, InputMethodManager.SHOW_IMPLICIT);
        btnOrigen.setVisibility(View.GONE);
    }

    private void subCreateDialogFechaReserva() {
        int mYear, mMonth, mDay;
        String strOldDate = this.txvFechaServicio.getText().toString();
        // The initial "Seleccionar fecha" label has 17 characters, so the dialog opens on today. A
        // picked date in dd/MM/yyyy has exactly 10 characters and is split back into day, month
        // and year to reopen on it.
        if (strOldDate.isEmpty() || strOldDate.length() > 10) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] aDate = strOldDate.split("/");
            mDay = Integer.parseInt(aDate[0]);
            // Calendar and DatePickerDialog count months from 0, so the shown month 03 becomes
            // index 2.
            mMonth = Integer.parseInt(aDate[1]) - 1;
            mYear = Integer.parseInt(aDate[2]);
        }
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strDia = "";
                String strMes = "";
                // Day and month are padded to two digits, so day 7 with monthOfYear 2 gives
                // "07/03/" followed by the year.
                if (dayOfMonth < 10) {
                    strDia = "0" + String.valueOf(dayOfMonth);
                } else {
                    strDia = String.valueOf(dayOfMonth);
                }
                if ((monthOfYear + 1) < 10) {
                    strMes = "0" + String.valueOf(monthOfYear + 1);
                } else {
                    strMes = String.valueOf(monthOfYear + 1);
                }
                String strNewDate = strDia + "/" + strMes + "/" + year;
                ActCrearServicio.this.fechaServicio = strNewDate;
                ActCrearServicio.this.txvFechaServicio.setText(strNewDate);
            }
        }, mYear, mMonth, mDay);
        // The picker is capped at the current moment, so future dates cannot be chosen.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * The time dialog opens at the current time from SDDateTime in 24-hour mode. Every time it
     * opens it starts from now, not from a time picked earlier.
     */
    private void subCreateDialogHoraReserva() {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(SDDateTime.getCurrentDate());
        int iHora = newCalendar.get(Calendar.HOUR_OF_DAY);
        int iMinuto = newCalendar.get(Calendar.MINUTE);
        TimePickerDialog dpd = new TimePickerDialog(ActCrearServicio.this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String strHora = hourOfDay < 10 ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                String strMinuto = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
                // Seconds are always set to 59, so 9:05 becomes "09:05:59".
                ActCrearServicio.this.horaServicio = strHora + ":" + strMinuto + ":" + "59";
                ActCrearServicio.this.txvHoraServicio.setText(ActCrearServicio.this.horaServicio);
            }

        }, iHora, iMinuto, true);
        dpd.show();
    }

    /**
     * The response is routed by PROCESS_EMPRESA to subObtenerEmpresa.
     */
    public void subDescargaEmpresa() {
        HttpGetEmpresa httpGetEmpresa = new HttpGetEmpresa(ActCrearServicio.this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EMPRESA);
        httpGetEmpresa.execute();
    }

    public void subHttpListarZonas() {
        try {

            BeanGeneric beanfiltros = new BeanGeneric();
            HashMap<String, String> filtro = new HashMap<>();
            // The zone query is filtered by the ids of the current driver and vehicle, both taken
            // from the application's current conductor.
            filtro.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            filtro.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanfiltros.setValues(filtro);
            // The result comes back through subAccDesMensaje under PROCESS_CONSULTAR_ZONA.
            HttpObtenerServPorZona httpObtenerServPorZona = new HttpObtenerServPorZona(ActCrearServicio.this, PROCESS_CONSULTAR_ZONA, beanfiltros, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.TODOS, ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
            httpObtenerServPorZona.execute();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpListarZonas>: " + e.getMessage());
        }

    }

    private void subObtenerEmpresa(long lRegKey) {
        try {
            // The list is reset first, so if the cast below fails the spinner selection listener
            // indexes an empty list rather than stale data.
            this.lstEmpresa = new ArrayList<BeanSpinner>();
            BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(lRegKey).getHttpResponseObject();
            List<Object> listempresa = beanGeneric.getList();
            List<BeanSpinner> listBeanEmpresa = Util.getListGenericCast(listempresa, BeanSpinner.class);
            this.lstEmpresa = listBeanEmpresa;
            // The adapter is built over lstEmpresa itself, so spinner positions line up with the
            // indexes used in onItemSelected.
            AdapterSpinner adapterSpinnerEmpresa = new AdapterSpinner(this, this.lstEmpresa);
            cbEmpresa.setAdapter(adapterSpinnerEmpresa);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subObtenerEmpresa>: " + e.getMessage());
        }
    }
}
