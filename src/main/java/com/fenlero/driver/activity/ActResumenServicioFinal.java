/*
 * Shows the final summary of the driver's current trip and carries it through to its close. Setup
 * reads the service from the local database and the extra amounts from the launching intent. It
 * then sends a service update whose reply, keyed PROCESS_VER_TOTAL_SERVICIO, fills in the amounts,
 * destinations and payment type. The close button can rate the client first, then runs the
 * payment-type step, an optional courier-state choice and a chain of optional user, toll and
 * voucher photos, each ending in the termination check. Server replies arrive in subAccDesMensaje
 * by process key, and photo and signature screens answer through onActivityResult by request code.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterCourierEstado;
import com.fenlero.driver.activity.adapter.AdapterMotivoCancel;
import com.fenlero.driver.activity.adapter.TipoPagoAdapter;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanRptaPayu;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioCalif;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarServicio;
import com.fenlero.driver.http.HttpCalificarCliente;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpVerificarTerminoServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActResumenServicioFinal extends SDCompactActivity {
    @SDBindView(R.id.arsf_btnMensajeOperador)
    View btnMensajeOperador;
    @SDBindView(R.id.arsf_btnTerminarOVerificar)
    Button btnTerminarOVerificar;
    @SDBindView(R.id.btnFotoFirma)
    CardView btnFotoFirma;
    @SDBindView(R.id.btnFotoPeaje)
    CardView btnFotoPeaje;
    @SDBindView(R.id.btnFotoRuta)
    CardView btnFotoRuta;
    @SDBindView(R.id.asrf_txvNombreEmpresa)
    TextView txvNombreEmpresa;
    @SDBindView(R.id.asrf_txvNombreCliente)
    TextView txvNombreCliente;
    /**
     * The DNI is read only for payment type VALE_ELECTRONICO. Its row lytDni is shown by
     * subMostrarLayoutVale unless the summary excludes the PIN.
     */
    @SDBindView(R.id.arsf_edtDni)
    EditText edtDni;
    @SDBindView(R.id.asrf_txvOrigen)
    TextView txvOrigen;
    @SDBindView(R.id.arsf_txvDestino)
    TextView txvDestino;
    @SDBindView(R.id.asrf_txvTipoPago)
    TextView txvTipoPago;
    /**
     * Voucher number typed by the driver. It is prefilled from the server summary or the
     * key_NumeroValeValue preference and read again on each press of the close button.
     */
    @SDBindView(R.id.arsf_edtNumeroVale)
    EditText edtNumeroVale;
    /**
     * Read only for a log line in subAccionTipoPago. Every branch there passes an empty invoice
     * number, and subCargarDatosServicio always hides lytFactura.
     */
    @SDBindView(R.id.arsf_edtFactura)
    EditText edtFactura;
    @SDBindView(R.id.arsf_lytFactura)
    View lytFactura;
    @SDBindView(R.id.asrf_txvTipoServicio)
    TextView txvTipoServicio;
    @SDBindView(R.id.arsf_lytOtros)
    View lytOtros;
    @SDBindView(R.id.asrf_txvMoneyParqueo)
    TextView txvMoneyParqueo;
    @SDBindView(R.id.asrf_txvMontoParqueo)
    TextView txvMontoParqueo;
    @SDBindView(R.id.asrf_txvMoneyPeaje)
    TextView txvMoneyPeaje;
    @SDBindView(R.id.asrf_txvMoneyDesvio)
    TextView txvMoneyDesvio;
    @SDBindView(R.id.asrf_txvMontoPeaje)
    TextView txvMontoPeaje;
    @SDBindView(R.id.asrf_txvMoneyMontoPagar)
    TextView txvMoneyMontoPagar;
    @SDBindView(R.id.asrf_txvMoneyDescuento)
    TextView txvMoneyDescuento;
    @SDBindView(R.id.asrf_txvMontoOtros)
    TextView txvMontoOtros;
    @SDBindView(R.id.asrf_txvMontoDescuento)
    TextView txvMontoDescuento;
    @SDBindView(R.id.asrf_txvTotalTiempoEspera)
    TextView txvTotalTiempoEspera;
    @SDBindView(R.id.asrf_txvMoneyTotalEspera)
    TextView txvMoneyTotalEspera;
    @SDBindView(R.id.asrf_txvMontoTotal)
    TextView txvMontoTotal;
    @SDBindView(R.id.arsf_txvCentroCosto)
    TextView txvCentroCosto;
    @SDBindView(R.id.asrf_txvMontoEspera)
    TextView txvMontoEspera;
    @SDBindView(R.id.arsf_lytParqueo)
    View lytParqueo;
    @SDBindView(R.id.arsf_lytPeaje)
    View lytPeaje;
    @SDBindView(R.id.arsf_lytRuc)
    View lytRuc;
    @SDBindView(R.id.arsf_lytRazonSocial)
    View lytRazonSocial;
    @SDBindView(R.id.arsf_lytCentroCosto)
    View lytCentroCosto;
    @SDBindView(R.id.arsf_lytDni)
    View lytDni;
    @SDBindView(R.id.asrf_txvRuc)
    TextView txvRuc;
    @SDBindView(R.id.asrf_txvRazonSocial)
    TextView txvRazonSocial;
    /**
     * Visible only when Parameters.activarCalificarCliente is on. The same flag decides whether
     * the close button sends a rating before the payment step.
     */
    @SDBindView(R.id.res_cal_ly_stars)
    CardView lyStars;
    @SDBindView(R.id.res_cal_rtb_stars)
    MaterialRatingBar rtbConductorEstrellas;
    @SDBindView(R.id.res_cal_edt_comentario)
    EditText edtComantario;
    @SDBindView(R.id.arsf_btnCambiarTipoPago)
    View btnCambiarTipoPago;
    @SDBindView(R.id.arsf_lyCambiarTipoPago)
    View lyCambiarTipoPago;
    @SDBindView(R.id.arsf_lytTotalTiempoEspera)
    View lytTotalTiempoEspera;
    @SDBindView(R.id.arsf_lytEspera)
    View lytEspera;
    @SDBindView(R.id.arsf_lytVale)
    View lytVale;
    @SDBindView(R.id.txvFotoPeaje)
    TextView txvFotoPeaje;
    @SDBindView(R.id.txvFirma)
    TextView txvFirma;
    @SDBindView(R.id.txvRuta)
    TextView txvRuta;
    /**
     * The error and ok icons are swapped in onActivityResult when a signature, toll photo or route
     * photo comes back complete. No code here switches them back.
     */
    @SDBindView(R.id.imgFotoPeajeError)
    SDImageViewCompat iconFotoPeajeError;
    @SDBindView(R.id.iconFirmaEror)
    SDImageViewCompat iconFirmaError;
    @SDBindView(R.id.iconRutaEror)
    SDImageViewCompat iconRutaEror;
    @SDBindView(R.id.txvFotoPeajeOk)
    SDImageViewCompat iconFotoPeajeOk;
    @SDBindView(R.id.iconRutaOk)
    SDImageViewCompat iconRutaOk;
    @SDBindView(R.id.iconFirmaOk)
    SDImageViewCompat iconFirmaOk;
    /**
     * Container of the signature and photo buttons. subSetControles hides it for clients where
     * neither Client.isMovicab nor Client.isNirex holds.
     */
    @SDBindView(R.id.lyFotoFirma)
    LinearLayout lyFotoFirma;

    /**
     * Receives one inflated item_destinos row per destination from cargarListaDestinos.
     */
    @SDBindView(R.id.arsf_lytDetalleDestinos)
    LinearLayout lytDetalleDestinos;

    @SDBindView(R.id.res_serv_final_txv_title_tarifa_plana)
    TextView txvTarifaPlana;

    @SDBindView(R.id.res_serv_final_lyt_title_peaje)
    LinearLayout lytTotalPeaje;

    @SDBindView(R.id.res_serv_final_lyt_title_parqueo)
    LinearLayout lytTotalParqueo;

    @SDBindView(R.id.res_serv_final_lyt_title_total_espera)
    LinearLayout lytTotalEspera;

    @SDBindView(R.id.res_serv_final_lyt_title_descuento)
    LinearLayout lytTotalDescuento;

    /**
     * Summary returned by the server. It stays null until the PROCESS_VER_TOTAL_SERVICIO reply
     * arrives, so the handlers that read it either check for null first or run later in the close
     * flow.
     */
    private BeanResumenServicio beanResumenServicio;
    /**
     * Current service read from the local database by subCargarServicio. It supplies the ids,
     * contact data and destination for every request built in this class.
     */
    private BeanServicioOferta beanServicioOferta;
    /**
     * Extra parking, toll and other amounts parsed from the MontosAdicionales extra. They feed
     * both the service update and the payment-type update.
     */
    private BeanResumenServicio beanResumenServicioExtra;
    /**
     * Users parsed from the PREFERENCE_KEY_DESPACHO_DESTINO extra and attached to the service
     * update.
     */
    private BeanServActEstadoWithUsers beanUsuariosExtra;
    /**
     * Built only by configRealizarPagoPayu. It stays null in the termination check unless the
     * TipoPago.PAYU branch has run.
     */
    private BeanRptaPayu beanRptaPayu;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They share numbers
     * with the process keys below (2, 3 and 5 appear in both). The two sets are compared in
     * different methods, so a request code is never checked against a process key.
     */
    private final int PROCESS_RESULT_USUARIO = 2;
    private final int PROCESS_RESULT_VALE = 1;
    private final int PROCESS_RESULT_PEAJE = 3;
    private final int PROCESS_RESULT_VALE_USUARIO = 4;
    private final int PROCESS_RESULT_FOTO_MOVICAD = 11;
    private final int PROCESS_RESULT_RUTA = 5;

    /**
     * Process keys passed to each HTTP call. subAccDesMensaje reads them back with getIiProcessKey
     * to route the reply.
     */
    private final int PROCESS_SERVCIO_ESTADO_TERMINO = 2;
    private final int PROCESS_SERVICIO_VERIFICADO = 3;
    private final int PROCESS_VER_TOTAL_SERVICIO = 1;
    private final int PROCESS_ACTUALIZAR_TIPO_PAGO = 5;
    private final int PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA = 7;
    private final int PROCESS_RESULT_FOTO_NIREX = 13;
    private final int PROCESS_RESULT_FIRMA_MOVICAD = 10;
    private final int PROCESS_CALIFICAR_CLIENTE = 12;

    private TipoPagoAdapter adapterTipoPago;
    /**
     * Payment types cached from the company lookup. They are fetched again only while this list is
     * empty, so a filled list is reused for the life of this screen.
     */
    private List<BeanTipoPago> itemsTipoPago = new ArrayList<>();
    private BeanTipoPago itemTipoPago;
    /**
     * Created once in subCreateDialogTipoPago and reused. subShowDialogMsgPred and
     * subActualizarTextViewTipoPago both need it to exist already.
     */
    private AlertDialog dialogTipoPago;
    private ListView lvTipoPagoPorEmpresa;

    /**
     * Cancellation reason sent with the termination check when set. It is preselected to the first
     * reason when the reason sheet opens.
     */
    private BeanMotivoCancelacion itemMotivoCancelacion;
    /**
     * Payment-type ids compared against getIdTipoPago in the switches below. Types 4 and 5 appear
     * there as bare numbers.
     */
    private final int VALE = 1;
    private final int EFECTIVO = 2;
    private final int VALE_ELECTRONICO = 6;
    /**
     * Rebuilt on every accepted press of the close button and sent by HttpCalificarCliente.
     */
    BeanServicioCalif ioBeanServicioCalif = new BeanServicioCalif();
    /**
     * Receiver name returned by the signature screen. It is sent as the observation of the
     * termination check, so it stays null when no signature came back.
     */
    private String nombreReceptor;
    /**
     * Set by subSetearVerificacion just before the flow moves on, and read by
     * subHttpVerificarTerminoServicio.
     */
    private String campoDni = "";
    private String campoNroDeVale = "";
    private String campoNroFactura = "";
    /**
     * Counts consecutive server errors. A success, ERROR_NOMSG or ERROR_MSG resets it, and
     * validarContadorError uses it to allow one automatic retry.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * Set from the signature and photo results. mostrarBotonVerificar enables the close button
     * from firmaCompleta, or from fotoCompleta under Client.isNirex. The toll photo under
     * Client.isMovicab and the route photo under Client.isNirex both write fotoCompleta.
     */
    private boolean firmaCompleta = false;
    private boolean fotoCompleta = false;
    private int estrellasMinimas;
    /**
     * Payment type the driver tapped, kept so subHttpActualizarTipoPago can send it. The summary
     * itself changes only after the server accepts.
     */
    private int idTipoPagoSelected = 0;

    /**
     * Left empty so the back key does nothing. This activity finishes only through
     * fnGoToPosicionActual or one of the self-restarts.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Routes each returning screen by request code. Voucher and toll photos continue to the
     * termination check whatever the result, and the user photo continues to the voucher step.
     * Signature, toll-photo and route-photo results under their own codes only update icons and
     * the close button. Any other code, PROCESS_RESULT_RUTA included, leaves the screen on
     * RESULT_OK through fnGoToPosicionActual.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROCESS_RESULT_VALE) {
            if (resultCode == Activity.RESULT_CANCELED)
                SDToast.showToastCustom(this, getString(R.string.mp_resumen_servicio_final_dialog_vale_cancel));

            // Runs after a cancel too, so a missing voucher photo never blocks the close.
            subHttpVerificarTerminoServicio();
        } else if (requestCode == PROCESS_RESULT_FIRMA_MOVICAD) {

            // Only RESULT_OK carries the extras. A cancel after a completed signature stays silent
            // because of the !firmaCompleta check.
            if (resultCode == Activity.RESULT_OK) {
                firmaCompleta = data.getBooleanExtra("EXTRA_KEY_FIRMA_CONCRETADA", false);
                nombreReceptor = data.getStringExtra("EXTRA_KEY_FIRMA_NOMBRE");
                if (firmaCompleta) {
                    iconFirmaError.setVisibility(View.GONE);
                    iconFirmaOk.setVisibility(View.VISIBLE);
                    txvFirma.setTextColor(getColor(context, R.color.md_green_500));
                    mostrarBotonVerificar();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && !firmaCompleta) {
                SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la firma");
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_MOVICAD) {

            // This code is reached only for the toll photo under Client.isMovicab, because
            // fnGoToFoto swaps PROCESS_RESULT_PEAJE for it there. No termination check is sent
            // from this branch.
            if (resultCode == Activity.RESULT_OK) {
                fotoCompleta = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
                if (fotoCompleta) {
                    iconFotoPeajeError.setVisibility(View.GONE);
                    iconFotoPeajeOk.setVisibility(View.VISIBLE);
                    txvFotoPeaje.setTextColor(getColor(context, R.color.md_green_500));
                    // Under Client.isMovicab this still enables the button only once the signature
                    // is done. Outside Client.isNirex, mostrarBotonVerificar looks at
                    // firmaCompleta.
                    mostrarBotonVerificar();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && !fotoCompleta) {
                SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_NIREX) {


            // Route photo under Client.isNirex, where the close button depends on fotoCompleta
            // alone.
            if (resultCode == Activity.RESULT_OK) {
                fotoCompleta = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);

                if (fotoCompleta) {
                    iconRutaEror.setVisibility(View.GONE);
                    iconRutaOk.setVisibility(View.VISIBLE);
                    txvRuta.setTextColor(getColor(context, R.color.md_green_500));
                    mostrarBotonVerificar();

                }
            } else if (resultCode == Activity.RESULT_CANCELED && !fotoCompleta) {
                SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_VALE_USUARIO) {
            // Starts the termination check whatever the result.
            subHttpVerificarTerminoServicio();
        } else if (requestCode == PROCESS_RESULT_PEAJE) {
            if (resultCode == Activity.RESULT_CANCELED)
                SDToast.showToastCustom(this, getString(R.string.mp_resumen_servicio_final_dialog_peaje_cancel));

            subHttpVerificarTerminoServicio();
        } else if (requestCode == PROCESS_RESULT_USUARIO) {
            // Any result of the user photo, even a cancel, moves on to the voucher step. The toll
            // step is not visited on this path.
            subTomarFotoVale();
        } else if (resultCode == Activity.RESULT_OK) {
            fnGoToPosicionActual();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for pending priority-service notifications each time the screen returns to the
        // front.
        Util.fnVerifyPendingNotificationsPriorityService(context);
    }


    /**
     * Receives every HTTP reply of this screen. On success it resets the error counter and
     * dispatches on the process key: it loads the summary, ends a verified service, shows a
     * changed payment type, loads a payment list, or moves from a rating into the payment step.
     * ERROR_NOMSG shows the server's result text or a connectivity message, and only a failed
     * summary offers a restart.
     */
    @Override
    public void subAccDesMensaje(long idConexion) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getIdHttpResultado(idConexion)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(idConexion).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_SERVICIO:
                        subCargarDatosServicio((BeanResumenServicio) getHttpConexion(idConexion).getHttpResponseObject());
                        break;
                    // PROCESS_SERVCIO_ESTADO_TERMINO shares the handling of a verified
                    // termination: the service is finished locally.
                    case PROCESS_SERVCIO_ESTADO_TERMINO:
                    case PROCESS_SERVICIO_VERIFICADO:
                        subValidarTipoServicio();
                        break;
                    case PROCESS_ACTUALIZAR_TIPO_PAGO:
                        subActualizarTextViewTipoPago();
                        break;
                    case PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA:
                        subCargarListaTipoPago(idConexion);
                        break;

                    // A rating reply continues the close flow, so the payment step runs only after
                    // the server has the rating.
                    case PROCESS_CALIFICAR_CLIENTE:
                        subAccionTipoPago();
                        break;
                    default:
                        break;
                }
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_SERVICIO_VERIFICADO");
                    BeanVerificarTerminoServicio beanResult = (BeanVerificarTerminoServicio)
                            getHttpConexion(idConexion).getHttpResponseObject();
                    // A null reply object falls back to a fixed connectivity text, and the screen
                    // stays as it is.
                    if (beanResult != null) {
                        subVolverAConsultarSinFinalizar(String.valueOf(beanResult.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar(
                                "Problemas de conectividad, reintente envio.");
                    }
                } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_VER_TOTAL_SERVICIO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_VER_TOTAL_SERVICIO");
                    BeanResumenServicio beanResult = (BeanResumenServicio)
                            getHttpConexion(idConexion).getHttpResponseObject();
                    if (beanResult != null) {
                        // Uses the restarting dialog. Without a summary the service cannot be
                        // closed, so accepting reloads the whole screen.
                        subVolverAConsultar(String.valueOf(beanResult.getResultado()));
                    } else {
                        subVolverAConsultar(
                                "Problemas de conectividad, se reintentara recuperar la informacion al dar aceptar.");
                    }

                } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_ACTUALIZAR_TIPO_PAGO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_ACTUALIZAR_TIPO_PAGO");
                    BeanTipoPago beanResult = (BeanTipoPago)
                            getHttpConexion(idConexion).getHttpResponseObject();
                    if (beanResult != null) {
                        subVolverAConsultarSinFinalizar(String.valueOf(beanResult.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar(
                                "Problemas de conectividad, reintente envio.");
                    }

                } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA");
                    BeanTipoPagoPorEmpresa beanResult = (BeanTipoPagoPorEmpresa)
                            getHttpConexion(idConexion).getHttpResponseObject();
                    if (beanResult != null) {
                        subVolverAConsultarSinFinalizar(String.valueOf(beanResult.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar(
                                "Problemas de conectividad, reintente envio.");
                    }
                } else {
                    Log.i(getClass().getSimpleName(), "Mensaje: otro");
                    subVolverAConsultarSinFinalizar(String.valueOf(
                            getString(R.string.mp_res_servicio_final_error_volver_intentar)));
                }
                break;
            // Only the counter is reset here.
            case ERROR_MSG:
                cantIntentosErrorServer = 0;

                break;
            case ERROR_SERVER:
                /*Limita los reenvios ante los errores del servidor*/
                validarContadorError(getHttpConexion(idConexion).getIiProcessKey());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen in a fixed order. The local service and the intent extras must be loaded
     * before subHttpActualizarServicio reads them, and the payment dialog must exist before a list
     * reply can bind to lvTipoPagoPorEmpresa. Visibility is then set per client and per parameter.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_resumen_servicio_final);
        setStatusBarDark(false);

        // Must run first, because every following step reads beanServicioOferta.
        subCargarServicio();
        subObtenerPutExtras();
        // Asynchronous. The summary views stay empty until its reply reaches
        // subCargarDatosServicio.
        subHttpActualizarServicio();
        subCreateDialogTipoPago();
        btnFotoPeaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFoto(Enums.ProcessFoto.FOTO_PEAJE, PROCESS_RESULT_PEAJE);

            }
        });
        btnFotoRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFoto(Enums.ProcessFoto.FOTO_RUTA, PROCESS_RESULT_RUTA);

            }
        });
        btnFotoFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature passes the FOTO_VALE process kind and the
                // PROCESS_RESULT_FIRMA_MOVICAD request code for every client.
                goFirma(Enums.ProcessFoto.FOTO_VALE, PROCESS_RESULT_FIRMA_MOVICAD);
            }
        });

        btnMensajeOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMessageOperador();
            }
        });
        btnCambiarTipoPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the cached payment list, or fetches it first when nothing is cached.
                subValidarSiTieneFilas();
            }
        });

        // With rating on, the rating is sent first and its success reply calls subAccionTipoPago.
        // With rating off, the payment step starts at once.
        btnTerminarOVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Parameters.activarCalificarCliente(context)) {
                    float valorStars = rtbConductorEstrellas.getRating();
                    estrellasMinimas = Parameters.estrellasMinimas(context);
                    // A rating at or below the configured minimum needs a comment. With a minimum
                    // of 3, a rating of 3 without a comment is rejected, and 3.5 is sent.
                    if (valorStars <= estrellasMinimas && edtComantario.getText().toString().trim().isEmpty()) {
                        SDToast.showToastCustom(context, "Porfavor añadir un comentario a su servicio");
                    } else {
                        // A fresh bean on each attempt, so a retried rating carries only the
                        // current stars and comment.
                        ioBeanServicioCalif = new BeanServicioCalif();
                        ioBeanServicioCalif.setIdServicio(beanServicioOferta.getIdServicio());
                        ioBeanServicioCalif.setComentario(edtComantario.getText().toString().trim());
                        ioBeanServicioCalif.setEstrellas(valorStars);
                        HttpCalificarCliente();

                    }
                } else {
                    subAccionTipoPago();
                }
            }
        });

        // Under Client.isBlackCab the service number goes into a plain TextView. Other clients get
        // it as the toolbar title, with the summary subtitle.
        if (Client.isBlackCab(this)) {
            TextView txvServicio = ((TextView) findViewById(R.id.ars_txvNumeroServicio));
            txvServicio.setText(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.arsf_toolbar);
            toolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            toolbar.setSubtitle(getString(R.string.mp_res_servicio_final_title));
            setCompactToolbar(toolbar, false);
        }
        // Persists the local service with flag 14 after the update request has been dispatched.
        subActualizarServicio();
        rtbConductorEstrellas.setRating(Parameters.calificacionDefault(context));
        // Only Client.isMovicab and Client.isNirex tie the close button to a signature or photo.
        // For other clients the button keeps its layout state and lyFotoFirma is hidden.
        if (Client.isMovicab(context) || Client.isNirex(context)) {
            mostrarBotonVerificar();
        } else {
            lyFotoFirma.setVisibility(View.GONE);
        }
        if (Parameters.ocultarCambioPago(context)) {
            lyCambiarTipoPago.setVisibility(View.GONE);
        }
        if (Parameters.activarCalificarCliente(context)) {
            lyStars.setVisibility(View.VISIBLE);
        } else {
            lyStars.setVisibility(View.GONE);
        }
        // Client.isNirex uses only the route photo. Every other client gets the signature and toll
        // buttons instead.
        if (Client.isNirex(context)) {
            btnFotoFirma.setVisibility(View.GONE);
            btnFotoPeaje.setVisibility(View.GONE);
            btnFotoRuta.setVisibility(View.VISIBLE);
            lyFotoFirma.setVisibility(View.VISIBLE);
        } else {
            btnFotoFirma.setVisibility(View.VISIBLE);
            btnFotoPeaje.setVisibility(View.VISIBLE);
            btnFotoRuta.setVisibility(View.GONE);

        }
    }

    /**
     * Shares its name with the imported HttpCalificarCliente class. The new expression still
     * resolves to the class, because Java keeps method and type names apart. The reply comes back
     * under PROCESS_CALIFICAR_CLIENTE.
     */
    private void HttpCalificarCliente() {
        new HttpCalificarCliente(context, ioBeanServicioCalif,
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CALIFICAR_CLIENTE).execute();
    }


    /**
     * Appends one row per destination to lytDetalleDestinos. setDefaults runs on each item before
     * its empty-string checks. Each of the three hour rows is hidden when its text is empty, and
     * the whole hours block goes when all three are empty. For example, a contact time with empty
     * start and end shows only the contact row.
     */
    private void cargarListaDestinos() {
        // With no destination list no rows are added, and the rest of the summary still renders.
        if (beanResumenServicio.getListBeanDestino() == null) {
            return;
        }
        int lista = beanResumenServicio.getListBeanDestino().size();
        for (int i = 0; i < lista; i++) {

            BeanDestino itemDestino = beanResumenServicio.getListBeanDestino().get(i);
            itemDestino.setDefaults();
            View viewItem = getLayoutInflater().inflate(R.layout.item_destinos, null);
            TextView txvDirOrigen = (TextView) viewItem.findViewById(R.id.item_destino_origen);
            TextView txvDirDestino = (TextView) viewItem.findViewById(R.id.item_destino_destino);
            TextView txvEspera = (TextView) viewItem.findViewById(R.id.item_destino_espera);
            TextView txvPrecio = (TextView) viewItem.findViewById(R.id.item_destino_precio);
            TextView txvmoneyPrecio = (TextView) viewItem.findViewById(R.id.item_destino_money_precio);
            TextView txvHoraContacto = (TextView) viewItem.findViewById(R.id.item_destino_txv_hora_contacto);
            TextView txvHoraInicio = (TextView) viewItem.findViewById(R.id.item_destino_txv_hora_inicio);
            TextView txvHoraTermino = (TextView) viewItem.findViewById(R.id.item_destino_txv_hora_termino);
            LinearLayout lytHoraContacto = (LinearLayout) viewItem.findViewById(R.id.item_destino_lyt_hora_contacto);
            LinearLayout lytHoraInicio = (LinearLayout) viewItem.findViewById(R.id.item_destino_lyt_hora_inicio);
            LinearLayout lytHoraTermino = (LinearLayout) viewItem.findViewById(R.id.item_destino_lyt_hora_termino);
            LinearLayout lytDetallesHoras = (LinearLayout) viewItem.findViewById(R.id.item_destino_lyt_detalles_horas);
            if (itemDestino.getHoraContacto().equals("")) {
                lytHoraContacto.setVisibility(View.GONE);
            } else {
                lytHoraContacto.setVisibility(View.VISIBLE);
                txvHoraContacto.setText(itemDestino.getHoraContacto() + "");
            }
            if (itemDestino.getHoraInicio().equals("")) {
                lytHoraInicio.setVisibility(View.GONE);
            } else {
                lytHoraInicio.setVisibility(View.VISIBLE);
                txvHoraInicio.setText(itemDestino.getHoraInicio() + "");
            }
            if (itemDestino.getHoraTermino().equals("")) {
                lytHoraTermino.setVisibility(View.GONE);
            } else {
                lytHoraTermino.setVisibility(View.VISIBLE);
                txvHoraTermino.setText(itemDestino.getHoraTermino() + "");
            }
            if (itemDestino.getHoraContacto().equals("") && itemDestino.getHoraInicio().equals("") && itemDestino.getHoraTermino().equals("")) {
                lytDetallesHoras.setVisibility(View.GONE);
            }
            // Falls back to the default currency string when the item has no symbol.
            txvmoneyPrecio.setText(getMoney(itemDestino.getCurrencySymbol()));
            txvDirOrigen.setText(itemDestino.getDirOrigen() + "");
            txvDirDestino.setText(itemDestino.getDirDestino() + "");
            txvEspera.setText(itemDestino.getEspera() + "");
            // The fare is formatted with two decimals, while the waiting value above is shown as
            // received.
            txvPrecio.setText(Utilitario.fnFormatDecimal(itemDestino.getTarifa(), 2));

            lytDetalleDestinos.addView(viewItem);
            lytDetalleDestinos.invalidate();


        }
    }

    /**
     * Collects what the termination check needs for a TipoPago.PAYU payment: the service and
     * client ids, the total and token from the summary, and contact data from the local service.
     * The bean is only stored here. subHttpVerificarTerminoServicio sends it later, after the
     * courier and photo steps that validateCourier starts.
     */
    private void configRealizarPagoPayu() {
        beanRptaPayu = new BeanRptaPayu();
        beanRptaPayu.setIdServicio(beanServicioOferta.getIdServicio());
        beanRptaPayu.setIdCliente(beanServicioOferta.getIdCliente());
        beanRptaPayu.setMonto(beanResumenServicio.getTotalPagar());
        beanRptaPayu.setIdToken(beanResumenServicio.getIdToken());
        beanRptaPayu.setOrderDescription(getString(R.string.mg_title_company_name) + " - " + getResources().getString(R.string.mg_resumen_servicio_final_pago_de_viaje));
        beanRptaPayu.setCompanyName(getString(R.string.mg_title_company_name));
        beanRptaPayu.setContactFullName(beanServicioOferta.getNombreCompleto());
        beanRptaPayu.setContactPhone(beanServicioOferta.getCelular());
        beanRptaPayu.setContactStreet(beanServicioOferta.getDirOrigen());

        validateCourier();
    }

    /**
     * Opens ActFotoVale with the service id, the photo kind and validation turned on.
     * FLAG_ACTIVITY_CLEAR_TOP is added in all three branches, which differ only in the request
     * code.
     */
    private void fnGoToFoto(Enums.ProcessFoto processFoto, int idRequest) {
        Intent goToFotoVale = new Intent(context, ActFotoVale.class);
        // The toll photo of Movicab and the route photo of Nirex use their own request codes, so
        // the result is handled as a completion step that enables the close button. Every other
        // photo keeps the caller's code.
        if (Client.isMovicab(context) && processFoto == Enums.ProcessFoto.FOTO_PEAJE) {
            int nroServivio = beanServicioOferta.getIdServicio();
            goToFotoVale.putExtra("idServicio", nroServivio);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            goToFotoVale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(goToFotoVale, PROCESS_RESULT_FOTO_MOVICAD);
        } else if (Client.isNirex(context) && processFoto == Enums.ProcessFoto.FOTO_RUTA) {
            int nroServivio = beanServicioOferta.getIdServicio();
            goToFotoVale.putExtra("idServicio", nroServivio);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            goToFotoVale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(goToFotoVale, PROCESS_RESULT_FOTO_NIREX);
        } else {
            int nroServivio = beanServicioOferta.getIdServicio();
            goToFotoVale.putExtra("idServicio", nroServivio);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            goToFotoVale.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            goToFotoVale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(goToFotoVale, idRequest);
        }
    }

    /**
     * Ends this screen after a close. The parking, toll, voucher and DNI values kept in
     * preferences are blanked so the next trip does not inherit them. Then ActFragPosicionActual
     * opens with CLEAR_TOP and this activity finishes.
     */
    private void fnGoToPosicionActual() {
        SDPreference.fnWrite(this, "key_ParqueoValue", "");
        SDPreference.fnWrite(this, "key_PeajeValue", "");
        SDPreference.fnWrite(this, "key_NumeroValeValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
        Intent goToPosicionActual = new Intent(context, ActFragPosicionActual.class);
        goToPosicionActual.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToPosicionActual);
        finish();
    }

    /**
     * Returns the given currency symbol, or ms_type_money when it is empty. For example, "" gives
     * the resource string and "$" stays "$".
     */
    private String getMoney(String data) {
        return !data.isEmpty() ? data : getString(R.string.ms_type_money);
    }


    /**
     * Opens ActFirma with the service id and photo kind. Its signature flag and receiver name come
     * back to onActivityResult under idRequest.
     */
    private void goFirma(Enums.ProcessFoto processFoto, int idRequest) {
        Intent goFirma = new Intent(context, ActFirma.class);
        int nroServicio = beanServicioOferta.getIdServicio();
        goFirma.putExtra("idServicio", nroServicio);
        goFirma.putExtra("EXTRA_PROCESS_FOTO", processFoto);

        startActivityForResult(goFirma, idRequest);
    }

    /**
     * Enables the close button from the completion flag the client needs: fotoCompleta under
     * Client.isNirex, firmaCompleta for everyone else. For example, under Client.isMovicab a done
     * toll photo without a signature leaves the button disabled.
     */
    private void mostrarBotonVerificar() {
        if (Client.isNirex(context)) {
            if (fotoCompleta) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        } else {
            if (firmaCompleta) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        }

    }

    /**
     * Puts the summary's currency symbol, or the default, next to each summary amount.
     * Per-destination rows take their own symbol in cargarListaDestinos.
     */
    private void setCurrencySymbol() {
        String moneda = getMoney(beanResumenServicio.getCurrencySymbol());
        txvMoneyDesvio.setText(moneda);
        txvMoneyMontoPagar.setText(moneda);
        txvMoneyParqueo.setText(moneda);
        txvMoneyPeaje.setText(moneda);
        txvMoneyDescuento.setText(moneda);
        txvMoneyTotalEspera.setText(moneda);

    }

    /**
     * Payment step of the close flow. It records the DNI or voucher number that the payment type
     * requires, then continues with validateCourier, or with configRealizarPagoPayu for
     * TipoPago.PAYU. Without a loaded summary it restarts the screen with the same extras instead.
     */
    private void subAccionTipoPago() {
        if (beanResumenServicio != null) {
            Log.i(getClass().getSimpleName(), "Error <beanResumenServicio.getIdTipoPago()> : " + beanResumenServicio.getIdTipoPago());

            String nroFactua = edtFactura.getText().toString().trim();
            Log.i(getClass().getSimpleName(), "Info <subAccionTipoPago> numeroFactura: " + nroFactua);
            switch (beanResumenServicio.getIdTipoPago()) {
                case VALE:
                case 4:
                case 5:
                    // Under Client.isDelcorpExpress, types 1, 4 and 5 skip the voucher number.
                    if (Client.isDelcorpExpress(context)) {
                        subSetearVerificacion("", "", "");
                        validateCourier();
                    } else {
                        String nroVale = edtNumeroVale.getText().toString().trim();
                        Log.i(getClass().getSimpleName(), "Info <subAccionTipoPago> numeroVale: " + nroVale);
                        // For example, type 1 with an empty field shows the enter-voucher toast
                        // and stops the flow, while type 5 with an empty field continues without a
                        // number.
                        if (!nroVale.isEmpty()) {
                            subSetearVerificacion("", nroVale, "");
                            validateCourier();
                        } else {
                            if (beanResumenServicio.getIdTipoPago() == 5) {
                                subSetearVerificacion("", "", "");
                                validateCourier();

                            } else {
                                Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_vale));
                            }

                        }
                    }
                    break;
                case TipoPago.PAYU:
                    subSetearVerificacion("", "", "");
                    configRealizarPagoPayu();

                    break;
                case VALE_ELECTRONICO:
                    String nroDni = edtDni.getText().toString().trim();
                    Log.i(getClass().getSimpleName(), "Error <subAccionTipoPago> dni: " + nroDni);
                    // The DNI may be empty, in which case the check sends an empty string.
                    subSetearVerificacion(nroDni.isEmpty() ? "" : nroDni, "", "");
                    validateCourier();
                    break;
                default:
                    subSetearVerificacion("", "", "");
                    validateCourier();
                    break;
            }

        } else {
            // Restarts by finishing and launching a new instance with the same extras. That
            // repeats the local load and the service update.
            Util.showToast(this, "La informacion esta incompleta por problemas de conexión, reiniciaremos el proceso, disculpe las molestias...");
            Intent goTemporal = new Intent(this, ActResumenServicioFinal.class);
            goTemporal.putExtras(getIntent().getExtras());
            finish();
            startActivity(goTemporal);

        }

    }

    /**
     * Sets setServicioUOferta to "S" and setFlagEstado to 14 on the local service and saves it
     * through DaoMaestros. A failure is only logged and the screen continues.
     */
    private void subActualizarServicio() {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(14);
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            ioDaoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
        }
    }

    /**
     * Applies a payment change the server has accepted. itemTipoPago still holds the row tapped
     * before the request, so the summary type, label, button text and voucher/DNI rows all switch
     * to it.
     */
    private void subActualizarTextViewTipoPago() {
        dialogTipoPago.dismiss(  );
        beanResumenServicio.setIdTipoPago(itemTipoPago.getIdTipoPago());
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, itemTipoPago.getIdTipoPago()));
        txvTipoPago.setTextColor(Color.parseColor("#02464F"));
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_notificacion));
    }

    /**
     * Fills the summary from the server reply, after applying setDefaults to it. Optional rows are
     * hidden when their value is empty or zero. The method ends by building the destination rows,
     * button label, voucher/DNI rows and currency labels, all of which read beanResumenServicio.
     */
    private void subCargarDatosServicio(BeanResumenServicio resumenServicio) {
        resumenServicio.setDefaults();
        beanResumenServicio = resumenServicio;
        // Only whether a token arrived is logged, never its value
        Log.e("PAYU", "ID TOKEN :" + (String.valueOf(beanResumenServicio.getIdToken()).isEmpty() ? "" : "****"));

        txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
        txvNombreCliente.setText(beanServicioOferta.getNombreCompleto());

        // RUC, business name and cost centre come from the local service, not from the reply. Each
        // row shows only when its text is non-empty.
        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            lytRuc.setVisibility(View.VISIBLE);
            txvRuc.setText(beanServicioOferta.getRuc());
        }

        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            lytRazonSocial.setVisibility(View.VISIBLE);
            txvRazonSocial.setText(beanServicioOferta.getRazonSocial());
        }

        if (beanServicioOferta.getCentroCostoCodigo().equals("")) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
            lytCentroCosto.setVisibility(View.VISIBLE);
        }

        // The flat-fare label needs both the activarTarifaPlana parameter and a flag of 1 on the
        // service.
        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                txvTarifaPlana.setVisibility(View.VISIBLE);
            } else {
                txvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            txvTarifaPlana.setVisibility(View.GONE);
        }

        String numeroVale = String.valueOf(beanResumenServicio.getNumeroVale());
        // A blank voucher number from the server falls back to the one kept under
        // key_NumeroValeValue.
        numeroVale = numeroVale.trim().isEmpty() ? SDPreference.fnRead(this, "key_NumeroValeValue") : numeroVale;
        edtNumeroVale.setText(numeroVale);
        txvOrigen.setText(beanResumenServicio.getDirOrigen() + "");
        txvDestino.setText(beanResumenServicio.getDirDestino() + "");
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanResumenServicio.getIdTipoPago()));
        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, beanResumenServicio.getTipoServicio()));


        lytFactura.setVisibility(View.GONE);

        if (beanResumenServicio.getTotalParqueo() == 0) {
            lytParqueo.setVisibility(View.GONE);
        } else {
            lytParqueo.setVisibility(View.VISIBLE);
            txvMontoParqueo.setText(Utilitario.fnFormatDecimal(
                    beanResumenServicio.getTotalParqueo(), 2));
        }

        if (beanResumenServicio.getTotalPeaje() == 0) {
            lytPeaje.setVisibility(View.GONE);
        } else {
            lytPeaje.setVisibility(View.VISIBLE);
            txvMontoPeaje.setText(Utilitario.fnFormatDecimal(
                    beanResumenServicio.getTotalPeaje(), 2));
        }

        // The discount is shown negated: a discount of 5 appears as -5 formatted to two decimals.
        double dblMontoDescuento = beanResumenServicio.getDescuento() * -1;
        txvMontoDescuento.setText(Utilitario.fnFormatDecimal(dblMontoDescuento, 2));


        if (beanResumenServicio.getTotalEspera() == 0) {
            lytEspera.setVisibility(View.GONE);
        } else {
            lytEspera.setVisibility(View.VISIBLE);
            // The waiting amount is shown as received, without decimal formatting.
            txvMontoEspera.setText(beanResumenServicio.getTotalEspera() + "");
        }
        if (beanResumenServicio.getTotalOtro() == 0) {
            lytOtros.setVisibility(View.GONE);
        } else {
            lytOtros.setVisibility(View.VISIBLE);
            txvMontoOtros.setText(Utilitario.fnFormatDecimal(
                    beanResumenServicio.getTotalOtro(), 2));
        }

        // A null or empty waiting time hides the row. Otherwise subValidarTiempoEspera turns
        // negative or unparsable values into 0.
        if (beanResumenServicio.getTotalMinutosEspera() == null ||
                beanResumenServicio.getTotalMinutosEspera().equals("")) {
            lytTotalTiempoEspera.setVisibility(View.GONE);
        } else {
            lytTotalTiempoEspera.setVisibility(View.VISIBLE);
            txvTotalTiempoEspera.setText(subValidarTiempoEspera(
                    beanResumenServicio.getTotalMinutosEspera()));
        }

        txvMontoTotal.setText(Utilitario.fnFormatDecimal(beanResumenServicio.getTotalPagar(), 2));


        // These four steps read beanResumenServicio, so they must follow its assignment above.
        cargarListaDestinos();
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
        setCurrencySymbol();
    }

    /**
     * Loads the cancellation reasons from the local database into the sheet's list. The first
     * reason is preselected so one is sent even without a tap. An empty list makes list.get(0)
     * throw; that is logged and the earlier reason stays in place.
     */
    private void subCargarListaMotivoCancel(final RecyclerView rcvMotivoCancel) {
        try {
            ArrayList<BeanMotivoCancelacion> list = new DaoMaestros(context).fnAllMotivoCancelacion();
            rcvMotivoCancel.setAdapter(new AdapterMotivoCancel(list, new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object object) {
                    itemMotivoCancelacion = (BeanMotivoCancelacion) object;
                }
            }, this));
            itemMotivoCancelacion = list.get(0);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }

    /**
     * Takes the payment types from the company-lookup reply and caches them in itemsTipoPago. It
     * then rebinds the dialog list and shows either the dialog or an empty-list toast. An
     * exception, such as a null reply, is only logged.
     */
    private void subCargarListaTipoPago(long idConexion) {
        try {
            BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = ((BeanTipoPagoPorEmpresa)
                    getHttpConexion(idConexion).getHttpResponseObject());
            itemsTipoPago = beanTipoPagoPorEmpresa.getListTipoPago();
            adapterTipoPago = new TipoPagoAdapter(this, itemsTipoPago);
            lvTipoPagoPorEmpresa.setAdapter(adapterTipoPago);
            subValidarSiRetornaDatos();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoPago>: " + ex.getMessage());
        }
    }

    /**
     * Reads the current service from the local database and applies its defaults. A failure is
     * only logged.
     */
    private void subCargarServicio() {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = ioDaoMaestros.fnAllServicio_ex1();
            beanServicioOferta.setDefaults();
            String servicio_actual = BeanMapper.toJson(beanServicioOferta);
            Log.v(getClass().getSimpleName(), "[beanServicioOferta] : " + servicio_actual);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Courier-state choice for service type 10 under Client.isAloTaxi. With no row chosen
     * (selected_item -1) a toast asks for one and the sheet stays open. Row 0 goes straight to the
     * termination check, and row 1 opens the cancellation-reason sheet first.
     */
    private void subConfigCourierEstado() {
        final SDDialogBottomSheet dialogModalidad = new SDDialogBottomSheet(this,
                R.layout.dialog_courier_estado,
                getString(R.string.mg_resumen_servicio_courier_estado_titulo));
        RecyclerView lstCourierEstado = (RecyclerView) dialogModalidad.findViewById(R.id.dce_rcvCourierEstado);

        lstCourierEstado.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<String> listCourierEstado = new ArrayList<>();
        listCourierEstado.add("Entregado");
        listCourierEstado.add("No Entregado");

        final AdapterCourierEstado adapterCourierEstado = new AdapterCourierEstado(this, listCourierEstado);
        lstCourierEstado.setAdapter(adapterCourierEstado);

        dialogModalidad.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterCourierEstado.selected_item == -1) {
                    SDToast.showToastCustomWithPosition(context, getString(R.string.mg_resumen_servicio_courier_estado_empty), Gravity.CENTER_VERTICAL);
                } else if (adapterCourierEstado.selected_item == 0) {
                    dialogModalidad.dismiss();
                    subHttpVerificarTerminoServicio();
                } else {
                    dialogModalidad.dismiss();
                    subCreateDialogMotivoCancel();
                }
            }
        });
        dialogModalidad.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDToast.hideToast();
                dialogModalidad.dismiss();
            }
        });
        dialogModalidad.show();
    }

    /**
     * Cancellation-reason sheet. Accepting sends the termination check, which then includes
     * itemMotivoCancelacion. Cancelling only closes the sheet, so the flow stops until the close
     * button is pressed again.
     */
    private void subCreateDialogMotivoCancel() {
        final SDDialogBottomSheet dialogMotivoCancel =
                new SDDialogBottomSheet(this, R.layout.dialog_det_servicio_cancel, getString(R.string.mp_dlg_serv_cancel_motivo));
        dialogMotivoCancel.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMotivoCancel.dismiss();
                subHttpVerificarTerminoServicio();
            }
        });
        dialogMotivoCancel.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMotivoCancel.dismiss();
            }
        });
        RecyclerView rcvMotivoCancel = (RecyclerView) dialogMotivoCancel.findViewById(R.id.dlg_dts_cancel_list);
        rcvMotivoCancel.setLayoutManager(new LinearLayoutManager(this));
        subCargarListaMotivoCancel(rcvMotivoCancel);
        dialogMotivoCancel.show();
    }

    /**
     * Builds the payment-type dialog once and wires its list. A tap stores the row, then does one
     * of three things: offers a restart when no summary is loaded, dismisses with a notice when
     * the type is already current, or sends the change.
     */
    private void subCreateDialogTipoPago() {
        SDDialogBuilder dialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_tipo_servicio_pago, R.string.mp_res_servicio_final_error_tipo_pago_title);
        dialogBuilder.setCancelable(true);
        dialogTipoPago = dialogBuilder.getAlertDialog();
        lvTipoPagoPorEmpresa = (ListView) dialogBuilder.findViewById(R.id.dlg_tipo_serv_list);
        lvTipoPagoPorEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the checks so subActualizarTextViewTipoPago can apply it once the
                // reply arrives.
                itemTipoPago = itemsTipoPago.get(position);
                if (beanResumenServicio == null) {
                    SDDialog.showDialogBottomSheetListener(context,
                            getString(R.string.alert_mensaje_tipo_pago_empresa_servicio_final),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent goTemporal = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                                    goTemporal.putExtras(getIntent().getExtras());
                                    finish();
                                    startActivity(goTemporal);
                                }
                            });
                } else if (beanResumenServicio.getIdTipoPago() == itemTipoPago.getIdTipoPago()) {
                    dialogTipoPago.dismiss();
                    Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this,
                            getString(R.string.mp_res_servicio_final_pago_seleccionado));
                } else {

                    // Under Client.isAloTaxi a change from cash to either voucher type is refused.
                    // For example, current type 2 and tapped type 6 shows the refusal toast, while
                    // tapped type 4 is sent.
                    if (Client.isAloTaxi(context)) {
                        if (beanResumenServicio.getIdTipoPago() == EFECTIVO) {
                            if (itemTipoPago.getIdTipoPago() == VALE ||
                                    itemTipoPago.getIdTipoPago() == VALE_ELECTRONICO) {
                                Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, "No se puede cambiar de efectivo a vale");
                            } else {
                                idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                                subHttpActualizarTipoPago();
                            }
                        } else {
                            idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                            subHttpActualizarTipoPago();
                        }

                    }else {
                        idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                        subHttpActualizarTipoPago();

                    }


                }
            }
        });
    }

    /**
     * Opens the messages screen on its first tab, leaving this screen underneath.
     */
    private void subGoToMessageOperador() {
        Intent goToMessage = new Intent(this, ActMensajes.class);
        goToMessage.putExtra("isTabPosition", 0);
        startActivity(goToMessage);
    }

    /**
     * Sends the service update whose success reply carries the summary. Ids and destination come
     * from the local service, and parking, toll and other amounts come from the intent extras. Any
     * exception is only logged, and then no summary arrives.
     */
    public void subHttpActualizarServicio() {
        BeanServicioDetWithUsers beanServicioDetWithUsers = new BeanServicioDetWithUsers();
        try {
            beanServicioDetWithUsers.setIdCliente(beanServicioOferta.getIdCliente());
            beanServicioDetWithUsers.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServicioDetWithUsers.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanServicioDetWithUsers.setIdServicio(beanServicioOferta.getIdServicio());
            beanServicioDetWithUsers.setTelefono(beanServicioOferta.getCelular());
            beanServicioDetWithUsers.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioDetWithUsers.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioDetWithUsers.setDirDestino(beanServicioOferta.getDirDestino());
            // Only service type 7 sends the total from the extras. Other types leave it unset.
            if (beanServicioOferta.getTipoServicio() == 7) {
                beanServicioDetWithUsers.setTotalPagar(beanResumenServicioExtra.getTotalPagar());
            }

            beanServicioDetWithUsers.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanServicioDetWithUsers.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanServicioDetWithUsers.setTotalOtro(beanResumenServicioExtra.getTotalOtro());

            beanServicioDetWithUsers.setTipoServicio(beanServicioOferta.getTipoServicio());

            beanServicioDetWithUsers.setNotificarCliente(true);
            beanServicioDetWithUsers.setNotificarConductor(false);

            // Logged before setUsuarios, so the users do not appear in this log.
            String jBeanServicio = BeanMapper.toJson(beanServicioDetWithUsers);
            Log.i(getClass().getSimpleName(), "subHttpActualizarServicio [JSON]:" + jBeanServicio);

            beanServicioDetWithUsers.setUsuarios(beanUsuariosExtra);

            new HttpActualizarServicio(this, beanServicioDetWithUsers, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    PROCESS_VER_TOTAL_SERVICIO).execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarServicio>: " + ex.getMessage());
        }
    }

    /**
     * Asks the server to switch the payment type to idTipoPagoSelected, sending the destination
     * and the extra amounts again. The driver's isUseServerBackup flag is passed to
     * WSServiciosConductor. A success reply reaches subActualizarTextViewTipoPago.
     */
    public void subHttpActualizarTipoPago() {
        try {
            Log.i(getClass().getSimpleName(), "[Ingreso al metodo subHttpActualizarTipoPago]");

            BeanServicioDet beanServicios = new BeanServicioDet();
            beanServicios.setIdTipoPago(idTipoPagoSelected);
            beanServicios.setIdCliente(beanServicioOferta.getIdCliente());
            beanServicios.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServicios.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanServicios.setIdServicio(beanServicioOferta.getIdServicio());

            beanServicios.setTelefono(beanServicioOferta.getCelular());
            beanServicios.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicios.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicios.setDirDestino(beanServicioOferta.getDirDestino());
            beanServicios.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanServicios.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanServicios.setTotalOtro(beanResumenServicioExtra.getTotalOtro());
            beanServicios.setNotificarCliente(true);
            beanServicios.setNotificarConductor(false);

            String jBeanServicios = BeanMapper.toJson(beanServicios);
            Log.i(getClass().getSimpleName(), "subHttpActualizarTipoPago [JSON]:" + jBeanServicios);

            new WSServiciosConductor(this, PROCESS_ACTUALIZAR_TIPO_PAGO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup())
                    .subActualizarTipoPago(jBeanServicios,
                            ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarTipoPago>: " + ex.getMessage());
        }
    }

    /**
     * Requests the payment types allowed for the service's company. The reply is routed to
     * subCargarListaTipoPago.
     */
    public void subHttpObtenerTipoPagoPorEmpresa() {
        BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = new BeanTipoPagoPorEmpresa();
        try {
            beanTipoPagoPorEmpresa.setIdEmpresa(beanServicioOferta.getIdEmpresa());

            String jBeanTipoPagoPorEmpresa = BeanMapper.toJson(beanTipoPagoPorEmpresa);
            Log.i(getClass().getSimpleName(), "subHttpObtenerTipoPagoPorEmpresa [JSON]:" +
                    jBeanTipoPagoPorEmpresa);

            new WSServiciosConductor(this, PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup())
                    .subObtenerTipoPagoPoEmpresa(jBeanTipoPagoPorEmpresa,
                            ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerTipoPagoPorEmpresa>: " + ex.getMessage());
        }
    }

    /**
     * Last request of every close path. It combines the receiver name from the signature, the
     * current payment type, the fields set by subSetearVerificacion, the passenger DNI from
     * preferences, the TipoPago.PAYU bean when present and the cancellation reason when chosen. A
     * success reply ends the service through subValidarTipoServicio.
     */
    public void subHttpVerificarTerminoServicio() {
        try {
            BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setObservacion(nombreReceptor);
            beanVerificarTerminoServicio.setIdTipoPago(beanResumenServicio.getIdTipoPago());
            beanVerificarTerminoServicio.setIdServicio(beanServicioOferta.getIdServicio());
            beanVerificarTerminoServicio.setNroVale(campoNroDeVale);
            beanVerificarTerminoServicio.setNroDni(campoDni);
            beanVerificarTerminoServicio.setNroFactura(campoNroFactura);
            // The passenger DNI comes from preferences, unlike campoDni, which comes from the edit
            // field.
            beanVerificarTerminoServicio.setNroDniPasajero(SDPreference.fnRead(this, "key_NumeroDNIValue"));
            beanVerificarTerminoServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanVerificarTerminoServicio.setIdDestino(beanServicioOferta.getIdDestino());
            beanVerificarTerminoServicio.setBeanRptaPayu(beanRptaPayu);


            // Set only on the courier path where row 1 leads to the reason sheet.
            if (itemMotivoCancelacion != null) {
                beanVerificarTerminoServicio.setIdMotivoCancelacion(itemMotivoCancelacion.getIdMotivoCancel());
            }

            Log.e("tag", "subHttpVerificarTerminoServicio idServicio: " + beanServicioOferta.getIdServicio());
            new HttpVerificarTerminoServicio(this, beanVerificarTerminoServicio,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SERVICIO_VERIFICADO).execute();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Shows the voucher or DNI row to match the payment type. Types 4 and 5 always show the
     * voucher row, and type 1 does too except under Client.isDelcorpExpress, where both rows keep
     * their state. The electronic voucher shows the DNI row unless the summary excludes the PIN.
     */
    private void subMostrarLayoutVale() {
        switch (beanResumenServicio.getIdTipoPago()) {
            case VALE:
                if (!Client.isDelcorpExpress(context)) {
                    lytVale.setVisibility(View.VISIBLE);
                    lytDni.setVisibility(View.GONE);
                }
                break;
            case 4:
            case 5:
                lytVale.setVisibility(View.VISIBLE);
                lytDni.setVisibility(View.GONE);
                break;
            case VALE_ELECTRONICO:
                lytVale.setVisibility(View.GONE);
                if (beanResumenServicio.isExcluirPin()) {
                    lytDni.setVisibility(View.GONE);
                } else {
                    lytDni.setVisibility(View.VISIBLE);
                }

                break;
            default:
                lytVale.setVisibility(View.GONE);
                lytDni.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Parses the two JSON extras from the launching intent: the extra amounts and the users for
     * the service update. Both must be read before subHttpActualizarServicio runs.
     */
    private void subObtenerPutExtras() {

        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("MontosAdicionales");
        Log.e(getClass().getSimpleName(), "subObtenerPutExtras [JSON] : " + data);

        beanResumenServicioExtra = BeanMapper.fromJson(data, BeanResumenServicio.class);

        String dataUsuarios =
                bundle.getString("PREFERENCE_KEY_DESPACHO_DESTINO");

        beanUsuariosExtra = BeanMapper.fromJson(dataUsuarios, BeanServActEstadoWithUsers.class);

    }

    /**
     * Overwrites all three values at once, so a field the current payment type leaves blank never
     * keeps a value from an earlier attempt.
     */
    private void subSetearVerificacion(String nroDni, String nroVale, String nroFactura) {
        campoDni = nroDni;
        campoNroDeVale = nroVale;
        campoNroFactura = nroFactura;
    }

    /**
     * Shows the dialog made in subCreateDialogTipoPago, so it must not run before that method.
     */
    private void subShowDialogMsgPred() {
        dialogTipoPago.show();
    }

    /**
     * Finishes the service in the local database: state 7 with "S" for this service, then no
     * service in progress for the driver. The && skips the second update when the first fails and
     * returns false.
     */
    private boolean subTerminarServicio() {
        DaoMaestros ioDaoMaestros = new DaoMaestros(this);
        return ioDaoMaestros.fnActualizarEstadoServicioUOferta(
                beanServicioOferta.getIdServicio(), 7, "S")
                && ioDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);

    }

    /**
     * Toll-photo step. With the tomarFotoPeaje parameter off it moves to the voucher step. With it
     * on, a positive toll and a client that takes toll photos lead to the photo prompt; every
     * other case sends the termination check without the voucher step. For example, with the
     * parameter on and a toll of 0 the flow goes straight to the check.
     */
    private void subTomarFotoPeaje() {
        final double dblTotalPeaje = beanResumenServicio.getTotalPeaje();
        if (Parameters.tomarFotoPeaje(context)) {
            if (dblTotalPeaje > 0) {
                if (UtilClient.fnIfClientPhotoPeaje(this)) {

                    SDDialog.showAlertDialogListener(context,
                            getString(R.string.mp_resumen_servicio_final_dialog_peaje),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fnGoToFoto(Enums.ProcessFoto.FOTO_PEAJE, PROCESS_RESULT_PEAJE);
                                }
                            });
                } else {
                    subHttpVerificarTerminoServicio();
                }
            } else {
                subHttpVerificarTerminoServicio();
            }
        } else {
            subTomarFotoVale();
        }
    }

    /**
     * First photo step after the payment and courier steps. A client that takes user photos is
     * asked first: accepting opens the camera screen, and declining goes to the voucher step.
     * Otherwise a positive toll leads to subTomarFotoPeaje and anything else to the voucher step.
     */
    private void subTomarFotoUsuario() {
        double dblTotalPeaje = beanResumenServicio.getTotalPeaje();
        if (UtilClient.fnIfClientUsePhotoUsuario(this)) {
            SDDialog.showAlertDialogListener(context,
                    getString(R.string.mp_resumen_servicio_final_dialog_usuario),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fnGoToFoto(Enums.ProcessFoto.FOTO_USUARIO, PROCESS_RESULT_USUARIO);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subTomarFotoVale();
                        }
                    });
        } else {
            if(dblTotalPeaje>0){
                subTomarFotoPeaje();
            }else {
                subTomarFotoVale();
            }

        }

    }

    /**
     * Voucher-photo step, offered only for payment types 1 and 6 with the tomarFotoVale parameter
     * on. Declining shows the cancel toast and still sends the termination check. Every other type
     * goes straight to the check.
     */
    private void subTomarFotoVale() {
        switch (beanResumenServicio.getIdTipoPago()) {
            case VALE:
            case VALE_ELECTRONICO:
                if (Parameters.tomarFotoVale(context)) {
                    SDDialog.showAlertDialogListener(context,
                            getString(R.string.mp_resumen_servicio_final_dialog_vale),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fnGoToFoto(Enums.ProcessFoto.FOTO_VALE, PROCESS_RESULT_VALE);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SDToast.showToastCustom(ActResumenServicioFinal.this, getString(R.string.mp_resumen_servicio_final_dialog_vale_cancel));
                                    subHttpVerificarTerminoServicio();
                                }
                            });
                } else {
                    subHttpVerificarTerminoServicio();
                }
                break;
            default:
                subHttpVerificarTerminoServicio();
                break;
        }
    }

    /**
     * Runs after a fresh list reply. It shows the dialog when the company has payment types,
     * otherwise a toast naming the company.
     */
    private void subValidarSiRetornaDatos() {
        if (itemsTipoPago.size() > 0) {
            subShowDialogMsgPred();
        } else {
            Util.showToastCustom(this, this, String.format(getString(R.string.mp_res_servicio_final_no_datos_empresa), getString(R.string.mg_title_company_name)));
        }
    }

    /**
     * Uses the cache when it has rows. An empty cache triggers a server request, so a company with
     * no types is asked again on every tap.
     */
    private void subValidarSiTieneFilas() {
        if (itemsTipoPago.size() > 0) {
            Log.i(getClass().getSimpleName(), "subValidarSiTieneFilas: YA EXISTEN FILAS");
            subShowDialogMsgPred();
        } else {
            Log.i(getClass().getSimpleName(), "subValidarSiTieneFilas: NO EXISTEN FILAS, CONSULTANDO AL WS ... ");
            subHttpObtenerTipoPagoPorEmpresa();
        }
    }

    /**
     * Clamps the waiting minutes for display. For example, "12" gives "12", "-3" gives "0", and
     * "12.5" or "abc" fail to parse and give "0".
     */
    private String subValidarTiempoEspera(String totalTiempoEspera) {
        try {
            int totalValue = Integer.parseInt(totalTiempoEspera);
            return totalValue < 0 ? "0" : String.valueOf(totalValue);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subValidarTiempoEspera>:" + ex.getMessage());
        }
        return "0";
    }

    /**
     * Runs on a successful termination reply. It leaves the screen when the local update succeeds;
     * otherwise it shows the not-finished alert and stays.
     */
    private void subValidarTipoServicio() {
        if (subTerminarServicio()) {
            fnGoToPosicionActual();
        } else {
            SDDialog.showAlertDialog(context, getString(R.string.mp_res_servicio_no_terminado));
        }
    }


    /**
     * Picks the close button label by payment type. Cash, electronic voucher and any other type
     * share mp_res_servicio_final_cerrar, credit card gets mp_res_servicio_final_ver_pago, and
     * types 1, 4 and 5 get mp_res_servicio_final_guardar_vale.
     */
    private void subVerifTipoPagoParaBoton() {
        switch (beanResumenServicio.getIdTipoPago()) {
            case EFECTIVO:
                btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
                break;
            case TipoPago.TARJETA_CREDITO:
                btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_ver_pago));
                break;
            case VALE:
            case 4:
            case 5:
                btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
                break;
            case VALE_ELECTRONICO:
                btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
                break;
            default:
                btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
                break;
        }
    }


    /**
     * Shows the message and, on accept, restarts this screen with the original extras so the
     * summary load runs again.
     */
    private void subVolverAConsultar(String mensaje) {
        SDDialog.showDialogBottomSheetListener(context, mensaje, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goTemporal = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                goTemporal.putExtras(getIntent().getExtras());
                finish();
                startActivity(goTemporal);
            }
        });
    }

    /**
     * Shows the message in a bottom sheet and keeps the screen as it is, so the driver can repeat
     * the action.
     */
    private void subVolverAConsultarSinFinalizar(String mensaje) {

        SDDialog.showDialogBottomSheet(context, mensaje);
    }

    /**
     * Allows one automatic retry per run of server errors. For example, the first ERROR_SERVER
     * with the counter at 0 raises it to 1 and repeats the request. A second in a row resets it to
     * 0 and shows the error dialog instead.
     */
    private void validarContadorError(int idProcess) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, idProcess);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }

    /**
     * Next step after the payment step. Service type 10 under Client.isAloTaxi asks for the
     * delivery state first, and every other case goes to the photo steps.
     */
    private void validateCourier() {
        if (Client.isAloTaxi(context)) {
            if (beanServicioOferta.getTipoServicio() == 10) {
                subConfigCourierEstado();
            } else {
                subTomarFotoUsuario();
            }
        } else {
            subTomarFotoUsuario();
        }
    }


}
