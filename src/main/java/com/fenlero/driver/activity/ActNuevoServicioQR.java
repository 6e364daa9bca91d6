/*
 * Lets a driver either create a new service in reservation mode 6 from an eleven-box voucher code
 * and a destination zone, or link an existing service to the driver by its id. When the controls
 * are set up, a bottom sheet that cannot be cancelled forces a choice between the two panels; the
 * Wally panel also starts the zone and company downloads. Every HTTP call carries a process key,
 * and subAccDesMensaje routes each response by that key. A successful creation chains into a fetch
 * of the service in course, which is stored locally before the in-course screen opens. Text
 * watchers move focus between the single-character voucher boxes, and a failing server call is
 * retried once before an error dialog is shown.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanSpinner;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpAutoAsignacion;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpCrearServicio;
import com.fenlero.driver.http.HttpGetEmpresaWithParadero;
import com.fenlero.driver.http.HttpObtenerServPorZona;
import com.fenlero.driver.http.HttpObtenerServicioCurso;
import com.fenlero.driver.util.Util;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.type.SDString;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Actividad utilizada para crear un servicio (modo Reserva -> 6)
 * @see pe.com.selnelia.actividad.SDCompactActivity
 */

public class ActNuevoServicioQR extends SDCompactActivity{

    /**
     * Panel for creating a service from voucher and zone; made visible when the Wally option is
     * picked in the start dialog.
     */
    @SDBindView(R.id.view_ServicioWally)
    View viewServicioWally;

    /**
     * Panel for linking an existing service by id; made visible when the Nexus option is picked in
     * the start dialog.
     */
    @SDBindView(R.id.view_ServicioNexus)
    View viewServicioNexus;

    /**
     * Voucher boxes 1 to 4 form the part before the dash that getVoucher inserts.
     */
    @SDBindView(R.id.ans_voucher_1)
    AppCompatEditText edtVoucher1;

    @SDBindView(R.id.ans_voucher_2)
    AppCompatEditText edtVoucher2;

    @SDBindView(R.id.ans_voucher_3)
    AppCompatEditText edtVoucher3;

    @SDBindView(R.id.ans_voucher_4)
    AppCompatEditText edtVoucher4;

    /**
     * Voucher boxes 5 to 11 form the part after the dash.
     */
    @SDBindView(R.id.ans_voucher_5)
    AppCompatEditText edtVoucher5;

    @SDBindView(R.id.ans_voucher_6)
    AppCompatEditText edtVoucher6;

    @SDBindView(R.id.ans_voucher_7)
    AppCompatEditText edtVoucher7;

    @SDBindView(R.id.ans_voucher_8)
    AppCompatEditText edtVoucher8;

    @SDBindView(R.id.ans_voucher_9)
    AppCompatEditText edtVoucher9;

    @SDBindView(R.id.ans_voucher_10)
    AppCompatEditText edtVoucher10;

    @SDBindView(R.id.ans_voucher_11)
    AppCompatEditText edtVoucher11;

    /**
     * Destination zone picker; picking an item sets idZonaDestino, while the typed text is sent as
     * the destination address.
     */
    @SDBindView(R.id.ans_zonaAutocomplete)
    AutoCompleteTextView actvZonas;

    /**
     * Company picker; picking an item sets idEmpresa from the item's id.
     */
    @SDBindView(R.id.ans_empresaAutocomplete)
    AutoCompleteTextView actvEmpresa;

    @SDBindView(R.id.ans_zona_origen)
    TextView txvZonaOrigen;

    @SDBindView(R.id.ans_crearServicio)
    Button btnCrearServicio;

    @SDBindView(R.id.ans_enlazarReserva)
    Button btnEnlazarReserva;


    /**
     * Service id typed on the Nexus panel; parsed as an int before the link request is sent.
     */
    @SDBindView(R.id.des_edtIdServicio)
    EditText dlgMA_edtIdServicio;

    /**
     * Process keys tag each request so subAccDesMensaje can tell which call a response belongs to,
     * so the values must stay distinct.
     */
    private final int PROCESS_CONSULTAR_ZONA    = 3;
    private final int PROCESS_CREAR_SERVICIO    = 2;
    private final int PROCESS_EMPRESA           = 1;
    private final int PROCESS_ENLAZAR_SERVICIO  = 5;
    private final int PROCESS_LISTAR_SERVICIOS  = 4;
    private final int COUNT_BOX                 = 0;

    /**
     * Consecutive server errors seen so far; every other kind of response resets it to 0.
     */
    private int     cantIntentosErrorServer     = 0;
    private Context thisContext = this;

    /**
     * Origin data comes from the starting intent's extras and is sent as the service origin.
     */
    private String  zonaOrigen      = "";
    private String  direccionOrigen = "";
    /**
     * 0 means no company has been picked; crearServicio then sends company 1.
     */
    private int     idEmpresa       = 0;
    /**
     * 0 means no zone has been picked from the list; subHttpCrearServicio refuses to send in that
     * case.
     */
    private int     idZonaDestino   = 0;

    double latitud  = 0.0;
    double longitud = 0.0;

    private int size = 1; //Cantidad de caracteres de cada casilla del voucher

    @Override
    public void onBackPressed() {
        // Reports a cancelled result with an empty intent, so the caller gets no data back.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        //Mantiene la pantalla encendida
        this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void subAccDesMensaje(long J_codHttp){
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Every outcome except ERROR_SERVER resets the retry counter, so only back-to-back server
        // errors lead to the error dialog.
        switch (getIdHttpResultado(J_codHttp)){
            case OK_NOMSG:
            case OK_MSG:{
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
                // Success responses are routed by the key the request was created with.
                switch (getHttpConexion(J_codHttp).getIiProcessKey()) {
                    case PROCESS_EMPRESA:
                        subObtenerEmpresa(J_codHttp);
                        break;
                    case PROCESS_CREAR_SERVICIO:
                        // Creation alone does not return the new service, so a second request
                        // fetches the driver's service in course and completes the flow under
                        // PROCESS_LISTAR_SERVICIOS.
                        subHttpListarReservas();
                        break;
                    case PROCESS_CONSULTAR_ZONA:
                        subLlenarSpinnerZonas(J_codHttp);
                        break;
                    case PROCESS_ENLAZAR_SERVICIO:
                        SDToast.showToastCustom(context, "Servicio asignado exitosamente");
                        break;
                    case PROCESS_LISTAR_SERVICIOS:
                        // The created service, fetched as the service in course, is marked "S" with
                        // reservation mode 6, matching the mode sent in crearServicio, before it is
                        // stored locally.
                        BeanServicioOferta beanServicio = (BeanServicioOferta) getHttpConexion(J_codHttp).getHttpResponseObject();
                        beanServicio.setServicioUOferta("S");
                        beanServicio.setModoReserva(6);
                        // If the local save fails, nothing is opened and the driver stays on this
                        // screen.
                        if (new DaoMaestros(getContext()).subGuardarServicioUOferta(beanServicio, "S")) {
                            Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                            Intent intent = new Intent(getContext(), ActFragServicioCurso.class);
                            intent.putExtra("beanServicio", BeanMapper.toJson(beanServicio));
                            // CLEAR_TOP together with finish() leaves the in-course screen on top
                            // instead of stacking it above this form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
                break;
            }case ERROR_MSG:{
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
                break;
            }case ERROR_NOMSG:{
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
                switch (getHttpConexion(J_codHttp).getIiProcessKey()) {
                    case PROCESS_EMPRESA:

                        break;
                }
                break;
            }case ERROR_SERVER:{
                // The key is passed along so that the retry can repeat the same request.
                validarContadorError(getHttpConexion(J_codHttp).getIiProcessKey());
                break;
            }
        }
    }

    @Override
    protected void subSetControles() {
        // The layout is inflated here, before any bound view is used below.
        setContentView(R.layout.activity_nuevo_servicio_qr);

        setCompactToolbar(R.id.adpz_toolbar, true);

        // The choice dialog is shown at once and cannot be cancelled, so one of the two panels is
        // always picked before the form is used.
        createDialogCrearServicio();

        //Agregar listener a los EditText
        addListener1(edtVoucher1, edtVoucher2);
        addListenerMedio(edtVoucher1, edtVoucher2, edtVoucher3);
        addListener3(edtVoucher2, edtVoucher3, edtVoucher4);
        addListenerMedio(edtVoucher3, edtVoucher4, edtVoucher5);
        addListenerMedio(edtVoucher4, edtVoucher5, edtVoucher6);
        addListenerMedio(edtVoucher5, edtVoucher6, edtVoucher7);
        addListenerMedio(edtVoucher6, edtVoucher7, edtVoucher8);
        addListenerMedio(edtVoucher7, edtVoucher8, edtVoucher9);
        addListenerMedio(edtVoucher8, edtVoucher9, edtVoucher10);
        addListenerMedio(edtVoucher9, edtVoucher10, edtVoucher11);
        addListener7(edtVoucher10, edtVoucher11);

        // The starting intent must carry these extras; the coordinates become the service origin,
        // and the destination coordinates are sent as 0.0.
        zonaOrigen        = getIntent().getExtras().getString(Configuracion.KEY_ZONA_ORIGEN);
        direccionOrigen   = getIntent().getExtras().getString(Configuracion.KEY_ZONA_DIRECCION);
        latitud           = getIntent().getExtras().getDouble(Configuracion.KEY_LATITUD);
        longitud          = getIntent().getExtras().getDouble(Configuracion.KEY_LONGITUD);

        txvZonaOrigen.setText(zonaOrigen);

        actvZonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanDisponiblePorZonasDet item = (BeanDisponiblePorZonasDet) parent.getAdapter().getItem(position);
                // The id is taken from the picked bean, so typing a zone name without picking from
                // the list leaves idZonaDestino unchanged.
                idZonaDestino = item.getZona();
            }
        });

        actvEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanSpinner item = (BeanSpinner) parent.getAdapter().getItem(position);
                // BeanSpinner ids are text and are parsed here; this value overrides the fallback
                // company 1 used in crearServicio.
                idEmpresa = Integer.parseInt(item.getId());
            }
        });

        btnCrearServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpCrearServicio();
            }
        });

        btnEnlazarReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected here; non-numeric text is rejected later, when
                // subHttpAsignarServicio parses it.
                if (dlgMA_edtIdServicio.getText().toString().equals(""))
                    SDToast.showToastCustom(context, "Ingrese el codigo de servicio");
                else
                    subHttpAsignarServicio();
            }
        });
    }

    private void addListener1(final EditText edtNum1, final EditText edtNum2){
        // Select-all on focus makes the next keystroke replace the single character instead of
        // adding a second one.
        edtNum1.setSelectAllOnFocus(true);
        edtNum1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As soon as the box holds size characters (1), focus moves to the next box.
                if( edtNum1.getText().toString().length() == size ) {
                    edtNum2.requestFocus();
                }
            }
        });
    }

    /**
     * Watcher for box 3: a digit other than 0 is erased, a 0 moves focus on, and any other single
     * character moves focus on; when the box is cleared, focus goes back.
     */
    private void addListener3(final EditText edtPrev, final EditText edtCurrent, final EditText edtNext){
        edtCurrent.setSelectAllOnFocus(true);
        edtCurrent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                String editText = s.toString();
                String viewTextToEdit = edtCurrent.getText().toString();
                String viewTextNext = edtNext.getText().toString();

                // Both strings come from the same box, so this early return is reached only if
                // they differ.
                if(editText.isEmpty() && !viewTextToEdit.isEmpty()) {
                    return;
                }

                if(SDString.isNumber(editText)) {
                    if (!s.toString().equalsIgnoreCase("0")) {
                        // The watcher is detached while the box is cleared, so that the setText
                        // call does not fire this same watcher again.
                        edtCurrent.removeTextChangedListener(this);
                        edtCurrent.setText("");
                        edtCurrent.addTextChangedListener(this);
                    }else {
                        edtNext.requestFocus();
                    }
                }else {
                    if( viewTextToEdit.length() == size ) {
                        // A 0 left in the next box is cleared before focus moves there, so a new
                        // character can be typed in its place.
                        if(viewTextNext.equals("0"))
                            edtNext.setText("");
                        edtNext.requestFocus();
                    }

                    if(viewTextToEdit.isEmpty()){
                        edtPrev.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Watcher for the last box: a 0 is erased when SDString.isText accepts box 10's content, and
     * emptying box 11 sends focus back to box 10.
     */
    private void addListener7(final EditText edtNum6, final EditText edtNum7){
        edtNum7.setSelectAllOnFocus(true);
        edtNum7.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                if(SDString.isNumber(s.toString())){
                    // Other digits are kept, and focus stays here because there is no next box.
                    if(SDString.isText(edtNum6.getText().toString()) && s.toString().equalsIgnoreCase("0")){
                        edtNum7.removeTextChangedListener(this);
                        edtNum7.setText("");
                        edtNum7.addTextChangedListener(this);
                    }
                }else{
                    if(edtNum7.getText().toString().isEmpty()){
                        edtNum6.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Watcher for boxes 2 and 4 to 10: whether a digit is accepted depends on the previous box; a
     * 0 after a box that SDString.isText accepts is erased, and any other digit moves focus on.
     */
    private void addListenerMedio(final EditText edtPrev, final EditText edtCurrent, final EditText edtNext){
        edtCurrent.setSelectAllOnFocus(true);
        edtCurrent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                String editText = s.toString();
                String viewTextPrev = edtPrev.getText().toString();
                String viewTextToEdit = edtCurrent.getText().toString();
                String viewTextNext = edtNext.getText().toString();

                if(editText.isEmpty() && !viewTextToEdit.isEmpty()) {
                    return;
                }

                // For example, with "A" in the previous box, typing 0 clears this box and typing 5
                // moves focus on; with "7" in the previous box, any single digit just moves focus
                // on.
                if(SDString.isNumber(editText)) {
                    if (SDString.isText(viewTextPrev)){
                        if(s.toString().equalsIgnoreCase("0")) {
                            edtCurrent.removeTextChangedListener(this);
                            edtCurrent.setText("");
                            edtCurrent.addTextChangedListener(this);
                        }else{
                            edtNext.requestFocus();
                        }
                    } else {
                        // When the previous box is not accepted by SDString.isText, digits follow
                        // the plain one-character advance rule.
                        if( viewTextToEdit.length() == size )
                            edtNext.requestFocus();
                    }
                }else {
                    if( viewTextToEdit.length() == size ) {
                        if(viewTextNext.equals("0"))
                            edtNext.setText("");
                        edtNext.requestFocus();
                    }

                    // Emptying the box, as with backspace, sends focus back so that earlier
                    // characters can be corrected.
                    if(viewTextToEdit.isEmpty()){
                        edtPrev.requestFocus();
                    }
                }
            }
        });
    }

    private BeanServicioDet crearServicio() {
        // The service is built with fixed values for payment type, client, state, service type,
        // cost centre and mode 6, plus the current driver and mobile, the current date and the
        // voucher.
        BeanServicioDet servicioDet = new BeanServicioDet();

        servicioDet.setIdTipoPago(1);
        servicioDet.setIdCliente(94221);
        servicioDet.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        servicioDet.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
        servicioDet.setAnticipada(false);
        // With no company picked, company 1 is sent.
        servicioDet.setIdEmpresa(idEmpresa == 0 ? 1 : idEmpresa);
        servicioDet.setFlagEstado(6);
        servicioDet.setTipoServicio(1);
        servicioDet.setCentroCostoCodigo("0");
        // Mode 6 here matches the mode forced again on the fetched service in subAccDesMensaje.
        servicioDet.setModoReserva((byte) 6);
        servicioDet.setDtfechaServicio(SDDateTime.getCurrentStringDate());
        servicioDet.setNroVale(getVoucher());

        servicioDet.setOrigenLatitud(latitud);
        servicioDet.setOrigenLongitud(longitud);
        servicioDet.setNotificarConductor(true);
        servicioDet.setDirOrigen(direccionOrigen);

        servicioDet.setDestinoLatitud(0.0);
        servicioDet.setDestinoLongitud(0.0);
        // The destination address is whatever text the zone field shows, while the zone id comes
        // from the last item picked from the list.
        servicioDet.setDirDestino(actvZonas.getText().toString());
        servicioDet.setZonaDestino(idZonaDestino);

        return servicioDet;
    }

    private void createDialogCrearServicio() {
        // The dialog offers the two ways to create or link a service; the choice sets the title
        // and shows the matching panel.
        final SDDialogBottomSheet dialog = new SDDialogBottomSheet(context, R.layout.dialog_enlazar_servicio, "Crear servicio desde:");
        dialog.findViewById(R.id.des_btnWally).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.mp_nuevo_servicio_title) + " - Wally";
                setTitle(title);
                // hide() keeps the dialog object; the picked panel stays visible underneath.
                dialog.hide();
                viewServicioWally.setVisibility(View.VISIBLE);
                // Only the Wally panel needs the zone and company lists, so they are downloaded on
                // this choice and not at startup.
                subHttpListarZonas();
                subDescargaEmpresa();
            }
        });
        dialog.findViewById(R.id.des_btnNexus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.mp_nuevo_servicio_title) + " - Nexus";
                setTitle(title);
                dialog.hide();
                viewServicioNexus.setVisibility(View.VISIBLE);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initWally() {

    }

    /**
     * Joins boxes 1 to 4, a dash and boxes 5 to 11; empty boxes add nothing, so a full voucher is
     * 12 characters and a blank one is just "-".
     */
    private String getVoucher(){

        StringBuffer sbVoucher = new StringBuffer();

        sbVoucher.append(edtVoucher1.getText());
        sbVoucher.append(edtVoucher2.getText());
        sbVoucher.append(edtVoucher3.getText());
        sbVoucher.append(edtVoucher4.getText());
        sbVoucher.append("-");
        sbVoucher.append(edtVoucher5.getText());
        sbVoucher.append(edtVoucher6.getText());
        sbVoucher.append(edtVoucher7.getText());
        sbVoucher.append(edtVoucher8.getText());
        sbVoucher.append(edtVoucher9.getText());
        sbVoucher.append(edtVoucher10.getText());
        sbVoucher.append(edtVoucher11.getText());

        return sbVoucher.toString();
    }

    public void subDescargaEmpresa(){
        try {
            // The response arrives in subAccDesMensaje under PROCESS_EMPRESA and fills the company
            // picker.
            new HttpGetEmpresaWithParadero(
                    this
                    , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                    , PROCESS_EMPRESA).execute();
        } catch (Exception e) {
            Log.e("subDescargaEmpresa","Error <subDescargaEmpresa>: "+e.getMessage());
        }
    }

    private void subHttpAsignarServicio() {
        int idServicio;
        try {
            // Text that is not an int, such as "12a" or a value above Integer.MAX_VALUE, throws
            // NumberFormatException and shows a toast instead of sending.
            idServicio = Integer.parseInt(dlgMA_edtIdServicio.getText().toString());
        } catch (NumberFormatException e) {
            SDToast.showToastCustom(context, "Ingrese un codigo de servicio valido");
            return;
        }

        BeanAsignacionQR beanAsignacionQR = new BeanAsignacionQR();
        beanAsignacionQR.setIdServicio(idServicio);
        // The driver and mobile of the current session are linked to the given service id, and the
        // answer comes back under PROCESS_ENLAZAR_SERVICIO.
        beanAsignacionQR.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
        beanAsignacionQR.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        new HttpAutoAsignacion(
                this, beanAsignacionQR
                , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                , PROCESS_ENLAZAR_SERVICIO).execute();
    }

    private void subHttpCrearServicio() {
        // El guion separador no cuenta como contenido del voucher
        if(getVoucher().replace("-", "").trim().length() == 0){
            SDToast.showToastCustom(this, "Complete el código del voucher");
        } else if(idZonaDestino == 0){
            SDToast.showToastCustom(this, "Debe seleccionar una zona destino");
        }else{
            BeanServicioDet beanServicioDet = crearServicio();

            // The response comes back under PROCESS_CREAR_SERVICIO, which starts the fetch of the
            // service in course.
            new HttpCrearServicio(
                    this
                    , beanServicioDet
                    , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                    , PROCESS_CREAR_SERVICIO).execute();
        }
    }

    private void subHttpListarReservas() {
        // The service in course is fetched for the current driver; its response is handled under
        // PROCESS_LISTAR_SERVICIOS.
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        new HttpObtenerServicioCurso(
                this, idConductor
                , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                , PROCESS_LISTAR_SERVICIOS).execute();
    }

    public void subHttpListarZonas(){
        try {
            BeanGeneric bean = new BeanGeneric();
            HashMap<String, String> map = new HashMap<>();
            map.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            map.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            bean.setValues(map);
            new HttpObtenerServPorZona(
                    this
                    , PROCESS_CONSULTAR_ZONA
                    , bean
                    , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                    , HttpObtenerServPorZona.TypeQuery.TODOS
                    , ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA
            ).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpListarZonas>: " + e.getMessage());
        }
    }

    private void subLlenarSpinnerZonas(long J_codHttp) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(J_codHttp).getHttpResponseObject();
            // A null response leaves the picker without suggestions, so no zone can be picked and
            // creation stays blocked.
            if (beanDisponiblesPorZonas != null) {
                List<BeanDisponiblePorZonasDet> listDisp = beanDisponiblesPorZonas.getListDisponiblePorZonas();
                ArrayAdapter<BeanDisponiblePorZonasDet> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDisp);
                // A threshold of 1 shows suggestions after the first typed character; each item is
                // shown through its toString.
                actvZonas.setThreshold(1);
                actvZonas.setAdapter(adapter);
            }
        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "error <subLlenarSpinnerZonas>: "+e.getMessage());
        }

    }

    private void subObtenerEmpresa(long J_codHttp) {
        try {
            BeanGeneric result = (BeanGeneric) getHttpConexion(J_codHttp).getHttpResponseObject();
            List<BeanSpinner> listEmpresas = Util.getListGenericCast(result.getList(), BeanSpinner.class);

            // With no companies the picker is disabled and a hint explains why; idEmpresa stays 0,
            // so company 1 is sent.
            if(listEmpresas.isEmpty()) {
                actvEmpresa.setEnabled(false);
                actvEmpresa.setHint(R.string.mp_nuevo_servicio_paradero_empy);
            }else{
                ArrayAdapter<BeanSpinner> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listEmpresas);
                actvEmpresa.setThreshold(1);
                actvEmpresa.setAdapter(adapter);
            }
        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "error <subObtenerEmpresa>: "+e.getMessage());
        }

    }


    private void validarContadorError( int key ){
        // The first server error retries the same process key; a second error in a row resets the
        // counter and shows the error dialog instead. Example: counter 0 gives a retry and counter
        // 1, then another error gives counter 0 and the dialog.
        if( cantIntentosErrorServer <= 0 ){
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, key);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
