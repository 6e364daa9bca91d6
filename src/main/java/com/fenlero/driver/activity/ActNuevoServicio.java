/*
 * Lets a driver create a service from a voucher code typed into eleven one-character boxes plus a
 * picked destination zone and company, or link an existing service by its numeric id. During setup
 * a bottom sheet, which cannot be cancelled, asks for a mode: the Wally button shows its view and
 * starts the zone and company requests, and the Nexus button only shows its view. Every HTTP
 * request carries one of the PROCESS_ keys, and subAccDesMensaje routes each response by that key.
 * A successful creation chains into fetching the driver's current service, which is saved locally
 * before ActFragServicioCurso opens. Server errors get one automatic retry, tracked in
 * cantIntentosErrorServer, before an error dialog appears.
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

public class ActNuevoServicio extends SDCompactActivity {

    private final int COUNT_BOX = 0;

    /**
     * Counts consecutive ERROR_SERVER results: any OK, ERROR_MSG or ERROR_NOMSG result resets it
     * to 0, and validarContadorError uses it to allow exactly one retry before giving up.
     */
    private int cantIntentosErrorServer = 0;

    // PROCESOS HTTP
    private final int PROCESS_EMPRESA = 1;
    /**
     * Together with PROCESS_EMPRESA, these keys are handed to each HTTP object when it starts;
     * subAccDesMensaje reads the key back with getIiProcessKey to decide which handler gets the
     * response, so each must stay distinct.
     */
    private final int PROCESS_CREAR_SERVICIO = 2;
    private final int PROCESS_CONSULTAR_ZONA = 3;
    private final int PROCESS_LISTAR_SERVICIOS = 4;
    private final int PROCESS_ENLAZAR_SERVICIO = 5;

    /**
     * Eleven voucher boxes, each meant to hold one character (see size); getVoucher joins boxes
     * 1–4, a hyphen, then boxes 5–11.
     */
    @SDBindView(R.id.ans_voucher_1) AppCompatEditText edtVoucher1;
    @SDBindView(R.id.ans_voucher_2) AppCompatEditText edtVoucher2;
    @SDBindView(R.id.ans_voucher_3) AppCompatEditText edtVoucher3;
    @SDBindView(R.id.ans_voucher_4) AppCompatEditText edtVoucher4;
    @SDBindView(R.id.ans_voucher_5) AppCompatEditText edtVoucher5;
    @SDBindView(R.id.ans_voucher_6) AppCompatEditText edtVoucher6;
    @SDBindView(R.id.ans_voucher_7) AppCompatEditText edtVoucher7;
    @SDBindView(R.id.ans_voucher_8) AppCompatEditText edtVoucher8;
    @SDBindView(R.id.ans_voucher_9) AppCompatEditText edtVoucher9;
    @SDBindView(R.id.ans_voucher_10) AppCompatEditText edtVoucher10;
    @SDBindView(R.id.ans_voucher_11) AppCompatEditText edtVoucher11;


    @SDBindView(R.id.ans_zona_origen) TextView txvZonaOrigen;
    /**
     * Its items are BeanDisponiblePorZonasDet from the zone request; picking one sets
     * idZonaDestino, and its visible text is later sent as the destination address.
     */
    @SDBindView(R.id.ans_zonaAutocomplete) AutoCompleteTextView actvZonas;
    @SDBindView(R.id.ans_empresaAutocomplete) AutoCompleteTextView actvEmpresa;
    @SDBindView(R.id.ans_crearServicio) Button btnCrearServicio;

    /**
     * Each of these two views is made visible by the matching button of the mode bottom sheet.
     */
    @SDBindView(R.id.view_ServicioNexus) View viewServicioNexus;
    @SDBindView(R.id.view_ServicioWally) View viewServicioWally;

    // Enlazar Servicio
    @SDBindView(R.id.ans_enlazarReserva) Button btnEnlazarReserva;
    /**
     * Holds the service id for linking; it is parsed as an int only in subHttpAsignarServicio.
     */
    @SDBindView(R.id.des_edtIdServicio) EditText dlgMA_edtIdServicio;


    /**
     * Filled from the intent extras in subSetControles and copied into the create request as the
     * origin address and coordinates.
     */
    private String direccionOrigen = "";
    double latitud, longitud;
    /**
     * Stays 0 until a company is picked; crearServicio sends 1 instead when it is still 0.
     */
    private int idEmpresa;
    /**
     * Length at which a voucher box counts as full and focus moves on; with 1, each box takes a
     * single character.
     */
    private int size = 1;

    private String zonaOrigen = "";
    /**
     * 0 means no destination was picked from the list; subHttpCrearServicio refuses to send while
     * it is 0. Typing free text without picking leaves the last picked id in place.
     */
    private int idZonaDestino = 0;

    /**
     * Passed to the HttpController retry and error-dialog helpers in validarContadorError.
     */
    private Context thisContext = this;

    //region PROCESOS DE ACTIVITY

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the base setup, FLAG_KEEP_SCREEN_ON keeps the display awake while this window is
        // in front.
        super.onCreate(savedInstanceState);
        // Mantener abierto
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Base-class hook: inflates the layout, shows the mode dialog at once, wires the voucher
     * chain, reads the origin extras and attaches the click and pick handlers.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_nuevo_servicio);
        setCompactToolbar(R.id.adpz_toolbar, true);
        // The sheet is shown right away and cannot be dismissed, so the user has to pick Wally or
        // Nexus before using the form.
        createDialogCrearServicio();

        // Every box gets exactly one watcher: box 1 from addListener1, box 2 and boxes 4–10 from
        // addListenerMedio (attached to the middle argument), box 3 from addListener3 (only the
        // digit 0 allowed) and box 11 from addListener7.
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


        // The starting intent must carry extras, since getExtras() returns null otherwise and this
        // chain throws; a missing string key yields null and a missing double yields 0.0.
        zonaOrigen = getIntent().getExtras().getString(Configuracion.KEY_ZONA_ORIGEN);
        direccionOrigen= getIntent().getExtras().getString(Configuracion.KEY_ZONA_DIRECCION);
        latitud = getIntent().getExtras().getDouble(Configuracion.KEY_LATITUD);
        longitud = getIntent().getExtras().getDouble(Configuracion.KEY_LONGITUD);
        txvZonaOrigen.setText(zonaOrigen);

        // GUARDA LA ZONA DESTINO SELECCIONADA
        actvZonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter item is the zone detail bean itself, so its getZona value becomes
                // the destination id sent on creation.
                BeanDisponiblePorZonasDet beanDisponibleZona = (BeanDisponiblePorZonasDet) parent.getAdapter().getItem(position);
                idZonaDestino = beanDisponibleZona.getZona();
            }
        });

        actvEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The BeanSpinner id is a string; parseInt throws NumberFormatException if it is
                // not a plain integer such as "12".
                BeanSpinner beanSpinner = (BeanSpinner) parent.getAdapter().getItem(position);
                idEmpresa = Integer.parseInt(beanSpinner.getId());
            }
        });

        btnCrearServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voucher and destination checks happen inside subHttpCrearServicio, not here.
                subHttpCrearServicio();
            }
        });

        btnEnlazarReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked here; a non-numeric code is rejected after parsing in
                // subHttpAsignarServicio.
                if(dlgMA_edtIdServicio.getText().toString().equals("")) {
                    SDToast.showToastCustom(context, "Ingrese el codigo de servicio");
                } else {
                    subHttpAsignarServicio();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with an empty intent to the caller and closes the screen without
        // calling the base back handling.
        setResult(RESULT_CANCELED, new Intent());
        this.finish();
    }

    private void initWally() {
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Callback for every finished request. OK_MSG falls through into OK_NOMSG, so both success
        // kinds reset the error counter and are routed by process key in the same way.
        switch (getIdHttpResultado(idHttp)){
            case OK_MSG:

            case OK_NOMSG:

                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
                int iiProcessKey = getHttpConexion(idHttp).getIiProcessKey();
                switch (iiProcessKey){
                    case PROCESS_EMPRESA:
                        subObtenerEmpresa(idHttp);
                        break;

                    case PROCESS_CONSULTAR_ZONA:
                        subLlenarSpinnerZonas(idHttp);
                        break;

                    case PROCESS_CREAR_SERVICIO:

                        // The creation response itself is not read; success instead triggers the
                        // current-service request, whose response drives the navigation below.
                        subHttpListarReservas();

                        break;

                    case PROCESS_LISTAR_SERVICIOS:

                        // The current service is marked with "S" and modoReserva 6, matching the
                        // mode value set in crearServicio, then stored through DaoMaestros. Only
                        // when the save returns true does ActFragServicioCurso open, with the bean
                        // as JSON under "beanServicio", CLEAR_TOP and NEW_TASK flags, and this
                        // activity finishing. If the save fails, the user stays here with no
                        // message.
                        BeanServicioOferta beanServicio = (BeanServicioOferta) getHttpConexion(idHttp).getHttpResponseObject();
                        beanServicio.setServicioUOferta("S");
                        beanServicio.setModoReserva(6);

                        DaoMaestros daoMaestros = new DaoMaestros(getContext());
                        if (daoMaestros.subGuardarServicioUOferta(beanServicio, "S")) {

                            Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");

                            Intent intent = new Intent(getContext(), ActFragServicioCurso.class);
                            intent.putExtra("beanServicio", BeanMapper.toJson(beanServicio));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                        break;

                    case PROCESS_ENLAZAR_SERVICIO:

                        // Linking success only shows a toast; the screen stays open for further
                        // input.
                        SDToast.showToastCustom(context, "Servicio asignado exitosamente");
                        break;
                }
                break;
            case ERROR_MSG:
                // Resetting here means a later server error starts again from a fresh retry.
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
                break;

            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
                getHttpConexion(idHttp).getIiProcessKey();
                break;

            case ERROR_SERVER:
                // Server failures are the only kind that feed the retry counter; the key lets the
                // same request be re-issued.
                int iiProcesskey = getHttpConexion(idHttp).getIiProcessKey();
                validarContadorError(iiProcesskey);

                break;

        }
    }

    /**
     * First ERROR_SERVER (counter 0): the counter becomes 1 and HttpController re-runs the request
     * for that key. Second consecutive one: the counter returns to 0 and the error dialog shows.
     * Trace: error → retry → error → dialog; a third error after that gets a retry again.
     */
    private void validarContadorError(int iiProcesskey){

        if(cantIntentosErrorServer<=0 ){
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, iiProcesskey);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }

    private void subObtenerEmpresa(long idHttp) {

        try {
            // The response list is converted to BeanSpinner items. An empty list disables the
            // field and shows the empty-paradero hint; any exception, such as a failed cast, is
            // only logged and the field is left as it was.
            BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(idHttp).getHttpResponseObject();
            List<BeanSpinner> list = Util.getListGenericCast(beanGeneric.getList(), BeanSpinner.class);

            if (list.isEmpty()) {

                actvEmpresa.setEnabled(false);
                actvEmpresa.setHint(R.string.mp_nuevo_servicio_paradero_empy);

            } else {

                ArrayAdapter<BeanSpinner> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
                // With a threshold of 1, suggestions appear after the first typed character;
                // ArrayAdapter filters on each item's toString.
                actvEmpresa.setThreshold(1);
                actvEmpresa.setAdapter(adapter);
            }

        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "error <subObtenerEmpresa>: " + e.getMessage());
        }
    }

    private void subLlenarSpinnerZonas(long idHttp) {

        try {
            // A null response leaves the zone field without suggestions, so no zone can be picked
            // and creation stays blocked by the idZonaDestino check.
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(idHttp).getHttpResponseObject();

            if (beanDisponiblesPorZonas != null) {

                List<BeanDisponiblePorZonasDet> listDisponiblePorZonaDesc = beanDisponiblesPorZonas.getListDisponiblePorZonas();

                ArrayAdapter<BeanDisponiblePorZonasDet> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDisponiblePorZonaDesc);
                actvZonas.setThreshold(1);
                actvZonas.setAdapter(adapter);

            }

        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "error <subLlenarSpinnerZonas>: " + e.getMessage());
        }
    }

    //endregion

    //region PROCESOS EDITEXT - VOUCHER

    private void addListener1(final EditText editText_prev, final EditText editText_next){

        // Box 1 accepts any character; as soon as its length reaches size, focus jumps to box 2.
        // It never moves focus backwards.
        editText_prev.setSelectAllOnFocus(true);
        editText_prev.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (editText_prev.getText().toString().length() == size) {
                    editText_next.requestFocus();
                }
            }
        });
    }

    /**
     * Handles a middle box. A digit after a box holding text advances focus, except that "0" is
     * erased there; after a digit box, focus advances once the box is full. A non-digit that fills
     * the box clears a "0" in the next box and advances, and an emptied box sends focus back to
     * the previous one. Example: with "A" in box 4, typing "0" in box 5 leaves it empty, while
     * typing "7" moves to box 6.
     */
    private void addListenerMedio(EditText editText_prev, final EditText editText_actual, final EditText editText_next) {

        editText_actual.setSelectAllOnFocus(true);
        editText_actual.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String valor = editable.toString();
                String actual = editText_actual.getText().toString();
                String siguiente = editText_next.getText().toString();
                String anterior = editText_prev.getText().toString();

                if (!valor.isEmpty() || actual.isEmpty()) {

                    // SI ES UN NUMERO
                    if (SDString.isNumber(valor)){

                        // ANTERIOR ES STRING
                        if (SDString.isText(anterior)){

                            // LA PRIMERA LETRA SI ES CERO -> 0
                            if (editable.toString().equalsIgnoreCase("0")) {

                                // Limpiamos el EditText
                                editText_actual.removeTextChangedListener(this);
                                // The watcher is removed around setText("") so that this
                                // programmatic edit does not re-enter afterTextChanged on itself;
                                // it is re-added right after.
                                editText_actual.setText("");
                                editText_actual.addTextChangedListener(this);

                            } else {

                                // PASAR SIGUIENTE
                                editText_next.requestFocus();
                            }

                                // ANTERIOR ES NUMERO
                        } else {

                            if (actual.length() == size) {
                                editText_next.requestFocus();
                            }
                        }

                        // NO ES UN NUMERO
                    } else {

                        // SI SE LLENO XX
                        if (actual.length() == size) {

                            // SI LA SIGUIENTE ES CERO
                            if (siguiente.equals("0")) {

                                // A waiting "0" would break the rule that a box following a text
                                // character may not start with 0, so it is cleared before focus
                                // moves there.
                                editText_next.setText("");
                            }

                            editText_next.requestFocus();
                        }

                        // NO HAY NADA EN REALIDAD
                        if (actual.isEmpty()) {

                            editText_prev.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Box 3 differs from the middle boxes only for digits: any digit other than "0" is erased and
     * "0" advances focus. Example: "5" leaves the box empty, "0" moves to box 4, and "B" fills it
     * and moves on as in addListenerMedio.
     */
    private void addListener3(EditText editText_prev, final EditText editText_actual, final EditText editText_next){

        editText_actual.setSelectAllOnFocus(true);
        editText_actual.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String valor = editable.toString();
                String actual = editText_actual.getText().toString();
                String siguiente = editText_next.getText().toString();

                if (!valor.isEmpty() || actual.isEmpty()) {

                    // SI ES UN NUMERO
                    if (SDString.isNumber(editable.toString())){

                        // SOLO SE ACEPTA CERO -> 0
                        if (!editable.toString().equalsIgnoreCase("0")) {

                            // Limpiamos el EditText
                            editText_actual.removeTextChangedListener(this);
                            // Same remove–set–re-add sequence as in addListenerMedio, so clearing
                            // the box does not trigger this watcher again.
                            editText_actual.setText("");
                            editText_actual.addTextChangedListener(this);

                        } else {

                            // PASAMOS A LA SIGUIENTE CAJA
                            editText_next.requestFocus();
                        }

                        // NO ES UN NUMERO
                    } else {

                        // SI SE LLENO O
                        if (actual.length() == size) {

                            // SI LA SIGUIENTE ES CERO ENTONCES VAMOS VACIAR LA SIGUIENTE
                            if (siguiente.equals("0")) {

                                editText_next.setText("");
                            }

                            // Pasamos a la siguiente caja
                            editText_next.requestFocus();
                        }

                        // SI SE BORRO O NO ESCRIBIO
                        if (actual.isEmpty()) {

                            // Pasamos a la anterior caja
                            editText_prev.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The last box has no next box, so it never advances. A "0" typed after a text character in
     * box 10 is erased, and emptying the box sends focus back to box 10.
     */
    private void addListener7(final EditText editText_prev, final EditText editText_actual){

        editText_actual.setSelectAllOnFocus(true);
        editText_actual.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {


                if (SDString.isNumber(editable.toString())) {


                    // ANTERIOR ES X
                    if (SDString.isText(editText_prev.getText().toString())) {

                        // LA PRIMERA LETRA SI ES CERO -> 0
                        if (editable.toString().equalsIgnoreCase("0")) {

                            // Limpiamos el EditText
                            editText_actual.removeTextChangedListener(this);
                            // Detaching the watcher keeps this clearing edit from firing the
                            // watcher once more.
                            editText_actual.setText("");
                            editText_actual.addTextChangedListener(this);
                        }
                    }

                    // ACTUAL SE ESTA BORRANDO
                } else {

                    // NO HAY NADA EN REALIDAD SE BORRO
                    if (editText_actual.getText().toString().isEmpty()) {

                        // This backward move lets repeated deletes step back through the boxes one
                        // at a time.
                        editText_prev.requestFocus();
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Empty boxes add nothing, so lengths vary. Example: boxes "A","B","0","C" and then "1" to "7"
     * give "AB0C-1234567"; all boxes empty give "-".
     */
    private String getVoucher(){
        return new StringBuffer()
                .append(edtVoucher1.getText())
                .append(edtVoucher2.getText())
                .append(edtVoucher3.getText())
                .append(edtVoucher4.getText())
                .append("-")
                .append(edtVoucher5.getText())
                .append(edtVoucher6.getText())
                .append(edtVoucher7.getText())
                .append(edtVoucher8.getText())
                .append(edtVoucher9.getText())
                .append(edtVoucher10.getText())
                .append(edtVoucher11.getText())
                .toString();
    }

    //endregion

    //region DIALOG CONFIRMAR

    private void createDialogCrearServicio() {

        // Bottom sheet with two buttons, titled "Crear servicio desde:"; context comes from the
        // base activity.
        final SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(context, R.layout.dialog_enlazar_servicio, "Crear servicio desde:");

        sdDialogBottomSheet.findViewById(R.id.des_btnWally).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Wally choice sets the title suffix, hides the sheet, shows the Wally form
                // and starts both lookups; their responses arrive in subAccDesMensaje under
                // PROCESS_CONSULTAR_ZONA and PROCESS_EMPRESA.
                String title = getString(R.string.mp_nuevo_servicio_title) + " - Wally";
                setTitle(title);
                sdDialogBottomSheet.hide();

                // HABILITAR EL VIEW DE WALLY
                viewServicioWally.setVisibility(View.VISIBLE);

                subHttpListarZonas();
                subDescargaEmpresa();
            }
        });

        sdDialogBottomSheet.findViewById(R.id.des_btnNexus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Nexus choice only changes the title and shows its view; no request is
                // started.
                String title = getString(R.string.mp_nuevo_servicio_title) + " - Nexus";
                setTitle(title);
                sdDialogBottomSheet.hide();

                // HABILITAR EL VIEW DE NEXUS
                viewServicioNexus.setVisibility(View.VISIBLE);
            }
        });

        // Without cancel, back press or outside taps cannot close the sheet, so a mode must be
        // chosen.
        sdDialogBottomSheet.setCancelable(false);
        sdDialogBottomSheet.show();
    }

    //endregion

    //region OBJETOS HTTP

    public void subDescargaEmpresa() {

        try {

            // The response returns under PROCESS_EMPRESA to subObtenerEmpresa; a failure while
            // starting the request is only logged.
            new HttpGetEmpresaWithParadero(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EMPRESA)
                    .execute();

        } catch (Exception e){
            Log.e("subDescargaEmpresa", "Error <subDescargaEmpresa>: " + e.getMessage());
        }
    }

    public void subHttpListarZonas(){

        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            hashMap.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanGeneric.setValues(hashMap);

            new HttpObtenerServPorZona(this,
                    PROCESS_CONSULTAR_ZONA,
                    beanGeneric,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    HttpObtenerServPorZona.TypeQuery.TODOS,
                    ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA)
                    .execute();

        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "Error <subHttpListarZonas>: " + e.getMessage());
        }

    }

    private void subHttpCrearServicio(){

        // Stripping the hyphen catches an all-empty voucher: "-" becomes "" and is rejected. A
        // partial code passes, e.g. only box 1 = "A" gives "A-", then "A", which has length 1.
        if (getVoucher().replace("-", "").trim().length() == 0) {
            SDToast.showToastCustom(this, "Complete el código del voucher");
        } else {

            if (idZonaDestino == 0) {

                SDToast.showToastCustom(this, "Debe seleccionar una zona destino");
            } else {

                // Reached only with a non-empty voucher and a picked zone; the result returns
                // under PROCESS_CREAR_SERVICIO.
                BeanServicioDet beanServicioDet = crearServicio();
                new HttpCrearServicio(this, beanServicioDet, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CREAR_SERVICIO)
                        .execute();
            }
        }


    }

    private void subHttpListarReservas(){

        // Fetches the driver's current service; its response is saved and opened in the
        // PROCESS_LISTAR_SERVICIOS branch.
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        new HttpObtenerServicioCurso(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS)
                .execute();
    }

    private BeanServicioDet crearServicio() {

        // Apart from driver, vehicle, company, voucher, date, origin and destination zone, every
        // field is set to a fixed value.
        BeanServicioDet beanServicio = new BeanServicioDet();
        beanServicio.setIdTipoPago(1);
        beanServicio.setIdCliente(94221);
        beanServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        beanServicio.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
        beanServicio.setAnticipada(false);

        // A company that was never picked (0) is sent as 1.
        beanServicio.setIdEmpresa((idEmpresa == 0)? 1 : idEmpresa);
        beanServicio.setFlagEstado(6);

        beanServicio.setTipoServicio(1);
        beanServicio.setCentroCostoCodigo("0");

        beanServicio.setModoReserva((byte) 6);

        beanServicio.setDtfechaServicio(SDDateTime.getCurrentStringDate());
        beanServicio.setNroVale(getVoucher());

        beanServicio.setOrigenLatitud(latitud);
        beanServicio.setOrigenLongitud(longitud);
        beanServicio.setNotificarConductor(true);
        beanServicio.setDirOrigen(direccionOrigen);

        // Destino sin coordenadas, solo la zona seleccionada
        beanServicio.setDestinoLatitud(0);
        beanServicio.setDestinoLongitud(0);
        // The destination has no coordinates; only the zone id and the field's current text are
        // sent, so editing the text after picking changes the address but not idZonaDestino.
        beanServicio.setDirDestino(actvZonas.getText().toString());
        beanServicio.setZonaDestino(idZonaDestino);

        return beanServicio;
    }

    //endregion

    // Enlazar reserva

    private void subHttpAsignarServicio(){

        // The click handler only checks for empty text; anything that does not parse as an int
        // is rejected here with a message.
        int idServicio;
        try {
            // Example: "00123" parses to 123, while " 123", "12a" or a value beyond int range
            // throws and shows the message below.
            idServicio = Integer.parseInt(dlgMA_edtIdServicio.getText().toString());
        } catch (NumberFormatException e) {
            SDToast.showToastCustom(context, "Ingrese un codigo de servicio valido");
            return;
        }

        // Builds the assignment from the parsed id and the current driver and vehicle; the
        // response is handled under PROCESS_ENLAZAR_SERVICIO, which only shows a toast.
        BeanAsignacionQR beanAsignacionQR = new BeanAsignacionQR();
        beanAsignacionQR.setIdServicio(idServicio);
        beanAsignacionQR.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
        beanAsignacionQR.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        new HttpAutoAsignacion(this, beanAsignacionQR, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_ENLAZAR_SERVICIO)
                .execute();
    }
}
