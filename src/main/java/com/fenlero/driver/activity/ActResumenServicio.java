/*
 * Shows the summary of the service in progress and decides how it ends: the driver either finishes
 * it, moves to the next stored destination or creates a new open destination. On setup the service
 * is loaded from the local database, and the destination is sent to the server, after a manual
 * fare for calculation forms 2 and 3. The fare reply shows the total, marks the current
 * destination done and checks for a pending one. The buttons lead through GPS checks, an optional
 * dispatched-users dialog and an extra-amounts dialog, then to a state update whose reply picks
 * the next step. beanServicioOferta, the dispatched-user list and the two destination flags carry
 * state between these asynchronous steps.
 */
package com.fenlero.driver.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.Alarma.AlarmaTiempo;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarEstado;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActResumenServicio extends SDCompactActivity {

    /**
     * Process keys go out with each HTTP request and come back through getIiProcessKey, so
     * subAccDesMensaje, subVolverAConsultar and the server-error retry can tell the replies apart;
     * each key must stay distinct.
     */
    private final int PROCESS_ACTUALIZAR_ESTADO_CONTACTO = 4;
    private final int PROCESS_GUARDAR_NUEVO_DESTINO = 2;
    private final int PROCESS_VER_TOTAL_DESTINO = 1;

    @SDBindView(R.id.ars_txvMonto)
    TextView txvMonto;
    @SDBindView(R.id.ars_txvTipoServicio)
    TextView txvTipoServicio;
    @SDBindView(R.id.ars_txvPago)
    TextView txvTipoPago;
    @SDBindView(R.id.ars_btnTerminarServicio)
    Button btnTerminarServicio;
    @SDBindView(R.id.ars_txvNumeroServicio)
    TextView txvNumeroServicio;
    @SDBindView(R.id.ars_btnCrearNuevoDestino)
    Button btnCrearNuevoDestino;
    @SDBindView(R.id.ars_fabMensajeOperador)
    View fabMensajeOperador;
    @SDBindView(R.id.ars_fabRefrescarMonto)
    SDFloatingActionButton ars_fabRefrescarMonto;
    @SDBindView(R.id.ars_txvOrigen)
    TextView txvOrigen;
    @SDBindView(R.id.ars_txvDestino)
    TextView txvDestino;
    @SDBindView(R.id.ars_txvNombreCliente)
    TextView txvNombreCliente;
    @SDBindView(R.id.ars_txvMontoTotal)
    TextView txvMontoTotal;
    @SDBindView(R.id.ars_txvMoneyTotal)
    TextView txvMoneyTotal;
    @SDBindView(R.id.ars_txv_tarifa_plana)
    TextView txvTarifaPlana;
    @SDBindView(R.id.ars_txvMontoMoneda)
    TextView txvMontoMoneda;
    @SDBindView(R.id.ars_lytNombreCliente)
    LinearLayout lytNombreCliente;
    @SDBindView(R.id.ars_lytIngreseMonto)
    LinearLayout lytIngreseMonto;
    @SDBindView(R.id.ars_crvMonto)
    View crvMonto;
    @SDBindView(R.id.ars_edtIngreseMonto)
    EditText edtIngreseMonto;
    @SDBindView(R.id.ars_toolbar)
    Toolbar arsToolbar;

    //Dialogo de montos tarifas (recarga automatica)
    private AlertDialog dlgMontoTarifa;
    private EditText dlgMT_edtMontoTarifa;
    private TextView dlgMt_txvSimbolo;

    // DIALOGO DE MONTOS ADICIONALES
    private AlertDialog dlgMontosAdicionales;
    private EditText dlgMA_edtMontoParqueo, dlgMA_edtMontoPeaje, dlgMA_edtMontoOtros;
    private LinearLayout dlgMA_lyMontoPeaje, dlgMA_lyMontoParqueo, dlgMA_lytMontosAdicionales;
    private TextView dlgMA_txvTitulo, dlgMA_txvMensaje;

    private BeanDestino beanDestinoPrecargado;
    /**
     * Counts server errors in a row; 0 means the next ERROR_SERVER is retried once, and any OK or
     * ERROR reply puts it back to 0.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * True when the database holds a further destination for this service, set by
     * subVerificarSiguienteDestino; it turns the finish button and the extra-amounts dialog into
     * the move-to-next-destination path.
     */
    private Boolean destinosPreCargados = false;
    /**
     * Chooses what a successful state-update reply does: true creates a new destination on the
     * server, false moves to the preloaded one; every caller of subHttpActualizarEstadoContacto
     * sets it just before the call.
     */
    private boolean flagNuevoDestinoCreado = false;
    private BeanServicioOferta beanServicioOferta;
    /**
     * Users chosen in the dispatch dialog, kept as JSON under "key_NumeroDNIArrayValue" so they
     * survive between screens; they are sent with the state update and stored for the final
     * summary.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();
    /**
     * Amount typed by the driver for service type 7; read again in fnGoToResumenServicioFinal as
     * the total to pay.
     */
    private double montoIngresadoTaximetro = 0;
    private Context thisContext = this;
    /**
     * Reused for every new-destination attempt: subHttpGuardarNuevoDestino fills it for the
     * request and subActualizarNuevoDestino adds the server id and number before saving it
     * locally.
     */
    private BeanDestino beanDestinoNuevo = new BeanDestino();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mantener la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // beanServicioOferta is read below, so this needs subSetControles to have loaded the
        // service first; if that load fails the field stays null.
        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
        Log.e(getClass().getSimpleName(), "Servicio , tipo servicio " + beanServicioOferta.getTipoServicio());
        // Type 8 can never add a destination, so the button is also disabled, not just hidden;
        // subVerificarSiguienteDestino applies the same rule when it sets visibility again after
        // the fare reply.
        if (beanServicioOferta.getTipoServicio() == 8) {
            btnCrearNuevoDestino.setVisibility(View.GONE);
            btnCrearNuevoDestino.setEnabled(false);
        }

        // Applied after the type check so the parameter hides the button whatever the service
        // type.
        if (Parameters.desactivarContinuarServicio(context)) {
            btnCrearNuevoDestino.setVisibility(View.GONE);
        }
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Routes each HTTP reply first by result kind and then by the process key that the request
        // carried.
        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                // Any reply that reached the server clears the error counter, so the next server
                // failure gets its one retry again.
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(idHttp).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        // The fare reply carries a BeanDestino; showing it also triggers marking
                        // the current destination and looking for the next one.
                        BeanDestino beanDestino = (BeanDestino) getHttpConexion(idHttp).getHttpResponseObject();
                        subMostrarTarifa(beanDestino);
                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        subActualizarNuevoDestino(idHttp);
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        subValidarRespBeanVerifServ(idHttp);
                        break;

                }
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                break;
            // On an error without a built-in message, the result text of the reply is shown and
            // the driver can repeat the same request; the reply is cast to BeanServicio only for
            // the state update, because that request returns that type.
            case ERROR_NOMSG:
                Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(idHttp).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        subVolverAConsultar(PROCESS_VER_TOTAL_DESTINO, ((BeanDestino) getHttpConexion(idHttp).getHttpResponseObject()).getResultado());

                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        subVolverAConsultar(PROCESS_GUARDAR_NUEVO_DESTINO, ((BeanDestino) getHttpConexion(idHttp).getHttpResponseObject()).getResultado());
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        subVolverAConsultar(PROCESS_ACTUALIZAR_ESTADO_CONTACTO, ((BeanServicio) getHttpConexion(idHttp).getHttpResponseObject()).getResultado());
                        break;
                }
                break;
            case ERROR_SERVER:
                // Server failures go through the counter: the first is retried, the second in a
                // row shows the error dialog.
                validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_resumen_servicio);
        setStatusBarDark(false);

        // Order matters: the service must be loaded before its data is shown and before the fare
        // dialog is built, since both read beanServicioOferta.
        subCargarServicio();
        subCargarDatosServicio();
        subCreateDialogMontoTarifa();

        // Formas de calculo 2 y 3 piden la tarifa manualmente antes de actualizar el destino
        if ("2".equals(beanServicioOferta.getFormaCalculo()) || "3".equals(beanServicioOferta.getFormaCalculo())) {
            subShowDialogMontoTarifa();
        } else
            subHttpActualizarDestino();

        // Lets the driver enter the fare again; the button is made visible only for calculation
        // form 2 in subMostrarTarifa.
        ars_fabRefrescarMonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMontoTarifa();
            }
        });

        // Built here so the extra-amount fields exist before the finish button can open the
        // dialog.
        subCreateDialogMontosAdicionales();
        subPreValidacionIngreseMonto();
        fabMensajeOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGoToMessageOperador();
            }
        });
        btnCrearNuevoDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while GPS is off; the check is assumed to warn the driver
                // itself.
                if (Util.verificaGPSActivoActivity(context)) {
                    // For companies that use dispatching, the saved user list is loaded into the
                    // dialog first, so earlier choices are shown again; an empty saved value keeps
                    // the list in memory as it is.
                    if (UtilClient.fnIfClientShowDespacho(context, beanServicioOferta.getIdEmpresa())) {
                        String usersDespachados = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
                        if (!usersDespachados.isEmpty()) {
                            Type lstUsuarios = new TypeToken<ArrayList<BeanGeneric>>() {
                            }.getType();
                            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usersDespachados, lstUsuarios);
                        }
                        new AlertDialogUserDispatched(context, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                            @Override
                            public void sendResultDialog(List<BeanGeneric> lstUsuarios) {
                                // The choice is saved before going on, so a reload by
                                // subCargarServicio or a later screen sees the same users.
                                lstUsuariosDespachar = lstUsuarios;
                                SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", BeanMapper.toJson(lstUsuarios));
                                subDialogConfirmNuevoDestino();
                            }
                        }, lstUsuariosDespachar).show();
                    } else subDialogConfirmNuevoDestino();
                }
            }
        });
        // Same dispatch step as the new-destination button, but it ends in subValidarIngreseMonto,
        // which picks the finish path by service type.
        btnTerminarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.verificaGPSActivoActivity(context)) {
                    if (UtilClient.fnIfClientShowDespacho(context, beanServicioOferta.getIdEmpresa())) {
                        String usersDespachados = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
                        if (!usersDespachados.isEmpty()) {
                            Type lstUsuarios = new TypeToken<ArrayList<BeanGeneric>>() {
                            }.getType();
                            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usersDespachados, lstUsuarios);
                        }
                        new AlertDialogUserDispatched(context, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                            @Override
                            public void sendResultDialog(List<BeanGeneric> lstUsuarios) {
                                lstUsuariosDespachar = lstUsuarios;
                                SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", BeanMapper.toJson(lstUsuarios));
                                subValidarIngreseMonto();
                            }
                        }, lstUsuariosDespachar).show();
                    } else subValidarIngreseMonto();
                }
            }
        });
        // One client configuration shows the number in the layout text, the rest in the toolbar,
        // for example "<label> - 1520" with subtitle.
        if (Client.isBlackCab(this))
            txvNumeroServicio.setText(String.format("%s - %s", getString(R.string.mp_res_servicio_numero_servicio), String.valueOf(beanServicioOferta.getIdServicio())));
        else {
            arsToolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            arsToolbar.setSubtitle(getString(R.string.mp_res_servicio_title));
            setCompactToolbar(arsToolbar, false);
        }
        // Hidden for all services although subCargarDatosServicio fills the name text.
        lytNombreCliente.setVisibility(View.GONE);
    }

    /**
     * Normaliza los montos de parqueo y peaje y pasa al resumen final.
     */
    private void dialogMontosAdicionalesContinuar() {

        // Rewrites empty fields as 0.00 and other values to two decimals before they are read.
        // Text that is not a number, such as a lone ".", is rejected here with a message.
        try {
            // Only parking and toll are normalized here; the other amount is read raw in
            // fnGoToResumenServicioFinal, where bad text falls into its catch.
            setDefaultValue(dlgMA_edtMontoParqueo);
            setDefaultValue(dlgMA_edtMontoPeaje);
        } catch (NumberFormatException e) {
            SDToast.showToastCustom(context, "Debe ingresar un monto válido");
            return;
        }

        // Reached with the fields already rewritten, for example "" as "0.00" and "4.5" as "4.50".
        fnGoToResumenServicioFinal();
    }

    /**
     * Clears the activities above the position screen and closes this one, so the driver cannot
     * come back to a service that is no longer valid.
     */
    private void fnGoToFragPosicionActual() {
        Intent intento = new Intent(context, ActFragPosicionActual.class);
        intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intento);
        finish();
    }

    private void fnGoToResumenServicioFinal() {
        // Builds the extra-amount summary; the total to pay is set only for type 7, the only type
        // where the driver types the amount.
        BeanResumenServicio beanResumenServicio = new BeanResumenServicio();
        String montoParqueo = dlgMA_edtMontoParqueo.getText().toString();
        String montoPeaje = dlgMA_edtMontoPeaje.getText().toString();
        String montoOtros = dlgMA_edtMontoOtros.getText().toString();

        try {
            if (beanServicioOferta.getTipoServicio() == 7)
                beanResumenServicio.setTotalPagar(montoIngresadoTaximetro);

            // Empty fields count as 0.0; text that is not a number throws and lands in the catch,
            // which shows the amounts error and stays on this screen.
            if (montoParqueo.isEmpty())
                beanResumenServicio.setTotalParqueo(0.0);
            else
                beanResumenServicio.setTotalParqueo(Double.valueOf(montoParqueo));

            if (montoPeaje.isEmpty())
                beanResumenServicio.setTotalPeaje(0.0);
            else
                beanResumenServicio.setTotalPeaje(Double.valueOf(montoPeaje));

            if (montoOtros.isEmpty())
                beanResumenServicio.setTotalOtro(0.0);
            else
                beanResumenServicio.setTotalOtro(Double.valueOf(montoOtros));

            // The same JSON is stored in preferences and passed as an extra, so the final screen
            // can read it either way.
            String montoAdicionalJSon = BeanMapper.toJson(beanResumenServicio);
            SDPreference.fnWrite(this, "MontoResumenServicio", montoAdicionalJSon);

            // Captures service, current destination and dispatched users for the final screen
            // under "PREFERENCE_KEY_DESPACHO_DESTINO".
            BeanServActEstadoWithUsers beanDespacharDestino = new BeanServActEstadoWithUsers();
            beanDespacharDestino.setIdServicio(beanServicioOferta.getIdServicio());
            beanDespacharDestino.setIdDestino(beanServicioOferta.getIdDestino());
            beanDespacharDestino.setUsuarios(lstUsuariosDespachar);
            String json = BeanMapper.toJson(beanDespacharDestino);
            SDPreference.fnWrite(this, "PREFERENCE_KEY_DESPACHO_DESTINO", json);

            Intent intent = new Intent(context, ActResumenServicioFinal.class);
            intent.putExtra("MontosAdicionales", montoAdicionalJSon);
            intent.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", json);
            Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " + montoAdicionalJSon);
            Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " + json);
            // This screen is closed because back is blocked and the flow continues only forward.
            finish();
            startActivity(intent);

        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_montos));
            Log.e(getClass().getSimpleName(), "ERROR <fnGoToResumenServicioFinal>: " + e.getMessage());
        }
    }

    /**
     * An empty currency symbol falls back to the default money string; value must not be null.
     */
    private String getMoney(String value) {
        if (!value.isEmpty()) return value;

        return getString(R.string.ms_type_money);
    }

    private void setAlarm() {
        // A value of 0 sets no alarm; for example 5 gives 1000 * 60 * 5 = 300000 ms after the
        // current elapsed time.
        int minutos = beanServicioOferta.getAlertaEsperaCliente();
        // Activar Alarma
        if (minutos != 0) {
            AlarmManager mgrAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            long intervalo = 1000 * 60 * minutos;
            long momentoDisparo = SystemClock.elapsedRealtime() + intervalo;
            Intent intentAlarm = new Intent(this, AlarmaTiempo.class);
            // Request code 0 and the same intent each time, so a new call refers to the same
            // broadcast that AlarmaTiempo receives.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the alarm does not
            // depend on wall-clock changes.
            mgrAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, momentoDisparo, pendingIntent);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
        }
    }

    private void setDefaultValue(EditText editText) {
        String value = editText.getText().toString();
        // Empty text is taken as 0; text such as "." throws NumberFormatException, which
        // dialogMontosAdicionalesContinuar catches.
        double result = value.equals("") ? 0 : Double.parseDouble(editText.getText().toString());
        editText.setText(Utilitario.fnFormatDecimal(result, 2));
    }

    /**
     * Moves the service on to the stored next destination: the old destination becomes the new
     * origin and the preloaded one becomes the destination.
     */
    private void subActualizarDestinoPreCargado() {
        Intent intento = new Intent(context, ActFragServicioCurso.class);
        try {

            // The dispatched users belong to the destination just closed, so the saved list is
            // cleared for the next one.
            SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
            beanServicioOferta.setIdDestino(beanDestinoPrecargado.getIdDestino());
            beanServicioOferta.setMultidestino(Configuracion.SERVICIO_MULTIDESTINO_TRUE);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            beanServicioOferta.setDirDestino(beanDestinoPrecargado.getDirDestino());
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setDestinoLatitud(beanDestinoPrecargado.getDestinoLat());
            beanServicioOferta.setDestinoLongitud(beanDestinoPrecargado.getDestinoLong());
            beanServicioOferta.setDirDestinoNumero(beanDestinoPrecargado.getDirDestinoNumero());
            beanServicioOferta.setDirOrigenNumero(beanDestinoPrecargado.getDirOrigenNumero());
            beanServicioOferta.setRefDestino(beanDestinoPrecargado.getReferencia());
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setFlagEstado(4);
            String fecha = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(fecha);

            DaoMaestros daoMaestros = new DaoMaestros(context);
            Log.i(getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));
            // The second DAO call runs only when the first returns false, so saving the service
            // alone is enough to go on.
            if (daoMaestros.fnActualizarServicioUOferta(beanServicioOferta) || daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {

                intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intento);
                finish();
                // The waiting alarm is set only for one client configuration, after the screen
                // switch has been requested.
                if (Client.isAloTaxi(context)) setAlarm();

            } else SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_guardar));
        } catch (Exception e) {
            // Any exception, including a missing preloaded destination, ends here with the
            // no-coordinates message and no screen change.
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_no_coordenadas));
        }
    }

    /**
     * Runs after the server has created the new destination; it saves it locally and reopens the
     * in-progress screen with an open destination.
     */
    private void subActualizarNuevoDestino(long idHttp) {
        Intent intento = new Intent(context, ActFragServicioCurso.class);
        BeanDestino beanDestino = (BeanDestino) getHttpConexion(idHttp).getHttpResponseObject();

        try {

            SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
            // The server id is copied into both the new destination and the service, so the local
            // rows point to the same destination.
            beanDestinoNuevo.setIdDestino(beanDestino.getIdDestino());
            beanServicioOferta.setIdDestino(beanDestino.getIdDestino());
            beanServicioOferta.setMultidestino(Configuracion.SERVICIO_MULTIDESTINO_TRUE);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            // The new destination has no address yet, so it shows the not-defined text and keeps
            // the current coordinates.
            beanServicioOferta.setDirDestino(getString(R.string.mp_res_servicio_no_definido));
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setFlagEstado(5);
            String fecha = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(fecha);
            beanServicioOferta.setDirOrigenNumero("");
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setRefDestino("");

            DaoMaestros daoMaestros = new DaoMaestros(context);
            Log.i(getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));
            // Local numbering follows on from the last stored number, for example last 2 gives the
            // new destination number 3.
            int numDestino = daoMaestros.fnObtenerUltimoNumeroDestino(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO numDestino:" + numDestino);
            beanDestinoNuevo.setNumeroDestino(numDestino + 1);
            // All three saves must succeed in this order; the first false skips the rest and shows
            // the save error.
            if (daoMaestros.fnActualizarServicioUOferta(beanServicioOferta) &&
                    daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino()) &&
                    daoMaestros.fnGrabarDestino(beanDestinoNuevo)) {
                intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intento);
                finish();

            } else SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_guardar));
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_no_coordenadas));
        }
    }

    private void subCargarDatosServicio() {
        txvOrigen.setText(String.valueOf(beanServicioOferta.getDirOrigen()));
        txvNombreCliente.setText(String.valueOf(beanServicioOferta.getNombreCompleto()));
        txvDestino.setText(String.valueOf(beanServicioOferta.getDirDestino()));
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, beanServicioOferta.getTipoServicio()));
        txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        // The flat-fare label shows only when the parameter is on and the service flag is 1; every
        // other case hides it.
        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1)
                txvTarifaPlana.setVisibility(View.VISIBLE);
            else txvTarifaPlana.setVisibility(View.GONE);
        } else txvTarifaPlana.setVisibility(View.GONE);
    }

    /**
     * Reloads the dispatched users and the service from local storage; it is also called again
     * before each retry in subVolverAConsultar.
     */
    private void subCargarServicio() {
        try {
            String usersDespachados = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
            if (!usersDespachados.isEmpty()) {
                Type lstUsuarios = new TypeToken<ArrayList<BeanGeneric>>() {
                }.getType();
                lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usersDespachados, lstUsuarios);
            }
            DaoMaestros daoMaestro = new DaoMaestros(context);
            // Any exception is only logged, so beanServicioOferta keeps its previous value, null
            // on the first load.
            beanServicioOferta = daoMaestro.fnAllServicio_ex1();
            String json = BeanMapper.toJson(beanServicioOferta);
            Log.v(getClass().getSimpleName(), "[******beanServicioOferta*******]" + json);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Steps parking by 0.5: "1.00" plus gives "1.50", "0.30" minus gives 0 instead of -0.20;
     * increases have no upper bound here.
     */
    private void subConfigParqueo(boolean isPositive) {

        String montoString = dlgMA_edtMontoParqueo.getText().toString();
        double cantidad = montoString.equals("") ? 0 : Double.parseDouble(montoString);
        double result = isPositive ? cantidad + 0.5 : cantidad - 0.5;
        if (!isPositive) result = result <= 0 ? 0 : result;
        dlgMA_edtMontoParqueo.setText(Utilitario.fnFormatDecimal(result, 2));
    }

    private void subConfigPeaje(boolean isPositive) {

        String montoString = dlgMA_edtMontoPeaje.getText().toString();
        double cantidad = montoString.equals("") ? 0 : Double.parseDouble(montoString);
        // The decrease is worked out before the branch and used only when isPositive is false.
        double result = cantidad - 0.5;

        // Examples: "" or "0" plus gives "3.00", "3.00" plus gives "3.50", "3.00" minus gives
        // "2.50", "0.30" minus gives "0.00".
        if (isPositive) {
            // El primer incremento parte de 3
            if (cantidad == 0) cantidad = cantidad + 3;
            else cantidad = cantidad + 0.5;

        } else {
            result = result <= 0 ? 0 : result;
            cantidad = result;
        }
        dlgMA_edtMontoPeaje.setText(Utilitario.fnFormatDecimal(cantidad, 2));
    }

    private void subCreateDialogMontoTarifa() {

        // Fare entry dialog, used at start for forms 2 and 3 and from the refresh button; it has
        // only an accept button.
        SDDialogBuilder montosDialog = new SDDialogBuilder(context, R.layout.dialog_montos_tarifa, R.string.mp_res_servicio_montos_tarifa);
        montosDialog.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String monto = dlgMT_edtMontoTarifa.getText().toString();

                // An empty fare keeps the dialog open with a message.
                if (monto.isEmpty()) {
                    SDToast.showToastCustom(context, "Debe ingresar una tarifa válida");
                } else {
                    dlgMontoTarifa.dismiss();
                    //Actualizando en el local
                    double montoActual = Double.parseDouble(monto);
                    // The fare is stored in memory and in the database before the request, because
                    // subHttpActualizarDestino reads it from beanServicioOferta.
                    beanServicioOferta.setMonto(montoActual);

                    DaoMaestros daoMaestros = new DaoMaestros(context);
                    daoMaestros.fnActualizarTarifa(montoActual);

                    subHttpActualizarDestino();
                }
            }
        });

        dlgMT_edtMontoTarifa = (EditText) montosDialog.findViewById(R.id.dmt_edtMontoTarifa);
        dlgMt_txvSimbolo = (TextView) montosDialog.findViewById(R.id.dmt_txv);
        // Prefilled with the service total and currency symbol read when the dialog is built.
        dlgMT_edtMontoTarifa.setText(String.valueOf(beanServicioOferta.getTotalServicio()));
        dlgMt_txvSimbolo.setText(beanServicioOferta.getCurrencySymbol());
        dlgMontoTarifa = montosDialog.getAlertDialog();

    }

    private void subCreateDialogMontosAdicionales() {

        // One dialog serves two purposes: extra amounts before finishing, or confirming the move
        // to a preloaded destination, as set up by subShowDialogMontosAdicionales.
        SDDialogBuilder sdDialogo = new SDDialogBuilder(thisContext, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);
        sdDialogo.setPositiveButton(getString(R.string.mp_res_servicio_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For one client configuration, toll and parking must each be under 100, for
                // example 99.50 passes and 100 shows the too-high message and keeps the dialog
                // open; empty fields count as 0.
                if (Client.isAloTaxi(context)) {
                    String montoPeaje = dlgMA_edtMontoPeaje.getText().toString();
                    montoPeaje = montoPeaje.isEmpty() ? "0" : montoPeaje;
                    String montoParqueo = dlgMA_edtMontoParqueo.getText().toString();
                    montoParqueo = montoParqueo.isEmpty() ? "0" : montoParqueo;
                    if (Double.parseDouble(montoPeaje) < 100 && Double.parseDouble(montoParqueo) < 100) {
                        dlgMontosAdicionales.dismiss();
                        // Without a preloaded destination the amounts lead to the final summary;
                        // with one, a state update starts and its reply moves to that destination.
                        if (!destinosPreCargados) {
                            dialogMontosAdicionalesContinuar();
                        } else {
                            flagNuevoDestinoCreado = false;
                            subHttpActualizarEstadoContacto();
                        }
                    } else {
                        SDToast.showToastCustom(context, getString(R.string.mp_res_servicio_monto_adicional_excesivo));
                    }
                } else {
                    dlgMontosAdicionales.dismiss();
                    if (!destinosPreCargados) {
                        dialogMontosAdicionalesContinuar();
                    } else {
                        flagNuevoDestinoCreado = false;
                        subHttpActualizarEstadoContacto();
                    }
                }

            }
        });
        // Going back only closes the dialog, so the driver stays on this screen with the amounts
        // kept.
        sdDialogo.setNegativeButton(getString(R.string.mp_res_servicio_regresar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgMontosAdicionales.dismiss();
            }
        });
        dlgMA_edtMontoParqueo = (EditText) sdDialogo.findViewById(R.id.dma_edtMontoParqueo);
        dlgMA_edtMontoPeaje = (EditText) sdDialogo.findViewById(R.id.dma_edtMontoPeaje);
        dlgMA_edtMontoOtros = (EditText) sdDialogo.findViewById(R.id.dma_edtMontoOtros);
        dlgMA_lyMontoPeaje = (LinearLayout) sdDialogo.findViewById(R.id.dma_viewPeaje);
        dlgMA_lyMontoParqueo = (LinearLayout) sdDialogo.findViewById(R.id.dma_viewParqueo);

        //seteando valores por defecto
        String valorParqueo = SDPreference.fnRead(thisContext, "key_ParqueoValue");
        String valorPeaje = SDPreference.fnRead(thisContext, "key_PeajeValue");
        dlgMA_edtMontoParqueo.setText(valorParqueo);
        dlgMA_edtMontoPeaje.setText(valorPeaje);

        dlgMA_lytMontosAdicionales = (LinearLayout) sdDialogo.findViewById(R.id.dma_lytMontosAdicionales);
        dlgMA_txvTitulo = (TextView) sdDialogo.findViewById(R.id.dma_txvTitulo);
        dlgMA_txvMensaje = (TextView) sdDialogo.findViewById(R.id.dma_txvMensaje);
        sdDialogo.findViewById(R.id.dma_btnDeleteParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(false);
            }
        });
        sdDialogo.findViewById(R.id.dma_btnAddParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(true);
            }
        });
        sdDialogo.findViewById(R.id.dma_btnDeletePeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(false);
            }
        });
        sdDialogo.findViewById(R.id.dma_btnAddPeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(true);
            }
        });
        dlgMontosAdicionales = sdDialogo.getAlertDialog();

        // Two client configurations hide parking and show the message that names only toll and
        // other costs.
        if (Client.isDelcorpExpress(context) || Client.isMovicab(context)) {
            dlgMA_lyMontoParqueo.setVisibility(View.GONE);
            dlgMA_txvMensaje.setText(getString(R.string.mp_res_servicio_otros_costos_peaje));
        }

    }

    private void subDialogConfirmNuevoDestino() {

        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_res_servicio_nuevo_destino));
        sdDialogBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GPS is checked again on accept, since it can be turned off while the
                // confirmation is open.
                if (Util.verificaGPSActivoActivity(context)) {
                    sdDialogBuilder.getDialogCreate().dismiss();
                    // Marks that the state-update reply must create a new destination instead of
                    // moving to a preloaded one.
                    flagNuevoDestinoCreado = true;
                    subHttpActualizarEstadoContacto();
                }
            }
        });
        sdDialogBuilder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });
        sdDialogBuilder.getAlertDialog().show();

    }

    private void subGoToMessageOperador() {
        Intent intent = new Intent(this, ActMensajes.class);
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

    /**
     * Sends the current destination and its coordinates so the server can work out the fare; the
     * reply, routed by PROCESS_VER_TOTAL_DESTINO, fills the totals.
     */
    public void subHttpActualizarDestino() {
        BeanDestino beanDestino = new BeanDestino();
        try {

            beanDestino.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestino.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestino.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanDestino.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestino.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestino.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            beanDestino.setOrigenLat(beanServicioOferta.getOrigenLatitud());
            beanDestino.setOrigenLong(beanServicioOferta.getOrigenLongitud());
            // Only forms 2 and 3 send the fare entered by the driver; other forms leave it for the
            // server to set.
            if ("2".equals(beanServicioOferta.getFormaCalculo()) || "3".equals(beanServicioOferta.getFormaCalculo())) {
                beanDestino.setTarifa(beanServicioOferta.getMonto());
            }

            //LLAMANDO AL WEB SERVCIO
            String json = BeanMapper.toJson(beanDestino);
            Log.v("ActResumenServicio", "<subHttpActualizarDestino>:JSON : " + json);
            new WSServiciosConductor(context, PROCESS_VER_TOTAL_DESTINO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subActualizarDestino(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e) {
            Log.e("ActResumenServicio", "Error <subHttpActualizarDestino>: " + e.getMessage());
        }
    }

    /**
     * Reports state 4 for the current destination with the dispatched users; the reply goes to
     * subValidarRespBeanVerifServ, which reads flagNuevoDestinoCreado.
     */
    public void subHttpActualizarEstadoContacto() {
        try {
            BeanServActEstadoWithUsers beanDespacharDestino = new BeanServActEstadoWithUsers();
            beanDespacharDestino.setIdServicio(beanServicioOferta.getIdServicio());
            beanDespacharDestino.setIdDestino(beanServicioOferta.getIdDestino());
            beanDespacharDestino.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanDespacharDestino.setEstado(4);
            beanDespacharDestino.setUsuarios(lstUsuariosDespachar);
            new HttpActualizarEstado(this, PROCESS_ACTUALIZAR_ESTADO_CONTACTO, beanDespacharDestino, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Asks the server to create a destination that starts and ends at the current destination's
     * address and coordinates; the reply goes to subActualizarNuevoDestino.
     */
    public void subHttpGuardarNuevoDestino() {
        try {
            beanDestinoNuevo.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestinoNuevo.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestinoNuevo.setDirOrigen(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setOrigenLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setOrigenLong(beanServicioOferta.getDestinoLongitud());
            beanDestinoNuevo.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            // The result field carries the next number, the local count plus one; for example two
            // stored destinations send 3, and a count error sends 1.
            beanDestinoNuevo.setIdResultado(subObtenerNumeroDestino() + 1);
            String json = BeanMapper.toJson(beanDestinoNuevo);
            Log.e("ActResumenServicio", "JSON:" + json);
            new WSServiciosConductor(context, PROCESS_GUARDAR_NUEVO_DESTINO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subGuardarNuevoDestino(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActResumenServicio", "Error <subHttpGuardarNuevoDestino>: " + e.getMessage());
        }
    }

    private void subMostrarInfoServicioInvalido() {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_message_custom_servicio_invalido), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGoToFragPosicionActual();
            }
        });
    }

    /**
     * setDefaults runs before the reads so missing reply values do not break the display; the
     * currency falls back through getMoney.
     */
    private void subMostrarTarifa(BeanDestino beanDestino) {
        beanDestino.setDefaults();
        txvMoneyTotal.setText(getMoney(beanDestino.getCurrencySymbol()));
        txvMontoTotal.setText(Utilitario.fnFormatDecimal(beanDestino.getTarifa(), 2));
        txvMontoMoneda.setText(getMoney(beanDestino.getCurrencySymbol()));
        // Only form 2 offers the refresh button, although form 3 also asks for the fare at start.
        if ("2".equals(beanServicioOferta.getFormaCalculo())) {
            ars_fabRefrescarMonto.setVisibility(View.VISIBLE);
            ars_fabRefrescarMonto.show();
        }
        subProcesarDestinoActual();
    }

    /**
     * Counts the local destinations of this service; any error returns 0.
     */
    private int subObtenerNumeroDestino() {
        int cantidadDestinos = 0;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            cantidadDestinos = daoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return cantidadDestinos;
    }

    private void subPreValidacionIngreseMonto() {
        Log.i(getClass().getSimpleName(), "ONCREATE - TIPO SERVICIO:[" + beanServicioOferta.getTipoServicio() + "]");
        // Type 7 shows the typed-amount field instead of the computed total, and
        // subValidarIngreseMonto then requires that field.
        if (beanServicioOferta.getTipoServicio() == 7) {
            lytIngreseMonto.setVisibility(View.VISIBLE);
            crvMonto.setVisibility(View.GONE);
        } else {
            lytIngreseMonto.setVisibility(View.GONE);
            crvMonto.setVisibility(View.VISIBLE);
        }
    }

    private void subProcesarDestinoActual() {
        DaoMaestros daoMaestros = new DaoMaestros(context);
        Log.i(getClass().getSimpleName(), "Destino Actual : " + beanServicioOferta.getIdDestino());
        // The next destination is looked up only after the current one is marked done in the
        // database; on failure the buttons keep the state they had before.
        if (daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {
            Log.i(getClass().getSimpleName(), "<subProcesarDestinoActual>: Destino Procesado N°: " + beanServicioOferta.getIdDestino());
            subVerificarSiguienteDestino();
        } else {
            Log.e(getClass().getSimpleName(), "<subProcesarDestinoActual>: No se pudo procesar el destino ");
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_destino));
        }
    }

    private void subShowDialogMontoTarifa() {
        dlgMontoTarifa.show();
    }

    /**
     * Prepares the shared dialog for its current purpose, or skips it when the parameter hides
     * extra amounts.
     */
    private void subShowDialogMontosAdicionales() {

        if (!destinosPreCargados) {

            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_montos_adicionales));
            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_montos_adicionales));
            dlgMA_txvMensaje.setText(getString(R.string.mp_servicio_otros_costos));
            dlgMA_lytMontosAdicionales.setVisibility(View.VISIBLE);

            //seteando valores por defecto
            String valorPeaje = SDPreference.fnRead(thisContext, "key_PeajeValue");
            // Empty saved values become "0" so the step buttons and normalizing start from a
            // number.
            valorPeaje = valorPeaje.equals("") ? "0" : valorPeaje;
            dlgMA_edtMontoPeaje.setText(valorPeaje);

            //seteando valores por defecto
            String valorParqueo = SDPreference.fnRead(thisContext, "key_ParqueoValue");
            valorParqueo = valorParqueo.equals("") ? "0" : valorParqueo;
            dlgMA_edtMontoParqueo.setText(valorParqueo);

            // With extra amounts hidden, the final summary opens directly with the prefilled
            // values.
            if (Parameters.ocultarMontosAdicionales(this)) {
                dialogMontosAdicionalesContinuar();
            } else
                dlgMontosAdicionales.show();

        } else {
            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_destino_siguiente));
            dlgMA_txvMensaje.setText(getString(R.string.mp_res_servicio_destino_encontrado));
            dlgMA_lytMontosAdicionales.setVisibility(View.GONE);

            // With extra amounts hidden, the move to the preloaded destination starts without
            // asking.
            if (Parameters.ocultarMontosAdicionales(this)) {
                flagNuevoDestinoCreado = false;
                subHttpActualizarEstadoContacto();
            } else
                dlgMontosAdicionales.show();
        }


        // Applied after either branch, so for this client configuration the toll-only message
        // replaces the next-destination message as well.
        if (Client.isDelcorpExpress(context))
            dlgMA_txvMensaje.setText(R.string.mp_res_servicio_otros_costos_peaje);
    }

    private boolean subTerminarServicio() {
        DaoMaestros daoMaestros = new DaoMaestros(context);
        // Closes the service locally with state 7 and "S" and clears the driver's in-progress
        // service; the second call runs only if the first succeeds, and only both together return
        // true.
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S") && daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO))
            return true;
        else {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_message_custom_no_datos_servicio));
            return false;
        }
    }

    private void subValidarIngreseMonto() {

        // Type 8 goes straight to the final summary; types 3 and 10 ask for extras only for one
        // client configuration; type 7 needs the typed amount; all others open the extra-amounts
        // step.
        switch (beanServicioOferta.getTipoServicio()) {
            case 8:
                fnGoToResumenServicioFinal();
                break;
            case 3:
            case 10:
                if (Client.isDelcorpExpress(context)) subShowDialogMontosAdicionales();
                else fnGoToResumenServicioFinal();
                break;
            case 7:
                try {
                    String monto = edtIngreseMonto.getText().toString();
                    // An empty amount stops here with a message; text that is not a number throws
                    // and shows the retry message.
                    if (!monto.isEmpty()) {
                        montoIngresadoTaximetro = Double.parseDouble(monto);
                        subShowDialogMontosAdicionales();
                    } else
                        SDDialog.showDialogBottomSheet(context, "Por favor, Ingrese el monto del servicio");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:" + e.getMessage());
                    SDDialog.showDialogBottomSheet(context, "Lo sentimos sucedio un error al ingresar el monto, vuelva a intentarlo");
                }
                break;
            default:
                subShowDialogMontosAdicionales();
                break;
        }

    }

    private void subValidarRespBeanVerifServ(long idHttp) {
        BeanServicio beanServicio = (BeanServicio) getHttpConexion(idHttp).getHttpResponseObject();

        // Results "2" and "3" do the same: the service is closed locally and, when that works, the
        // driver is told and sent back to the position screen; other results do nothing.
        switch (beanServicio.getResultado()) {
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                boolean isLimpiado = subTerminarServicio();
                if (isLimpiado) {
                    Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                    subMostrarInfoServicioInvalido();
                } else
                    Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
                break;
            case "3":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                boolean isLimpiado2 = subTerminarServicio();
                if (isLimpiado2) {
                    Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                    subMostrarInfoServicioInvalido();
                } else
                    Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
                break;
            case "4":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
                // The flag set by the button that started the update picks creating a new
                // destination or moving to the preloaded one.
                if (flagNuevoDestinoCreado) {
                    Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado true");
                    subHttpGuardarNuevoDestino();
                } else {
                    Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado false");
                    subActualizarDestinoPreCargado();
                }
                break;
        }

    }

    private void subVerificarSiguienteDestino() {
        try {

            DaoMaestros daoMaestro = new DaoMaestros(this);
            // The full list is only read for the log; the decision below uses only the next
            // destination.
            List<BeanDestino> lstDestino = daoMaestro.fnVerDestinos(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "JsonDestinos: " + BeanMapper.toJson(lstDestino));

            DaoMaestros daoMaestros = new DaoMaestros(context);
            beanDestinoPrecargado = daoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: Respuesta a la consulta de destinos : " + BeanMapper.toJson(beanDestinoPrecargado));

            // Reservation mode 6 never offers another destination, whether or not one is stored.
            if (beanServicioOferta.getModoReserva() == 6) {
                btnCrearNuevoDestino.setVisibility(View.GONE);
                destinosPreCargados = false;
            } else {
                // A next destination counts only when it exists and its id is not 0; the finish
                // button then reads as next destination and the new-destination button is hidden.
                if (beanDestinoPrecargado != null && beanDestinoPrecargado.getIdDestino() != 0) {
                    Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: EXISTE UN DESTINO PENDIENTE");
                    btnCrearNuevoDestino.setVisibility(View.GONE);
                    btnTerminarServicio.setText(getString(R.string.mp_res_servicio_sig_destino));
                    destinosPreCargados = true;
                } else {
                    Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: NO EXISTE UN DESTINO SIGUIENTE");
                    if (beanServicioOferta.getTipoServicio() == 8)
                        btnCrearNuevoDestino.setVisibility(View.GONE);
                    else btnCrearNuevoDestino.setVisibility(View.VISIBLE);
                    destinosPreCargados = false;
                }
            }

            // Checked last so the parameter always wins over the visibility set above.
            if (Parameters.desactivarContinuarServicio(context)) {
                btnCrearNuevoDestino.setVisibility(View.GONE);
            }
            Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>:" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subVerificarSiguienteDestino>: " + e.getMessage());
        }
    }

    /**
     * Shows the server message and, on confirmation, reloads the service from the database and
     * sends the same kind of request again with fresh data.
     */
    private void subVolverAConsultar(final int process, String message) {

        SDDialog.showAlertDialogListener(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subCargarServicio();
                subCargarDatosServicio();

                switch (process) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        subHttpActualizarDestino();
                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        subHttpGuardarNuevoDestino();
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        subHttpActualizarEstadoContacto();
                        break;
                }
            }
        });
    }

    /**
     * With the counter at 0 the request is retried and the counter becomes 1; a second failure in
     * a row resets it to 0 and shows the error dialog.
     */
    private void validarContadorError(int iiProcessKey) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, iiProcessKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext); //mensaje para el usuario
        }
    }

    /**
     * Not calling super means this screen can only be left through the flows that call finish.
     */
    @Override
    public void onBackPressed() {
        // Se bloquea el boton de retroceso en esta pantalla
    }
}
