/*
 * Shows a driver's service-earnings summary for one period, with a title naming the period and
 * arrows that step it back or forward. subSetControles builds the screen, creates the reference
 * date through subSetCalendarTittle(true) and sends the first request. Each arrow click moves
 * ioCalendar by a week or a month, refreshes the title and requests again. Responses arrive in
 * subAccDesMensaje, which hands them to subCargarHistorialServicio. That method fills the counts
 * and amounts from the first list entry, or blanks them and offers a retry Snackbar when the list
 * is empty.
 */
package com.fenlero.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicioGanancia;
import com.fenlero.driver.bean.BeanGanancia;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioHistorial;
import com.fenlero.driver.http.HttpDescargaHistorialServicioGanancia;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;

public class ActHistorialServiciosGanancia extends SDCompactActivity implements AdapterHistorialServicioGanancia.OnItemClickListener {

    /**
     * Process key given to each history request and compared with getIiProcessKey() in
     * subAccDesMensaje to recognise its response.
     */
    private final int PROCESS_DESCARGA_HISTORIAL_SERVICIO = 1;

    @SDBindView(R.id.ahsg_imbPrevious)
    View imbPrevious;
    @SDBindView(R.id.ahsg_imbNext)
    View imbNext;

    @SDBindView(R.id.ahsg_txvMonth)
    TextView txvMonth;
    @SDBindView(R.id.ahsg_txvTotalServicios)
    TextView txvTotalServicios;
    @SDBindView(R.id.ahsg_txvCantEfectivo)
    TextView txvCantEfectivo;
    @SDBindView(R.id.ahsg_txvCantVale)
    TextView txvCantVale;
    @SDBindView(R.id.ahsg_txvCantCredito)
    TextView txvCantCredito;

    @SDBindView(R.id.ahsg_txvGananciaEfectivo)
    TextView txvGananciaEfectivo;
    @SDBindView(R.id.ahsg_txvGananciaVale)
    TextView txvGananciaVale;
    @SDBindView(R.id.ahsg_txvGananciaCredito)
    TextView txvGananciaCredito;
    @SDBindView(R.id.ahsg_txvGananciaComision)
    TextView txvGananciaComision;
    @SDBindView(R.id.ahsg_txvTotalProducido)
    TextView txvTotalProducido;

    /**
     * Suffix appended to the weekly title in subSetCalendarTittle; set back to an empty string
     * whenever a response has no rows.
     */
    private String monto = "";
    /**
     * Selects the period handling: 1 steps by weeks and titles with a day range, 2 steps by months
     * and titles with the month name; it is also sent as the tipo request value.
     */
    private int tipoReporte = 1;

    /**
     * Reference date of the shown period; null until subSetCalendarTittle(true) creates it, and
     * read by every request to build the fecha value.
     */
    private Calendar ioCalendar;
    /**
     * Rows of the last non-empty response; only its first element feeds the totals.
     */
    private List<BeanGanancia> listHistory;
    /**
     * This is the Snackbar anchor for the "no data" message: the month title until a navigation
     * button is clicked.
     */
    private View ioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void subAccDesMensaje(long process) {

        Log.i(getClass().getSimpleName(), "subAccDesMensaje.process:[" + process + "] .IdHttpResultado:[" + getIdHttpResultado(process) + "]");

        // The four listed results, success or error, are all routed to the same loader for this
        // process key, which decides from the response body whether to fill or blank the totals.
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
                subCargarHistorialServicio(process);
            }

        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
                subCargarHistorialServicio(process);
            }

        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
                subCargarHistorialServicio(process);
            }

        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
                subCargarHistorialServicio(process);
            }

        }

        // Runs after any result so the title picks up the current monto, which an empty response
        // resets.
        subSetCalendarTittle(false);
    }

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_historial_servicios_ganancia);

        setCompactToolbar(R.id.ag_toolbar, true);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // Next arrow: moves forward one week or one month depending on tipoReporte, then requests
        // the data for the new date.
        imbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tipoReporte == 1) {

                    subNextPrevWeek(1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                } else {

                    subNextPrevMonth(1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                }

            }
        });

        // Previous arrow: the same steps with -1, so a weekly report dated the 15th moves to the
        // 8th before the request is sent.
        imbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tipoReporte == 1) {

                    subNextPrevWeek(-1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                } else {

                    subNextPrevMonth(-1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                }

            }
        });

        // The reset has to come before the request, because subHttpDescargaHistorialServicio reads
        // ioCalendar; with a null calendar it would throw inside its try and send nothing.
        subSetCalendarTittle(true);
        ioView = txvMonth;

        subHttpDescargaHistorialServicio();
    }

    /**
     * Returns the currency symbol from the response, or the ms_type_money string when that symbol
     * is empty.
     */
    private String getMoney(String monto) {

        String money = "";

        if (!monto.isEmpty()) {
            money = monto;
        } else {
            money = getString(R.string.ms_type_money);
        }

        return money;
    }

    /**
     * Empties the count and amount views, so no figures of another period stay on screen.
     */
    private void subLimpiarTotales() {
        // The array names the nine summary views explicitly; a view added to the layout must be
        // listed here to be cleared as well.
        for (TextView txv : new TextView[]{txvTotalServicios, txvCantEfectivo, txvCantVale, txvCantCredito, txvGananciaEfectivo,
                txvGananciaVale, txvGananciaCredito, txvGananciaComision, txvTotalProducido}) txv.setText("");
    }

    /**
     * Fills the summary from a history response: the body is cast to BeanGeneric and its list
     * converted to BeanGanancia. Any exception along the way, such as a failed cast, is logged and
     * leaves the views blank.
     */
    private void subCargarHistorialServicio(long process) {
        try {
            BeanGeneric beanGeneric = ((BeanGeneric) getHttpConexion(process).getHttpResponseObject());
            Log.i(getClass().getSimpleName(), "subCargarHistorialServicio.BeanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");

            List<BeanGanancia> list = Util.getListGenericCast(beanGeneric.getList(), BeanGanancia.class);

            // A null or empty list clears the count and amount views, so no figures of the
            // previous period stay on screen.
            if (list == null || list.size() <= 0) {
                if (listHistory != null)
                    listHistory.clear();
                subLimpiarTotales();

                // The Snackbar is anchored on ioView; its Reintentar action re-sends the request
                // for the same ioCalendar date without moving the period.
                Snackbar snackbar = Snackbar.make(ioView, "No se encontraron servicios para esta fecha", Snackbar.LENGTH_LONG).
                        setActionTextColor(ContextCompat.getColor(this, R.color.background_white)).
                        setAction("Reintentar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subHttpDescargaHistorialServicio();
                            }
                        });
                snackbar.getView().setBackgroundColor(getColor(this, R.color.background_black));
                snackbar.show();
                // Clearing monto here means the title refreshed at the end of subAccDesMensaje
                // carries no suffix.
                monto = "";
            } else {
                // The previous list is emptied before the field is pointed at the new one.
                if (listHistory != null) {
                    listHistory.clear();
                }
                listHistory = list;
                // Only the first row is used; setDefaults runs on it before its getters feed the
                // views.
                BeanGanancia beanGanancia = list.get(0);
                beanGanancia.setDefaults();

                String money = getMoney(beanGanancia.getCurrencySymbol());

                // The efectivo, vale and credit texts put a space after the symbol: with symbol
                // "$" and a total of 12.341 the view shows "$ 12.35".
                String efectivo = money.concat(" ").concat(toString(beanGanancia.getTotalEfectivo()));
                String vale = money.concat(" ").concat(toString(beanGanancia.getTotalVale()));
                String credit = money.concat(" ").concat(toString(beanGanancia.getTotalCredito()));

                txvTotalServicios.setText(String.valueOf(beanGanancia.getTotalServicios()));

                txvCantEfectivo.setText(String.valueOf(beanGanancia.getEfectivo()));
                txvCantVale.setText(String.valueOf(beanGanancia.getVale()));
                txvCantCredito.setText(String.valueOf(beanGanancia.getCredito()));

                txvGananciaEfectivo.setText(efectivo);
                txvGananciaVale.setText(vale);
                txvGananciaCredito.setText(credit);

                // Commission and total-produced texts join the symbol with no space, so "$" and 5
                // give "$5.00".
                txvGananciaComision.setText(money.concat(toString(beanGanancia.getComision())));
                txvTotalProducido.setText(money.concat(toString(beanGanancia.getTotalProducido())));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subCargarHistorialServicio.Exception:[" + e.getMessage() + "]");
            subLimpiarTotales();
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body and starts the download; the response comes back through
     * subAccDesMensaje under PROCESS_DESCARGA_HISTORIAL_SERVICIO.
     */
    private void subHttpDescargaHistorialServicio() {
        try {

            Log.e("fecha", "" + ioCalendar.getTime());

            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<>();
            // Values sent: the current driver id, the reference date formatted with
            // MILITAR_DATE_HOUR_POOL, pagina fixed at "-1", and tipo taken from tipoReporte.
            values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            values.put("fecha", SDDateTime.convertToString(ioCalendar.getTime(), SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL));
            values.put("pagina", "-1");
            values.put("tipo", String.valueOf(tipoReporte));
            beanGeneric.setValues(values);

            new HttpDescargaHistorialServicioGanancia(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_HISTORIAL_SERVICIO).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subHttpDescargaHistorialServicio.Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void subNextPrevMonth(int sum) {
        // Calendar.add carries into the year, so moving back one month from January lands in
        // December of the year before.
        ioCalendar.add(Calendar.MONTH, sum); // next son +, prev son -
        subSetCalendarTittle(false);
    }

    private void subNextPrevWeek(int sum) {
        // Steps seven days per unit, and Calendar.add handles month ends: March 28 plus one week
        // gives April 4.
        ioCalendar.add(Calendar.DATE, sum * 7); // next son +, prev son -
        subSetCalendarTittle(false);
    }

    /**
     * With isReset true, ioCalendar is replaced by the current date and time; with false, the date
     * the arrows have set is kept.
     */
    private void subSetCalendarTittle(boolean isReset) {
        if (isReset) {
            ioCalendar = Calendar.getInstance();
        }
        if (tipoReporte == 1) {
            // Weekly title: the first and last dates of the list UtilDatetime returns for the
            // reference date, formatted "dd MMM" in the device locale, with monto appended. Both
            // ends of the list are indexed, so it must hold at least one element.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            List<Calendar> days = UtilDatetime.getDaysFromNumberWeekDate(ioCalendar.getTime());
            String date = simpleDateFormat.format(days.get(0).getTime()) + " - " + simpleDateFormat.format(days.get(days.size() - 1).getTime());
            txvMonth.setText(String.format("%s%s", date, monto));
        } else if (tipoReporte == 2) {
            // Monthly title: the full month name in the device locale, upper-cased, with no monto
            // appended.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
            String month = simpleDateFormat.format(ioCalendar.getTime());
            txvMonth.setText(month.toUpperCase());
        }

    }

    /**
     * Two decimals, rounded toward positive infinity: 12.341 becomes 12.35, 12.3 becomes 12.30,
     * and -1.239 becomes -1.23.
     */
    private String toString(BigDecimal valor) {
        return valor.setScale(2, RoundingMode.CEILING).toString();
    }

    /**
     * Toggles a history row between two layouts. A click on lytContent gives the compact form:
     * smaller text, detail fields hidden, the total card shown and the shape_hs_items line. A
     * click on any other view restores the full form with shape_hs_items_full.
     */
    @Override
    public void onClick(View v, AdapterHistorialServicioGanancia.HistorialServicioViewHolder holder, BeanServicioHistorial ioBeanServicioHistorial) {
        if (v == holder.lytContent) {
            Log.e(getClass().getSimpleName(), "PRESIONO IR lytContent");

            holder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            holder.txvAnio.setVisibility(View.GONE);
            holder.txvHoraServicio.setVisibility(View.GONE);
            holder.txvIdServicio.setVisibility(View.GONE);
            holder.imvTipoPago.setVisibility(View.GONE);
            holder.txvTipoPago.setVisibility(View.GONE);
            holder.txvMonto.setVisibility(View.GONE);
            holder.lytMonto.setVisibility(View.GONE);

            holder.ly_total_card.setVisibility(View.VISIBLE);

            // getDrawable with a theme argument exists only from API 21 (LOLLIPOP), so older
            // devices use the one-argument form.
            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.shape_hs_items, getTheme()) : getResources().getDrawable(R.drawable.shape_hs_items));
        } else {

            holder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.txvAnio.setVisibility(View.VISIBLE);
            holder.txvHoraServicio.setVisibility(View.VISIBLE);
            holder.txvIdServicio.setVisibility(View.VISIBLE);
            holder.imvTipoPago.setVisibility(View.VISIBLE);
            holder.txvTipoPago.setVisibility(View.VISIBLE);
            holder.txvMonto.setVisibility(View.VISIBLE);
            holder.lytMonto.setVisibility(View.VISIBLE);
            holder.ly_total_card.setVisibility(View.GONE);

            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.shape_hs_items_full, getTheme()) : getResources().getDrawable(R.drawable.shape_hs_items_full));


        }
    }
}
