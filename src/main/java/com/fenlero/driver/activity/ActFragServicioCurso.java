/*
 * Runs the driver's screen for the one service in progress. It loads the service stored in the
 * local tables, shows its origin, destination and details on a map with a bottom sheet, and moves
 * it through its states by posting each state change to the server. Each location update goes from
 * onNewLocationAvailable to the driver marker, the last-position preference and the distance
 * checks, which can enable the arrival button or post states 4, 6 or 14 on their own. Server
 * replies come back through subAccDesMensaje, keyed by each request's process key, and only then
 * is the local record and the button row updated. beanServicioOferta is shared by nearly every
 * method and is reloaded from the database in several places.
 */
package com.fenlero.driver.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.Alarma.AlarmaTiempo;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarTarifa;
import com.fenlero.driver.http.HttpCancelarServicio;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpDirectionPoints;
import com.fenlero.driver.http.HttpPausarServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilNotification;
import com.fenlero.driver.util.UtilText;
import com.fenlero.driver.util.map.UtilMap;

import de.hdodenhof.circleimageview.CircleImageView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDMath;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.map.SDUtilMap;
import pe.com.selnelia.util.type.SDString;
import pe.com.selnelia.view.CircleCountDownView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActFragServicioCurso extends SDMapActivity implements
        IHttpDirectionCallBack, OnMapReadyCallback {
    /**
     * Company id compared with beanServicioOferta.getIdEmpresa() in subSetControles. The
     * destinations button is shown only when it matches and one Client check also holds.
     */
    private final int EMPRESA_RPP = 30;
    /**
     * Process keys handed to the HTTP helpers and returned by
     * getHttpConexion(...).getIiProcessKey() in subAccDesMensaje, which chooses the reply handling
     * from them. State changes reuse the state number itself (4, 5, 6, 14) as their key, so a key
     * equal to one of those numbers would be handled as a state reply.
     */
    private static final int PROCESS_CANCELAR_SERVICIO = 16;
    private final int PROCESS_ACTUALIZAR_DESTINO = 18;
    private final int PROCESS_ACTUALIZAR_ESTADO = 15;
    private final int PROCESS_ENVIAR_MENSAJE = 17;
    private final int PROCESS_PAUSAR_SERVICIO = 1;
    /**
     * Read from Parameters.ocultarDestino in subSetControles. While it is true, the destination
     * panels and marker stay hidden. subBtnUbicadoActivado shows the marker again in state 4, and
     * subBtnInicioActivado shows the panels in state 6.
     */
    private boolean OCULTAR_DESTINO;
    /**
     * Receiver class that setAlarm targets through a PendingIntent. Here it is only used to cancel
     * that alarm when the start confirmation opens.
     */
    AlarmaTiempo alarm = new AlarmaTiempo();
    @SDBindView(R.id.serv_c_viewPanico)
    View viewPanico;
    /**
     * Summary dialog built by subCreateDialogObservacion from the two strings below.
     * subValidacionesLayoutCargarDatosServicio fills those strings while it splits the observation
     * text, so they must be set before the dialog is built.
     */
    public AlertDialog dialogObservacion;
    public String dialogObservCliente = "";
    public String dialogObservCourier = "";
    /**
     * Distances in metres, compared with SDUtilMap.getDistanceInM results in validatePosition. The
     * initial values are replaced from Parameters in subSetControles before any location update is
     * evaluated. TIEMPO_INICIO_TIMER is the countdown length for the start prompt, and
     * INTENTOS_INICIO_TIMER is the number of location updates between prompts.
     */
    private int DISTANCIA_ENVIO_TARIFA = 10;
    private int DISTANCIA_INICIO = 100;
    private int DISTANCIA_INICIO_AUTOMATICO = 2500;
    private int DISTANCIA_UBICADO_ACTIVO = 1000;
    private int DISTANCIA_UBICADO_AUTOMATICO = 100;
    private int INTENTOS_INICIO_TIMER = 5;
    private int TIEMPO_INICIO_TIMER = 20;
    /**
     * Address line returned by the Geocoder in subObtenerDireccionActual. It is reset to empty at
     * the start of each lookup and stays empty when nothing is found. The termination dialog adds
     * it to its message only when it is non-empty.
     */
    private String calleDestino = "";
    /**
     * Counts consecutive ERROR_SERVER replies so that validarContadorError retries once and then
     * shows an error. Any OK or ERROR_NOMSG reply resets it to 0.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Together with numeroDestinoActual, filled by subObtenerNumeroDestino and shown after the
     * destination address as "(current-total)", e.g. "(2-3)" for the second of three destinations.
     */
    private int cantidadDestinos = 0;
    /**
     * Counts location fixes while the driver is beyond DISTANCIA_INICIO in state 4. The start
     * prompt appears when the count equals INTENTOS_INICIO_TIMER, and showing it resets the count
     * to 0.
     */
    private int contador = 1;
    private Context context = this;
    private boolean count = true;
    /**
     * Latch for validatePositionDelcorp. Once the driver comes within 100 m of the origin it turns
     * true, the arrival button is enabled, and later updates no longer change the button.
     */
    private boolean delcorpDistanciaPunto = false;
    /**
     * Coordinates copied from the last stored position by subObtenerDireccionActual.
     * subActualizarServicio writes them as the service's destination when the service is closed
     * with state 14.
     */
    private double destinoFinalLatitud = 0.0d;
    private double destinoFinalLongitud = 0.0d;
    private boolean estado = true;
    /**
     * Guards the state buttons against double taps. Each button sets it before acting. It is
     * cleared when a confirmation dialog is declined, when a precondition fails, and on every
     * server reply in subAccDesMensaje, so a tap stays blocked until one of those happens.
     */
    private boolean flagClick = false;
    /**
     * Whether GPS was active when the activity was created (set in onCreate). subIniciarGPS and
     * subPosicionarUbicacionActual do nothing when it is false.
     */
    private boolean gpsHabilitado = false;
    private boolean gpsIniciado = false;
    @SDBindView(R.id.serv_c_lyt_navigation)
    FloatingActionButton fabNavigation;
    @SDBindView(R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;
    /**
     * Drawable for the driver marker. subValidacionesLayoutCargarDatosServicio chooses it from the
     * service type before the map is ready. The marker takes the icon once, when
     * subActualizarMarker first creates it.
     */
    private int iconMovil = R.drawable.ic_driver_auto_top;
    @SDBindView(R.id.serv_c_btn_contacto)
    View btnContacto;
    @SDBindView(R.id.serv_c_btn_cancelar)
    View btnCancelar;
    @SDBindView(R.id.serv_c_btn_dni)
    View btnDNI;
    @SDBindView(R.id.serv_c_imb_destinos)
    View btnDestinos;
    @SDBindView(R.id.serv_c_btn_parqueo)
    View btnParqueo;
    @SDBindView(R.id.serv_c_btn_peaje)
    View btnPeaje;
    @SDBindView(R.id.serv_c_btn_info_empresas)
    View btnInfoEmpresas;
    @SDBindView(R.id.serv_c_btn_inicio)
    View btnInicio;
    @SDBindView(R.id.serv_c_btn_vale)
    View btnNumeroVale;
    @SDBindView(R.id.serv_c_btn_pactar_tarifa)
    View btnPactarTarifa;
    @SDBindView(R.id.serv_c_lyt_btn_pausar)
    View btnPausar;
    @SDBindView(R.id.serv_c_btn_termino)
    View btnTermino;
    @SDBindView(R.id.serv_c_btn_ubicado)
    View btnUbicado;
    @SDBindView(R.id.serv_c_btn_ver_vuelos)
    View btnVerVuelos;
    @SDBindView(R.id.serv_c_btn_msj_operador)
    View btnMsjOperador;
    @SDBindView(R.id.serv_c_imb_my_position)
    View imbMyPosition;
    @SDBindView(R.id.serv_c_imb_llamada)
    View imbLlamar;
    @SDBindView(R.id.serv_c_imb_mensaje)
    View imbMensaje;
    @SDBindView(R.id.serv_c_imb_mas)
    View imbMasOpciones;
    @SDBindView(R.id.serv_c_img_contacto)
    AppCompatImageView imgContacto;
    @SDBindView(R.id.serv_c_img_inicio)
    AppCompatImageView imgInicio;
    @SDBindView(R.id.img_pause)
    ImageView imbPause;
    @SDBindView(R.id.img_play)
    ImageView imbPlay;
    @SDBindView(R.id.edtrp_imv_foto)
    CircleImageView imgPhotoContacto;
    @SDBindView(R.id.serv_c_img_termino)
    AppCompatImageView imgTermino;
    @SDBindView(R.id.serv_c_img_ubicado)
    AppCompatImageView imgUbicado;
    @SDBindView(R.id.serv_c_txt_contacto)
    TextView txtContacto;
    @SDBindView(R.id.serv_c_txt_inicio)
    TextView txtInicio;
    @SDBindView(R.id.serv_c_txt_metros)
    TextView txtMetros;
    @SDBindView(R.id.serv_c_lyt_sub_ref_origen)
    TextView txtSubRefOrigen;
    @SDBindView(R.id.serv_c_txt_termino)
    TextView txtTermino;
    @SDBindView(R.id.serv_c_txt_ubicado)
    TextView txtUbicado;
    @SDBindView(R.id.dialog_mas_opciones_txv_cant_booster)
    TextView txvCantidadCarSeat;
    @SDBindView(R.id.dialog_mas_opciones_txv_centro_costo)
    TextView txvCentroCosto;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_celular)
    TextView txvContactoCelular;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_nombre)
    TextView txvContactoNombre;
    @SDBindView(R.id.ascc_txvCordenadasConductor)
    TextView txvCordenadasConductor;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular)
    TextView txvDestinoContactoCelular;
    @SDBindView(R.id.ascd_txvDestinoContactoNombre)
    TextView txvDestinoContactoNombre;
    @SDBindView(R.id.ascd_txvDestinoMensajeConductor)
    TextView txvDestinoMensajeConductor;
    @SDBindView(R.id.ascc_txvDistanciaPunto)
    TextView txvDistanciaPunto;
    @SDBindView(R.id.serv_c_txv_fecha)
    TextView txvFecha;
    @SDBindView(R.id.dialog_mas_opciones_txv_title_modo_pedido)
    TextView txvHeadModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_txv_id_servicio)
    TextView txvIdServicio;
    @SDBindView(R.id.ascd_txvInstrucciones)
    TextView txvInstrucciones;
    @SDBindView(R.id.dialog_mas_opciones_txv_linea_aerea)
    TextView txvLineaAerea;
    @SDBindView(R.id.serv_c_txv_dir_destino)
    TextView txvLugarDestino;
    @SDBindView(R.id.serv_c_txv_dir_destino_head)
    TextView txvLugarDestinoHead;
    @SDBindView(R.id.serv_c_txv_dir_origen)
    TextView txvLugarOrigen;
    @SDBindView(R.id.serv_c_txv_dir_origen_head)
    TextView txvLugarOrigenHead;
    @SDBindView(R.id.dialog_mas_opciones_txv_modo_pedido)
    TextView txvModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_monto)
    TextView txvMoneyMonto;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_promocion)
    TextView txvMoneyPromocion;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_carga)
    TextView txvMoneyTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_currier)
    TextView txvMoneyTotalCurrier;
    @SDBindView(R.id.dialog_mas_opciones_txv_monto)
    TextView txvMonto;
    @SDBindView(R.id.serv_c_txv_nombre)
    TextView txvNombre;
    @SDBindView(R.id.serv_c_txv_nom_empresa)
    TextView txvNombreEmpresa;
    @SDBindView(R.id.dialog_mas_opciones_txv_n_vuelo)
    TextView txvNumeroVuelo;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_base)
    TextView txvObsBase;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_cliente)
    TextView txvObsCliente;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_courier)
    TextView txvObsCourier;
    @SDBindView(R.id.dialog_mas_opciones_txv_pasajero)
    TextView txvPasajero;
    @SDBindView(R.id.dialog_mas_opciones_txv_procedencia)
    TextView txvProcedencia;
    @SDBindView(R.id.dialog_mas_opciones_txv_promocion)
    TextView txvPromocion;
    @SDBindView(R.id.dialog_mas_opciones_txv_razon_social)
    TextView txvRazonSocial;
    @SDBindView(R.id.serv_c_txv_ref_destino)
    TextView txvRefDestino;
    @SDBindView(R.id.serv_c_txv_ref_destino_head)
    TextView txvRefDestinoHead;
    @SDBindView(R.id.serv_c_lyt_ref_origen)
    TextView txvRefOrigen;
    @SDBindView(R.id.serv_c_lyt_ref_origen_head)
    TextView txvRefOrigenHead;
    @SDBindView(R.id.dialog_mas_opciones_txv_ruc)
    TextView txvRuc;
    @SDBindView(R.id.serv_c_txv_siguiente_destino)
    TextView txvSiguienteDestino;
    @SDBindView(R.id.serv_c_txv_sub_ref_destino)
    TextView txvSubRefDestino;
    @SDBindView(R.id.dialog_mas_opciones_txv_tipo_pago)
    TextView txvTipoPago;
    @SDBindView(R.id.dialog_mas_opciones_txv_tipo_servicio)
    TextView txvTipoServicio;
    @SDBindView(R.id.dialog_mas_opciones_txv_total_carga)
    TextView txvTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_txv_total_currier)
    TextView txvTotalCurrier;
    @SDBindView(R.id.dialog_mas_opciones_txv_tarifa_plana)
    View tvTarifaPlana;
    @SDBindView(R.id.serv_c_view_atajos)
    View viewAtajos;
    @SDBindView(R.id.serv_c_view_opciones)
    View viewOpciones;
    @SDBindView(R.id.serv_c_imb_car_seat)
    View viewCarSeat;
    @SDBindView(R.id.dialog_mas_opciones_lyt_car_seat)
    View viewCarSeatDetalle;
    @SDBindView(R.id.ascc_viewConductorCordenadas)
    View viewConductorCordenadas;
    @SDBindView(R.id.ascd_viewDestinObservacion)
    View viewDestinObservacion;
    @SDBindView(R.id.serv_c_view_destino)
    View viewDestino;
    @SDBindView(R.id.ascd_viewDestinoDetalle)
    View viewDestinoDetalle;
    @SDBindView(R.id.serv_c_view_destino_head)
    View viewDestinoHead;
    @SDBindView(R.id.serv_c_view_destino_next)
    View viewDestinoNext;
    @SDBindView(R.id.ascd_viewInstrucciones)
    View viewInstrucciones;
    @SDBindView(R.id.ascdc_viewRUC)
    View viewRUC;
    @SDBindView(R.id.view_vuelos)
    View viewVuelos;
    /**
     * Views of the fare dialog built in subCreateDialogMontoTarifa: the amount field and the
     * currency symbol label.
     */
    private EditText dlgMT_edtMontoTarifa;
    private TextView dlgMt_txvSimbolo;
    @SDBindView(R.id.serv_c_txv_anunciarse_cliente_brevedad)
    LinearLayout lytAnunciarseClienteBrevedad;
    private AdapterMensajePred adapterMsgPred;
    private BeanServicioOferta beanServicioOferta;
    private View btnAlertaAceptar;
    private View btnAlertaAceptarEnviado;
    private SDDialogBottomSheet dialogAlerta;
    private SDDialogBottomSheet dialogAlertaEnviado;
    private TextView txtAlertaMensaje;
    private TextView txtAlertaMensajeEnviado;

    @SDBindView(R.id.serv_c_regresar)
    MaterialCardView cardRegresar;
    private AlertDialogUserDispatched dialogArrayDNI;
    private SDDialogBottomSheet dialogGPS;
    private ImageView dfcImvCliente;
    private TextView dfcTxvNombreCliente;
    private AlertDialog dlgCarSeat;
    private AlertDialog dlgConfirmarCancelar;
    private AlertDialog dlgConfirmarContacto;
    private AlertDialog dlgConfirmarInicio;
    private AlertDialog dlgConfirmarLlego;
    private AlertDialog dlgFotoClientebuilder;
    private View dlg_cerrar;
    private Button dlg_btnAceptarDialog;
    private AlertDialog dlgNumeroValeBuilder;
    private AlertDialog dlgObservacion;
    private TextView dlg_txvObservacion;
    private EditText edtNumeroDNI;
    private EditText edtNumeroVale;
    @SDBindView(R.id.serv_c_pgb_loading)
    MaterialProgressBar progressBarLoading;
    /**
     * Shared by the two loading-bar timers. It advances by one on each one-second tick and returns
     * to 0 when a 60-second cycle ends or the service is paused.
     */
    private int progressBarValue = 0;
    private BottomSheetBehavior mBottomSheetBehavior;
    private CameraPosition cameraPosition;
    /**
     * Last driver location stored by updateMarker. subObtenerPosicion reads it for navigation and
     * returns null while it is still unset.
     */
    private Location mCurrentLocation;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    /**
     * Map markers. markerConductor is created on the first location update and then moved.
     * markerOrigen and markerDestino are added in onMapReady, and setZoomOrigenDestino needs both
     * of them.
     */
    private Marker markerConductor;
    private Marker markerDestino;
    private Marker markerOrigen;

    @SDBindView(R.id.dialog_mas_opciones_lyt_modo_pedido)
    LinearLayout lyModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_lyt_centro_costo)
    LinearLayout lytCentroCosto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_linea_aerea)
    LinearLayout lytLineaAerea;
    @SDBindView(R.id.serv_c_lyt_metros)
    LinearLayout lytMetros;
    @SDBindView(R.id.dialog_mas_opciones_lyt_monto)
    LinearLayout lytMontoTotal;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_nombre)
    LinearLayout lytNombreContacto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_celular)
    LinearLayout lytNumeroContacto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_numero_vuelo)
    LinearLayout lytNumeroVuelo;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_base)
    LinearLayout lytObsBase;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_cliente)
    LinearLayout lytObsCliente;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_courier)
    LinearLayout lytObsCourier;
    @SDBindView(R.id.dialog_mas_opciones_lyt_pasajero)
    LinearLayout lytPasajero;
    @SDBindView(R.id.dialog_mas_opciones_lyt_procedencia)
    LinearLayout lytProcedencia;
    @SDBindView(R.id.dialog_mas_opciones_lyt_promocion)
    LinearLayout lytPromocion;
    @SDBindView(R.id.dialog_mas_opciones_lyt_razon_social)
    LinearLayout lytRazonSocial;
    @SDBindView(R.id.serv_c_lyt_referencia_destino)
    LinearLayout lytReferenciaDestino;
    @SDBindView(R.id.serv_c_lyt_referencia_destino_head)
    LinearLayout lytReferenciaDestinoHead;
    @SDBindView(R.id.serv_c_lyt_referencia_origen)
    LinearLayout lytReferenciaOrigen;
    @SDBindView(R.id.serv_c_lyt_referencia_origen_head)
    LinearLayout lytReferenciaOrigenHead;
    @SDBindView(R.id.dialog_mas_opciones_lyt_ruc)
    LinearLayout lytRuc;
    @SDBindView(R.id.serv_c_imb_slide_up)
    View lytSlideUp;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_carga)
    LinearLayout lytTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_currier)
    LinearLayout lytTotalCurrier;
    @SDBindView(R.id.serv_c_crd_metros)
    CardView crdMetros;

    private EditText edtMontoParqueo, edtMontoPeaje;
    private View viewPeaje;
    private View viewParqueo;
    private AlertDialog dlgMontosAdicionales;
    private CircleCountDownView circleCountDownView;
    private View viewAunNo;
    private View viewSI;
    private AlertDialog sdDialogBottomSheet;
    private AlertDialog dialogMsgPred;
    private RecyclerView lvMsgPred;

    private BeanMsgPred itemBeanMsgPred;
    /**
     * Replaced in subCreateDialogMsgPred by the predefined messages from DaoMensaje.
     * subCearMensajePersonalizado then puts the vehicle-details message at index 0.
     */
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();

    private AlertDialog dlgMontoTarifa;
    /**
     * Fare the driver agreed in the fare dialog. It stays 0 until an amount is accepted, and while
     * it is 0 the dialog is pre-filled with getTotalServicio().
     */
    private double newMontoTarifa = 0.0d;
    /**
     * Reason of the last camera move. It starts at 3, the value of REASON_DEVELOPER_ANIMATION, so
     * updateMarker follows the driver from the start. A user gesture reports 1 and stops the
     * following, and the my-position button sets it back to 3.
     */
    private int mapReason = 3;
    private int numeroDestinoActual = 0;

    /**
     * Route line drawn by onCompleteRequestDirectionPoints. It is removed before a redraw and when
     * the driver is marked as arrived (state 4).
     */
    private Polyline polylineRoute = null;
    private Context mContext = this;
    /**
     * Looping alarm sound for the start prompt. It is non-null only while playing, because
     * soundRingtoneStop releases it and sets it back to null.
     */
    private MediaPlayer ringtone;
    /**
     * Users entered in the DNI dialog. The list is saved as JSON under key_NumeroDNIArrayValue and
     * restored from there by subCreateDialogDNI.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();
    /**
     * Snapshot of the client observation view, taken in subSetControles to decide whether to show
     * the observation dialog.
     */
    private String obsCliente = "";

    /**
     * Keeps the GPS dialog in step with the location setting. It shows the dialog when location is
     * off, and it dismisses the dialog and resets the location assistant once location is back on.
     * dialogGPS is created in subSetControles and must exist before this runs.
     */
    @Override
    protected void changeGPSState() {
        if (!isLocationEnabled()) {
            if (!dialogGPS.isShowing()) {
                dialogGPS.show();
            }
        } else {
            if (dialogGPS.isShowing()) {
                dialogGPS.dismiss();
                assistant.reset();
            }
        }
    }

    /**
     * Starts the GPS service again and passes the result to the location assistant, for example
     * after returning from the location settings screen opened by the GPS dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApplicationClass.getInstance().subServicioGpsIniciar(this);
        assistant.onActivityResult(requestCode, resultCode);
    }

    /**
     * Callback for the HttpDirectionPoints request sent by subPrintRouteDriver. It takes the
     * overview polyline string of the route, removes any previous line and draws the new one
     * anchored at the service origin. It keeps the Polyline so that later state changes can remove
     * it.
     */
    @Override
    public void onCompleteRequestDirectionPoints(DirectionResult pvResult) {
        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + pvResult + "]");

        String pool = pvResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
        Log.i(getClass().getSimpleName(), "pool:[" + pool + "]");
        if (polylineRoute != null) {
            polylineRoute.remove();
        }
        // The returned Polyline replaces the field, so the next call or subBtnUbicadoActivado
        // removes this line and not an older one.
        polylineRoute = SDUtilMap.drawOverviewPolyAndZoomWithOrigin(this, mMap,
                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()),
                polylineRoute, pool, getColor(this, R.color.sd_color_custom), false);
    }

    /**
     * Reads the test-driver flag and the GPS state, configures the location assistant and starts
     * the GPS service before the base class takes over. FLAG_KEEP_SCREEN_ON keeps the display lit
     * for the whole service. SDActivityGestor is asked to close every activity but this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");
        conductorPrueba = Parameters.conductorPrueba(this);
        gpsHabilitado = Util.verificaGPSActivoActivity(this);
        subIniciarGPS();
        ApplicationClass.getInstance().subServicioGpsIniciar(this);
        configGPS();
        addGpsListener();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SDActivityGestor.getInstance().killActivityAllButThis(this);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
    }

    /**
     * Only logs the failure. No route is drawn, and any previous line stays on the map.
     */
    @Override
    public void onErrorRequestDirectionPoints(String pvResult) {
        Log.i(getClass().getSimpleName(), "onErrorRequestDirectionPoints: result [" + pvResult + "]");
    }

    @Override
    public void onExplainLocationPermission() {
        assistant.requestLocationPermission();
    }

    /**
     * Runs once the SupportMapFragment requested in subSetControles has a map. The steps are
     * ordered: the driver marker and optional route come first, then the origin and destination
     * markers, and last subValidarEstadoActual. That last call restores the button row for the
     * stored state and relies on the markers already existing, for example when state 6 zooms to
     * origin and destination.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // With no map there is nothing to draw, so the driver sees a message and none of the
        // marker steps run.
        if (mMap == null) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_posicion_actual_no_position));
            return;
        }

        //MapStyle
        MapStyleOptions mapStyle;
        // The dark or light style JSON is chosen from the application setting, and the same style
        // is used for the whole visit to this screen.
        if (ApplicationClass.getInstance().isMapDark()) {
            mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json_dark);
        } else {
            mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json);
        }
        mMap.setMapStyle(mapStyle);

        // Toolbar, compass and rotation are turned off, so the map always faces north and only
        // pans and zooms.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        setListenerCameraChange();

        subPosicionarUbicacionActual();
        subValidarEstadoParaPolilinea();
        subMostrarPosicionClienteOrigen();
        subMostrarPosicionClienteDestino();
        subValidarEstadoActual();
    }

    /**
     * Sends a broadcast to FakeGPSBroadcast. validarFakeGPS calls it after a mock location is
     * found and the GPS service has been stopped.
     */
    private void subShowCurrentActivity() {
        Intent intent = new Intent(ApplicationClass.getContext(), FakeGPSBroadcast.class);
        sendBroadcast(intent);
    }

    /**
     * Test drivers (Parameters.conductorPrueba, read in onCreate) skip the mock-location check in
     * validarFakeGPS.
     */
    private boolean conductorPrueba = false;

    /**
     * Checks a location with SDUtilGPS.checkMockGPS. For a mock location it stops the GPS service
     * and sends the FakeGPSBroadcast. A null location or a test driver skips the check.
     */
    private void validarFakeGPS(android.location.Location pvLocation) {
        if (pvLocation == null) {
            return;
        }

        if (!conductorPrueba) {
            boolean isFakeGPS = SDUtilGPS.checkMockGPS(pvLocation);
            if (isFakeGPS) {
                ApplicationClass.getInstance().subServicioGpsDetener(context);
                subShowCurrentActivity();
            }
        }
    }

    /**
     * Handles each location update in order: mock check, saving the position, the coordinate
     * label, the driver marker, and then the distance rules. Both distance checks can run on the
     * same update when both parameters are on. A null location is ignored.
     */
    @Override
    public void onNewLocationAvailable(android.location.Location pvLocation) {
        if (pvLocation == null) {
            return;
        }
        validarFakeGPS(pvLocation);

        // Saves {latitude, longitude, time} as JSON under PREFERENCE_KEY_LAST_POSITION.
        // ultimoGPSValido uses the time to judge freshness, and subObtenerDireccionActual uses the
        // coordinates as the final destination.
        BeanLocationLite pvLast = new BeanLocationLite();
        pvLast.setLatitude(pvLocation.getLatitude());
        pvLast.setLongitude(pvLocation.getLongitude());
        pvLast.setTime(System.currentTimeMillis());
        String pvLastJson = BeanMapper.toJson(pvLast);
        SDPreference.fnWrite(mContext, "PREFERENCE_KEY_LAST_POSITION", pvLastJson);

        // Coordinates are rounded to 6 decimals for the hidden coordinates label, e.g. -12.0463749
        // becomes -12.046375.
        String pvLiteral = "Coordenadas : " + SDMath.round(pvLocation.getLatitude(), 6) + " , " + SDMath.round(pvLocation.getLongitude(), 6);
        txvCordenadasConductor.setText(pvLiteral);
        subActualizarMarker(new Location(pvLocation.getLatitude(), pvLocation.getLongitude()));

        // The general distance rules, which can enable arrival or post states 4, 6 and 14, run
        // when either of these parameters is on.
        if (Parameters.validarDistanciaConductorEstados(context) || Parameters.validarDistanciaConductorEstadosComunidad(context))
            validatePosition(new LatLng(pvLocation.getLatitude(), pvLocation.getLongitude()));

        // The other rule only enables the arrival button once, within 100 m, and never posts a
        // state itself.
        if (Parameters.validarDistanciaConductorEstadoUbicado(context))
            validatePositionDelcorp(new LatLng(pvLocation.getLatitude(), pvLocation.getLongitude()));

    }

    /**
     * Location updates stop while the screen is not visible. onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        assistant.onPermissionsUpdated(requestCode, grantResults);
    }

    /**
     * Before the screen returns, the service is reloaded from the database. If it is gone,
     * subValidarDatosServicio clears the extras and sends the driver to the position screen.
     * Pending high-priority notifications are then checked.
     */
    @Override
    protected void onResume() {
        subIniciarGPS();
        startLocation();
        subValidarDatosServicio();
        Util.fnVerifyPendingNotificationsPriorityService(context);
        super.onResume();
    }

    /**
     * Receives every HTTP reply sent from this screen. The result type is read first and then the
     * process key of the request. For state keys the local record is only updated through
     * subValidarRespBeanVerifServ, after the server has confirmed the change.
     */
    @Override
    public void subAccDesMensaje(long pvIdHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        ConfiguracionLib.EnumServerResponse idHttpResultado = getIdHttpResultado(pvIdHttp);
        // Cleared on every reply, success or failure, so the state buttons take taps again.
        flagClick = false;
        switch (idHttpResultado) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                int processKey = getHttpConexion(pvIdHttp).getIiProcessKey();
                switch (processKey) {

                    // Replies to state changes. The request used the state number as its key, so
                    // the key is also the new state.
                    case 4:
                    case 5:
                    case 6:
                    case 14:
                        // On termination (state 14) the stored DNI value is cleared, so the next
                        // service starts without it.
                        if (processKey == 14) {
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        }

                        // The bean takes the new state before the reply is checked. The database
                        // is only written if the server answers "4".
                        beanServicioOferta.setFlagEstado(processKey);
                        subValidarRespBeanVerifServ(pvIdHttp);
                        break;

                    // The pause flag is flipped and saved, and the play/pause icons and loading
                    // bar follow the new value.
                    case PROCESS_PAUSAR_SERVICIO:
                        subActualizarPausarServicio();
                        subValidarPausado();
                        SDToast.showToastCustom(context, "Se envio correctamente.");
                        break;
                    // After a cancellation is confirmed, the extra-amount, voucher and DNI
                    // preferences are cleared when the driver accepts the dialog, and the position
                    // screen replaces this one.
                    case PROCESS_CANCELAR_SERVICIO:
                        SDDialog.showAlertDialogListener(context, "Su servicio fue cancelado", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDPreference.fnWrite(context, "key_ParqueoValue", "");
                                SDPreference.fnWrite(context, "key_PeajeValue", "");
                                SDPreference.fnWrite(context, "key_NumeroValeValue", "");
                                SDPreference.fnWrite(context, "key_NumeroDNIValue", "");
                                SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", "");
                                Intent pvIntent = new Intent(getApplicationContext(), ActFragPosicionActual.class);
                                pvIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(pvIntent);
                                finish();
                            }
                        });
                        break;
                }
                break;

            // Server errors go to validarContadorError, which resends the request once and shows
            // an error dialog on the second failure in a row.
            case ERROR_SERVER:
                validarContadorError(getHttpConexion(pvIdHttp).getIiProcessKey());
                break;

            // Handled errors without a retry. A failed read confirmation offers to send it again,
            // a failed message to base shows a toast, and any other key shows the server's
            // response message.
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(pvIdHttp).getIiProcessKey()) {
                    case PROCESS_ACTUALIZAR_ESTADO:
                        subVolverActualizarEstadoLeido(pvIdHttp);
                        break;

                    case PROCESS_ENVIAR_MENSAJE:
                        SDToast.showToastCustom(context, "Ocurrió un error al enviar el mensaje a Base");
                        break;

                    default:
                        subInformarVolverIntentar(pvIdHttp);
                        break;
                }
                break;
        }
    }

    /**
     * Builds the screen. Thresholds are read first, then the service is loaded. After that come
     * the visibility rules, the click listeners and the dialogs, and last the dialogs shown at
     * once. If no service is stored, everything after the load is skipped.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activityfragment_servicio_curso);
        // Distance and timer thresholds from Parameters replace the field defaults before any
        // location update is evaluated.
        DISTANCIA_UBICADO_ACTIVO = Parameters.automaticoDistanciaUbicadoActivo(context);
        DISTANCIA_UBICADO_AUTOMATICO = Parameters.automaticoDistanciaUbicadoAutomatico(context);
        DISTANCIA_ENVIO_TARIFA = Parameters.automaticoDistanciaUbicadoEnvioTarifa(context);
        DISTANCIA_INICIO = Parameters.automaticoDistanciaInicio(context);
        TIEMPO_INICIO_TIMER = Parameters.automaticoTiempoInicioTimer(context);
        INTENTOS_INICIO_TIMER = Parameters.automaticoIntentosInicioTimer(context);
        DISTANCIA_INICIO_AUTOMATICO = Parameters.automaticoDistanciaInicioAutomatico(context);
        MapsInitializer.initialize(getApplicationContext());
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        subCreateDialogFotoCliente();
        // Loads beanServicioOferta from the local table. Every later line that reads the bean
        // depends on this call. With no stored service there is nothing to show: onResume sends
        // the driver to the position screen.
        subValidarServicio();
        if (beanServicioOferta == null) {
            return;
        }

        // The cancel button shows only when the parameter allows it, and one Client check also
        // hides it once the service is in state 6.
        if (!Parameters.mostrarBotonCancelar(context)) {
            btnCancelar.setVisibility(View.GONE);
        } else {
            if (Client.isULTRA(context) && beanServicioOferta.getFlagEstado() == 6) {
                btnCancelar.setVisibility(View.GONE);
            }
        }

        viewConductorCordenadas.setVisibility(View.GONE);
        // With the destination hidden, the head, destination and next-destination panels stay gone
        // until subBtnInicioActivado shows them in state 6.
        OCULTAR_DESTINO = Parameters.ocultarDestino(context);
        if (OCULTAR_DESTINO) {
            viewDestinoHead.setVisibility(View.GONE);
            viewDestino.setVisibility(View.GONE);
            viewDestinoNext.setVisibility(View.GONE);
            if (markerDestino != null) {
                markerDestino.setVisible(false);
            }
        }

        if (Client.isDelcorpExpress(this)) {
            viewOpciones.setVisibility(View.GONE);
            viewAtajos.setVisibility(View.GONE);
        }

        if (Parameters.ocultarInformeVuelos(context)) {
            viewVuelos.setVisibility(View.GONE);
        }

        // Both navigation buttons start hidden. Further down, exactly one of them is made visible
        // depending on a Client check.
        btnPausar.setVisibility(View.GONE);
        fabNavigation_ultra.setVisibility(View.GONE);
        fabNavigation.setVisibility(View.GONE);
        // With dynamic navigation icons on, a key_MapValue equal to the Google Maps package gets
        // the Maps icon, and any other value gets the alternative navigation icon.
        if (Parameters.mostrarIconoNavegacionDinamica(context)) {
            if (SDPreference.fnRead(this, "key_MapValue").equals(Enums.PackageAplications.MAPS.getPackage())) {
                fabNavigation.setImageResource(R.drawable.vector_ic_gmaps);
            } else {
                fabNavigation.setImageResource(R.drawable.vector_ic_waze);
            }
        }

        if (Client.isTaxiAlo45(this) || Client.isMiTaxi(context)) {
            txvLugarOrigenHead.setTextSize(20f);
            txvLugarOrigenHead.setAllCaps(true);
            txvLugarDestinoHead.setTextSize(20f);
            txvLugarDestinoHead.setAllCaps(true);
        }
        // An empty listener still makes the view clickable, so taps on it are taken here and do
        // nothing.
        lytSlideUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The map is requested asynchronously. onMapReady does all marker and route work once it
        // arrives.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        subCreateDialogGPS();
        if (Parameters.ocultarBotonDni(context)) {
            btnDNI.setVisibility(View.GONE);
        }

        btnInfoEmpresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pvIntent = new Intent(ActFragServicioCurso.this, ActInfoEmpresa.class);
                pvIntent.putExtra("InformacionEmpresaId", beanServicioOferta.getIdEmpresa());
                pvIntent.putExtra("InformacionEmpresaNombre", beanServicioOferta.getNomEmpresa());
                startActivity(pvIntent);
            }
        });

        btnMsjOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGotoEnviarMensaje();
            }
        });

        btnParqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogParqueo();
            }
        });

        viewPanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.show();
            }
        });

        if (Client.isMovicab(context)) {
            cardRegresar.setVisibility(View.VISIBLE);
        } else {
            cardRegresar.setVisibility(View.GONE);
        }

        btnPeaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogPeaje();
            }
        });

        if (Parameters.mostrarBotonPanico(context)) {
            viewPanico.setVisibility(View.VISIBLE);
        } else {
            viewPanico.setVisibility(View.GONE);
        }

        // Order matters. ocultarMontosAdicionales hides both extra-amount buttons, then
        // mostrarBotonPeaje can bring back the toll button. opcionesCourier later repeats the same
        // pair of steps.
        if (Parameters.ocultarMontosAdicionales(this)) {
            btnPeaje.setVisibility(View.GONE);
            btnParqueo.setVisibility(View.GONE);
        }

        if (Parameters.mostrarBotonPeaje(context)) {
            btnPeaje.setVisibility(View.VISIBLE);
        }
        subCreateDialogMontoTarifa();

        btnPactarTarifa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMontoTarifa();
            }
        });

        // Agreeing a fare is offered only when getFormaCalculo() is "3". Any exception while
        // reading it also hides the button.
        try {
            if (!"3".equals(beanServicioOferta.getFormaCalculo())) {
                btnPactarTarifa.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            btnPactarTarifa.setVisibility(View.GONE);
        }

        btnNumeroVale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogNumeroVale();
            }
        });


        btnDNI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogDNI();
            }
        });

        btnVerVuelos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGotoPruevaVuelos();
            }
        });

        if (Client.isMovicab(context)) {
            viewVuelos.setVisibility(View.GONE);
        }

        // The number is computed once, with the country code removed, when the listener is
        // created, so it reflects the bean as loaded at this point.
        imbLlamar.setOnClickListener(new View.OnClickListener() {
            final String celular = deleteCountry(beanServicioOferta.getCelular().trim());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        // The contact number is also captured when the listener is created. The destination
        // contact below is read from its text view on each tap instead.
        txvContactoCelular.setOnClickListener(new View.OnClickListener() {
            final String celular = String.valueOf(beanServicioOferta.getNumeroContacto());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        txvDestinoContactoCelular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subLlamarCliente(txvDestinoContactoCelular.getText().toString());
            }
        });

        imbMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMsgPred();
            }
        });

        imbMasOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fabNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMostrarNavegacion();
            }
        });

        fabNavigation_ultra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMostrarNavegacion();
            }
        });

        // Setting the reason to REASON_DEVELOPER_ANIMATION makes updateMarker follow the driver
        // again after the user has moved the map.
        imbMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapReason = GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION;
                subPosicionarUbicacionActual();
            }
        });

        btnDestinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFragServicioCurso.this, ActDestinos.class);
                intent.putExtra("InformacionServicioId", beanServicioOferta.getIdServicio());
                startActivity(intent);
            }
        });

        // Dialogs are built once here and only shown later. The start prompt must exist before
        // validatePosition can show it in state 4.
        subCreateDialogAlertaInicio();
        subCreateDialogMsgPred();
        subConfigButtonEstados();

        subBorrarNotificacion();

        //DialogConstructor
        subCreateDialogMasOpciones();
        subCreateDialogCarSeat();
        subCreateDialogMontosAdicionales();
        subCreateDialogNumeroVale();
        // Must come after subCreateDialogMasOpciones, because it copies the client observation
        // text that that call writes into txvObsCliente.
        subCreateDialogObservaciones();
        subCreateDialogDNI();
        // Needs dfcImvCliente, which subCreateDialogFotoCliente created at the start of this
        // method.
        downloadFotoCliente();

        subCreateDialogInformarBase();

        // Tapping the sheet header switches between collapsed and expanded. mBottomSheetBehavior
        // is assigned just below and is only read when a tap happens.
        LinearLayout llSheetDetail = findViewById(R.id.serv_c_sheet_detail);
        llSheetDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });
        mBottomSheetBehavior = BottomSheetBehavior.from(llSheetDetail);

        // getEdadAsiento holds seat ages separated by "|". For "4|7" the count is 2 and the text
        // lists "Edad : (4) años" and "Edad : (7) años" on separate lines. When it is empty, both
        // car-seat views are hidden.
        if (SDString.valueOf(beanServicioOferta.getEdadAsiento()).isEmpty()) {
            viewCarSeatDetalle.setVisibility(View.GONE);
            viewCarSeat.setVisibility(View.GONE);
        } else {
            String[] split = SDString.valueOf(beanServicioOferta.getEdadAsiento()).split("\\|");
            String texto = "";
            for (String s : split) {
                texto += "Edad : (" + s + ") años\n";
            }

            String formato = getString(R.string.mp_res_servicio_car_seat_cantidad);
            String textoCarSeat = String.format(formato, String.valueOf(split.length), "\n\n" + texto);
            txvCantidadCarSeat.setText(textoCarSeat);
        }

        viewCarSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgCarSeat.show();
            }
        });

        imgPhotoContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgFotoClientebuilder.show();
            }
        });

        // validateOpciones counts which of the four option buttons are hidden, so it must run
        // after every visibility decision above.
        opcionesCourier();
        validateOpciones();

        if (Parameters.validarDistanciaConductorEstadosComunidad(context)) {
            crdMetros.setVisibility(View.VISIBLE);
        } else {
            crdMetros.setVisibility(View.GONE);
        }

        // The distance row is dropped when both of its cards are hidden.
        if (crdMetros.getVisibility() == View.GONE && cardRegresar.getVisibility() == View.GONE) {
            lytMetros.setVisibility(View.GONE);
        }

        if (Client.isULTRA(context)) {
            fabNavigation_ultra.setVisibility(View.VISIBLE);
        } else {
            fabNavigation.setVisibility(View.VISIBLE);
        }

        // The destinations button needs both a Client check and the company id EMPRESA_RPP, and it
        // is hidden otherwise.
        if (Client.isAloTaxi(context) && beanServicioOferta.getIdEmpresa() == EMPRESA_RPP) {
            btnDestinos.setVisibility(View.VISIBLE);
        } else {
            btnDestinos.setVisibility(View.GONE);
        }
        subCreateDialogInformarBase();
        subCreateDialogInformarBaseEnviado();

        // The summary dialog opens only when there is a courier or client observation to show.
        if (Parameters.activarDialogResumen(context)) {
            if (!dialogObservCourier.equals("") || !dialogObservCliente.equals("")) {
                dialogObservacion.show();
            }
        }
        // A background thread waits the configured number of milliseconds and then dismisses the
        // summary dialog, whether or not it was shown.
        int duracionDialogObservacion = Parameters.tiempoDuracionDialogResumen(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(duracionDialogObservacion);
                } catch (Exception e) {
                }
                dialogObservacion.dismiss();
            }
        }).start();
        // The observation dialog opens unless the client observation view still reads "SIN DATO".
        if (Parameters.mostrarDialogObservaciones(context)) {

            obsCliente = txvObsCliente.getText().toString();

            if (!obsCliente.equals("SIN DATO")) {
                dlgObservacion.show();
            }
        }

        if (Client.isRapidCar(context)) {
            imbLlamar.setVisibility(View.GONE);
            imbMensaje.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the five preference keys that hold per-service extras (parking, toll, DNI, DNI list,
     * voucher), so they do not carry over to another service.
     */
    private void clearPreference() {
        SDPreference.fnWrite(this, "key_ParqueoValue", "");
        SDPreference.fnWrite(this, "key_PeajeValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
        SDPreference.fnWrite(this, "key_NumeroValeValue", "");
    }

    /**
     * High-accuracy updates at the configured interval. Mock locations are allowed through so that
     * validarFakeGPS can detect them itself.
     */
    private void configGPS() {
        LocationAssistant_v2.AssistantConf conf = new LocationAssistant_v2.AssistantConf();
        conf.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
        conf.setInterval(getIntervalGPS());
        conf.setLog(true);
        conf.setMockup(true);
        initLocation(conf);
    }

    /**
     * Removes the country code with libphonenumber. With a null region the parse only succeeds for
     * numbers in international form. For example "+1 415 555 0100" becomes "4155550100", while a
     * number without "+" throws and is returned unchanged.
     */
    private String deleteCountry(String pvPhone) {
        PhoneNumberUtil pvPhoneNumberUtil;
        try {
            pvPhoneNumberUtil = PhoneNumberUtil.createInstance(context);
            return SDString.valueOf(pvPhoneNumberUtil.parse(pvPhone, null).getNationalNumber());
        } catch (Exception e) {
            e.printStackTrace();
            return pvPhone;
        }
    }

    /**
     * Loads the client photo into both the sheet avatar and the enlarged photo dialog.
     */
    public void downloadFotoCliente() {
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), imgPhotoContacto);
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), dfcImvCliente);
    }

    /**
     * Clears the service extras and goes back to the position screen. FLAG_ACTIVITY_CLEAR_TOP
     * removes any activities stacked above an existing instance of it.
     */
    private void fnGoToFragPosicionActual() {
        clearPreference();
        Intent i = new Intent(this, ActFragPosicionActual.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Opens the service summary and closes this screen. subValidarEstadoActual calls it for state
     * 14, and so does subTerminarDestino after the termination reply.
     */
    public void fnGoToResumenServicio() {
        startActivity(new Intent(context, ActResumenServicio.class));
        finish();
    }


    /**
     * The extra amounts saved under MontoResumenServicio go along as MontosAdicionales, and the
     * dispatched users saved under PREFERENCE_KEY_DESPACHO_DESTINO under that same name.
     */
    private void fnGoToResumenServicioFinal() {
        Intent intent = new Intent(this, ActResumenServicioFinal.class);
        String montoResumenServicio = SDPreference.fnRead(this, "MontoResumenServicio");
        intent.putExtra("MontosAdicionales", montoResumenServicio);
        intent.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", SDPreference.fnRead(this, "PREFERENCE_KEY_DESPACHO_DESTINO"));
        // finish() only schedules the close, so the activity started on the next line still opens.
        finish();
        startActivity(intent);
    }

    /**
     * Parameters gives the interval in seconds, and the assistant expects milliseconds, so 5
     * becomes 5000.
     */
    private int getIntervalGPS() {
        int intervaloGPS = Parameters.intervaloGPS(context) * 1000;
        Log.i("getIntervalGPS", "getIntervalGPS    : " + intervaloGPS);
        return intervaloGPS;
    }

    /**
     * Uses the service's currency symbol, or the default money string from resources when the
     * symbol is empty.
     */
    private String getMoney(String pvMoney) {
        if (!pvMoney.isEmpty()) return pvMoney;
        return getString(R.string.ms_type_money);
    }

    /**
     * Service type 10 hides parking and toll. The toll parameter can still bring toll back.
     */
    private void opcionesCourier() {
        if (beanServicioOferta.getTipoServicio() == 10) {
            btnParqueo.setVisibility(View.GONE);
            btnPeaje.setVisibility(View.GONE);
        }

        if (Parameters.mostrarBotonPeaje(context)) {
            btnPeaje.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the SMS app with the number and a prefilled body. If no app can handle the sms: URI,
     * only a toast is shown.
     */
    private void sendSMS(String phoneNumber, String message) {
        Log.i(getClass().getSimpleName(), "[Ingreso al metodo sendSMS]");
        Log.i(getClass().getSimpleName(), "[phoneNumber]:" + phoneNumber + "[message] :" + message);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + phoneNumber));
        intent.putExtra("sms_body", message);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getBaseContext(), "No se encontró ningún aplicativo de SMS.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Schedules a wake-up alarm that broadcasts to AlarmaTiempo getAlertaEsperaCliente() minutes
     * after the service time, or after now if that time has passed. A value of 0 schedules
     * nothing. Both dates are read at minute precision with the same "dd/MM/yyyy HH:mm" pattern.
     */
    private void setAlarm() {
        int alertaEsperaCliente = beanServicioOferta.getAlertaEsperaCliente();
        String dateFinal = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(Calendar.getInstance().getTime());
        long tiempo = 0;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        try {
            java.util.Date d = f.parse(beanServicioOferta.getDtfechaServicio());
            tiempo = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date dateFinal1 = new Date();
        Date dateActual = new Date();

        try {
            dateFinal1 = f.parse(beanServicioOferta.getDtfechaServicio());
            dateActual = f.parse(dateFinal);
        } catch (Exception e) {
        }

        if (alertaEsperaCliente != 0) {
            long tiempoServicio = 0;
            // Example: service at 10:30, now 10:20 and a 5-minute wait. The alarm fires 10 + 5 =
            // 15 minutes from now. If the service time has already passed, it fires 5 minutes from
            // now.
            if (dateActual.compareTo(dateFinal1) < 0) {
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es menor a la hora de servicio");
                Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateFinal + " < " + beanServicioOferta.getDtfechaServicio());
                // La hora del servicio se lleva a la base de tiempo de ELAPSED_REALTIME
                tiempoServicio = SystemClock.elapsedRealtime() + (tiempo - System.currentTimeMillis()) + (1000 * 60 * alertaEsperaCliente);
            } else {
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es mayor a la hora de servicio");
                tiempoServicio = SystemClock.elapsedRealtime() + (1000 * 60 * alertaEsperaCliente);
                Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateFinal + " > " + beanServicioOferta.getDtfechaServicio());
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The request code is always 0 with the same intent, so a new call replaces any alarm
            // scheduled earlier. subConfirmInicio cancels it through AlarmaTiempo.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmaTiempo.class), 0);

            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, tiempoServicio, pendingIntent);

            Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
        }

    }

    /**
     * Rewrites the field with two decimals through Utilitario.fnFormatDecimal. An empty field
     * becomes 0. The caller has already parsed both fields, so the parse here cannot fail.
     */
    private void setDefaultValue(EditText pvEdit) {
        double pvAmount = pvEdit.getText().toString().equals("") ? (double) 0 : Double.parseDouble(pvEdit.getText().toString());
        pvEdit.setText(Utilitario.fnFormatDecimal(pvAmount, 2));
    }

    /**
     * Records the reason for every camera move. updateMarker and subMostrarPosicionCliente animate
     * only while the reason is REASON_DEVELOPER_ANIMATION. Their own animations report that same
     * reason, so following continues until the user touches the map.
     */
    private void setListenerCameraChange() {
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                mapReason = reason;
            }
        });
    }

    /**
     * Frames origin and destination at the start of the trip (state 6). Any exception, such as a
     * marker not existing yet, is caught and the camera stays where it is.
     */
    private void setZoomOrigenDestino() {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder(); //the include method will calculate the min and max bound.
            builder.include(markerOrigen.getPosition());
            builder.include(markerDestino.getPosition());

            LatLngBounds bounds = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The padding is half the screen width on each side, e.g. 540 px on a 1080 px wide
            // screen.
            int padding = (int) (width * 0.50);

            CameraUpdate pvNewLatLngBounds = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            mMap.animateCamera(pvNewLatLngBounds);
            // Sets the reason to 1, the value of REASON_GESTURE, which updateMarker treats as "do
            // not follow the driver".
            mapReason = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the sound is already playing. Otherwise it tries the alarm sound, then the
     * notification sound, then the ringtone, and loops until soundRingtoneStop. If MediaPlayer
     * cannot be created, no sound plays.
     */
    private void soundRingtonePlay() {
        if (ringtone != null && ringtone.isPlaying()) return;
        Uri uriSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uriSonido == null) {
            uriSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uriSonido == null) {
                uriSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        ringtone = MediaPlayer.create(context, uriSonido);
        if (ringtone != null) {
            ringtone.setLooping(true);
            ringtone.start();
        }
    }

    /**
     * Stops and frees the player and clears the field, so that soundRingtonePlay creates a new one
     * next time.
     */
    private void soundRingtoneStop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone.reset();
            ringtone.release();
            ringtone = null;
        }
    }

    /**
     * Writes the confirmed state and the in-course service id to the local tables. Only if both
     * writes succeed does it switch the buttons: 4 arrived, 5 contact, 6 started (after framing
     * origin and destination), 14 closes the destination and opens the summary.
     */
    private void subActualizarFlagEstado(int pvIdHttpConductor) {
        DaoMaestros pvDaoMaestros = new DaoMaestros(this);
        if (pvDaoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), pvIdHttpConductor, "S") &&
                pvDaoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio())) {
            switch (pvIdHttpConductor) {
                case 4:
                    subBtnUbicadoActivado();
                    break;

                case 5:
                    subBtnContactoActivado();
                    break;

                case 6:
                    setZoomOrigenDestino();
                    subBtnInicioActivado();
                    break;

                case 14:
                    subTerminarDestino();
                    break;
            }
        } else {
            Log.e(getClass().getSimpleName(), "Error <subActualizarFlagEstado>: No se pudo actualizar el estado");
        }
    }

    /**
     * Creates the driver marker on the first call and only moves it afterwards. updateMarker then
     * stores the location and may move the camera.
     */
    private void subActualizarMarker(Location pvLocation) {
        LatLng pvLatLng = new LatLng(pvLocation.getLatitude(), pvLocation.getLongitude());
        if (markerConductor == null) {
            markerConductor = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, pvLatLng, iconMovil, mMap);
        } else {
            markerConductor.setPosition(pvLatLng);
        }
        updateMarker(pvLocation);
    }

    /**
     * Flips the pause flag on the bean and saves the whole bean. The result of the save is
     * returned, and false is returned on an exception.
     */
    private boolean subActualizarPausarServicio() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(context);
            beanServicioOferta.setFlagPausarServicio(!beanServicioOferta.isFlagPausarServicio());
            Log.i(getClass().getSimpleName(), "<subActualizarPausarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return pvDaoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Marks the service as closed (state 14, "S") with the destination taken from the last stored
     * position, and saves it. Returns the save result, or false on an exception.
     */
    private boolean subActualizarServicio() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(context);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(14);
            beanServicioOferta.setDestinoLatitud(destinoFinalLatitud);
            beanServicioOferta.setDestinoLongitud(destinoFinalLongitud);
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return pvDaoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    /**
     * When the screen was opened from a push, the notification with the id in idMensajePush is
     * cleared. If the service is still at state 2 or lower, the read confirmation is sent. The id
     * must be an integer string.
     */
    private void subBorrarNotificacion() {
        Bundle bundle = this.getIntent().getExtras();
        final String idMensajePush;

        if (bundle != null) {
            idMensajePush = bundle.getString("idMensajePush");
            Log.i(getClass().getSimpleName(), "INFO: extras.getString -> EXTRA_KEY_ID_MENSAJE_PUSH: " + idMensajePush);
            if (idMensajePush != null) {
                UtilNotification.clearNotification(Integer.parseInt(idMensajePush));
                if (beanServicioOferta.getFlagEstado() <= 2) {
                    subHttpActualizarEstadoLeido();
                }
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idMensajePush);
            }
        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    /**
     * Contact step: only the Inicio button stays enabled. It is still called for state 5 and for
     * multi-destination services.
     */
    @Deprecated
    private void subBtnContactoActivado() {
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
    }

    /**
     * Started step (state 6): only Termino stays enabled. The navigation buttons grow back to full
     * size and the loading layout is hidden. The pause button appears when the parameter allows
     * it, and with the destination hidden the destination panels appear now.
     */
    private void subBtnInicioActivado() {
        if (Client.isULTRA(context) && beanServicioOferta.getFlagEstado() == 6) {
            btnCancelar.setVisibility(View.GONE);
        }
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, true);
        // Scaling to 1 undoes the shrink to 0 applied in subBtnUbicadoActivado.
        fabNavigation.animate().scaleX(1.0f).scaleY(1.0f).start();
        fabNavigation_ultra.animate().scaleX(1.0f).scaleY(1.0f).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);

        if (Parameters.mostrarPausarServicio(context)) {
            btnPausar.setVisibility(View.VISIBLE);
            subValidarPausado();
        } else {
            btnPausar.setVisibility(View.GONE);
        }

        // This is where a hidden destination is shown to the driver, once the trip has started.
        if (OCULTAR_DESTINO) {
            viewDestinoHead.setVisibility(View.VISIBLE);
            viewDestino.setVisibility(View.VISIBLE);
            subValidarMostrarSiguienteDestino();
        }
    }

    /**
     * Arrived step (state 4): the route line is removed, only Inicio stays enabled, and the
     * navigation buttons shrink to nothing. A loading bar runs for as long as the screen stays in
     * this state.
     */
    private void subBtnUbicadoActivado() {
        try {
            polylineRoute.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (OCULTAR_DESTINO) {
            if (markerDestino != null) {
                markerDestino.setVisible(true);
            }
        }
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
        // Scale 0 hides the buttons while they keep their layout space, and subBtnInicioActivado
        // scales them back.
        fabNavigation.animate().scaleX(0.0f).scaleY(0.0f).start();
        fabNavigation_ultra.animate().scaleX(0.0f).scaleY(0.0f).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);

        // A 60-second timer with one-second ticks. Each tick moves the bar forward one step, and
        // onFinish resets it and starts the same timer again, so the bar cycles until onDestroy
        // cancels it.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBarValue++;
                progressBarLoading.setProgress(progressBarValue);
            }

            @Override
            public void onFinish() {
                progressBarValue = 0;
                progressBarLoading.setProgress(progressBarValue);
                mCountDownTimer.start();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Shared by the arrived loader and the pause loader. Each new timer replaces the reference,
     * and onDestroy cancels whichever timer the field holds at that time.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts the cancellation. The reply arrives in subAccDesMensaje under
     * PROCESS_CANCELAR_SERVICIO. An exception while creating the request is only logged.
     */
    public void subCancelarServicio(BeanServActEstado pvBeanServActEstado) {
        try {
            HttpCancelarServicio pvHttpCancelarServicio = new HttpCancelarServicio(this,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    PROCESS_CANCELAR_SERVICIO,
                    pvBeanServActEstado);
            pvHttpCancelarServicio.execute();
        } catch (Exception e) {
            Log.e("subDescargaEmpresa", "Error <subDescargaEmpresa>: " + e.getMessage());
        }
    }

    /**
     * Reads a destination row from DaoMaestros. Callers pass getIdDestino(). Returns null when the
     * read throws.
     */
    private BeanDestino subCargarDestino(int pvNumDestino) {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(context);
            return pvDaoMaestros.fnVerDestino(pvNumDestino);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reloads the stored service into the shared bean and applies setDefaults() before any use.
     * The bean stays null if no service is stored.
     */
    private void subCargarServicio() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = pvDaoMaestros.fnAllServicio_ex1();
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio " + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Adds a message built from the driver's vehicle and contact details at the top of the
     * predefined list. Its id is the list size plus one, so with 3 predefined messages it gets id
     * 4 and is shown first. Under one Client check the text is prefixed "1- ".
     */
    private void subCearMensajePersonalizado() {
        if (itemsMsgPred == null) {
            itemsMsgPred = new ArrayList<BeanMsgPred>();
        }

        BeanMsgPred pvBeanMsgPred = new BeanMsgPred();
        pvBeanMsgPred.setIdMsgPreg(itemsMsgPred.size() + 1);

        BeanConductor driver = ApplicationClass.getInstance().getCurrentConductor();
        StringBuilder pvDescrip = new StringBuilder();

        if (Client.isAloTaxi(context)) {
            pvDescrip.append("1- ");
        }
        pvDescrip.append(getString(R.string.mp_message_custom_mobile_located));
        pvDescrip.append(driver.getMarca());
        pvDescrip.append("-");
        pvDescrip.append(driver.getColor());
        pvDescrip.append(", ");
        pvDescrip.append(driver.getPlaca());
        pvDescrip.append(", ");
        pvDescrip.append(driver.getNombreCompleto());
        pvDescrip.append(", Celular: ");
        pvDescrip.append(driver.getTelefonoMovil());

        pvBeanMsgPred.setDescripcion(pvDescrip.toString());
        Log.i(getClass().getSimpleName(), "descripcion :" + pvDescrip.toString());

        itemsMsgPred.add(0, pvBeanMsgPred);
    }

    /**
     * Initial button state: only Cancelar and Ubicado accept taps, and state changes enable the
     * rest. Every state button checks flagClick first. Under one Client check the buttons post the
     * state directly, and otherwise a confirmation dialog asks first.
     */
    private void subConfigButtonEstados() {
        btnContacto.setEnabled(false);
        btnInicio.setEnabled(false);
        btnTermino.setEnabled(false);
        btnCancelar.setEnabled(true);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    subConfirmCancelar();
                }
            }
        });

        btnUbicado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    // The direct path removes the route before posting state 4, as the automatic
                    // arrival in validatePosition does.
                    if (Client.isBlackCab(context)) {
                        if (polylineRoute != null) {
                            polylineRoute.remove();
                        }
                        subHttpActualizarEstado(4);
                    } else {
                        subConfirmLlego();
                    }
                }
            }
        });

        // Pause has no flagClick guard, and every tap sends a toggle request.
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpPausarServicio();
            }
        });

        cardRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pvIntent = new Intent(ActFragServicioCurso.this, ActServiciosCursoMultiple.class);
                startActivity(pvIntent);
            }
        });

        btnInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(6);
                    } else {
                        subConfirmInicio();
                    }
                }
            }
        });

        btnContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(5);
                    } else {
                        subConfirmContacto();
                    }
                }
            }
        });

        btnTermino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    subConfimTermino_ex1();
                }
            }
        });
    }

    /**
     * Steps parking by 0.5 and never goes below 0. For example "2.0" with plus becomes "2.5", and
     * "0.3" with minus becomes 0. The text is written back in Double form, e.g. "0.0".
     */
    private void subConfigParqueo(boolean flagMas) {
        String pvMontoParqueo = edtMontoParqueo.getText().toString();
        double pvAmount = pvMontoParqueo.equals("") ? (double) 0 : Double.parseDouble(pvMontoParqueo);

        if (flagMas) {
            pvAmount = pvAmount + 0.5;
        } else {
            pvAmount = pvAmount - 0.5;
            if (pvAmount <= 0) {
                pvAmount = 0;
            }
        }
        edtMontoParqueo.setText(pvAmount + "");
    }

    /**
     * The first plus from 0 jumps straight to 3.0, and later steps are 0.5. Minus goes to 0 when
     * the result would be 0 or less. For example 0 becomes 3.0, then 3.5, and 0.5 with minus
     * becomes 0.
     */
    private void subConfigPeaje(boolean flagMas) {
        String pvMontoPeaje = edtMontoPeaje.getText().toString();
        double pvAmount = pvMontoPeaje.equals("") ? (double) 0 : Double.parseDouble(pvMontoPeaje);

        double pvMenos = pvAmount - 0.5;
        if (flagMas) {
            if (pvAmount == 0) {
                pvAmount += 3.0;
            } else {
                pvAmount += 0.5;
            }
        } else {
            if (pvMenos <= 0) {
                pvAmount = 0;
            } else {
                pvAmount = pvMenos;
            }
        }

        edtMontoPeaje.setText(pvAmount + "");
    }

    /**
     * Before closing, three checks must pass: GPS must be on, the last stored position must be
     * recent enough, and a stored position must exist to look up the address. Each failed check
     * clears flagClick so the button works again. The confirmation shows the nearest address when
     * one was found, and a paused service cannot be closed.
     */
    private void subConfimTermino_ex1() {
        if (Util.verificaGPSActivoActivity(this)) {
            validarFakeGPS(getBestLocation());
            // ultimoGPSValido shows its own message explaining why it refused.
            if (!ultimoGPSValido()) {
                flagClick = false;
                return;
            }
            // This returns true whenever a stored position exists, even if no address was found.
            // In that case calleDestino is empty and the plain message is used.
            if (subObtenerDireccionActual()) {
                String pvMsg = "";
                if (calleDestino.equals("")) {
                    pvMsg = getString(R.string.mp_servicio_curso_confirm_termino);
                } else {
                    pvMsg = getString(R.string.mp_servicio_curso_confirm_termino) + "\n Direccion cercana obtenida:\n" + calleDestino;
                }

                if (!calleDestino.equals("")) {
                    // The message is the confirmation text, a line with the nearest-address label,
                    // and the address itself.
                    SpannableStringBuilder pvSpannableStringBuilder = new SpannableStringBuilder();
                    String pvStrCenterPart = getString(R.string.mp_servicio_curso_confirm_termino);
                    SpannableString pvSpannableStringCenter = new SpannableString(pvStrCenterPart);
                    pvSpannableStringCenter.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, pvStrCenterPart.length(), 0);
                    pvSpannableStringCenter.setSpan(new RelativeSizeSpan(1.00f), pvStrCenterPart.length() - pvStrCenterPart.length(), pvStrCenterPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    pvStrCenterPart = "\n " + (getResources().getString(R.string.mg_direccion_cercana_obtenida)) + "\n";
                    SpannableString pvSpannableStringUpDivid = new SpannableString(pvStrCenterPart);
                    pvSpannableStringUpDivid.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, pvStrCenterPart.length(), 0);
                    pvSpannableStringUpDivid.setSpan(new RelativeSizeSpan(1.00f), pvStrCenterPart.length() - pvStrCenterPart.length(), pvStrCenterPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    pvStrCenterPart = calleDestino;
                    SpannableString pvSpannableStringPrecio = new SpannableString(pvStrCenterPart);
                    pvSpannableStringPrecio.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body_asert)), 0, pvStrCenterPart.length(), 0);
                    pvSpannableStringPrecio.setSpan(new RelativeSizeSpan(1.00f), pvStrCenterPart.length() - pvStrCenterPart.length(), pvStrCenterPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    pvSpannableStringBuilder.append(pvSpannableStringCenter);
                    pvSpannableStringBuilder.append(pvSpannableStringUpDivid);
                    pvSpannableStringBuilder.append(pvSpannableStringPrecio);
                    pvMsg = pvSpannableStringBuilder.toString();
                }
                SDDialog.showAlertDialogListener(context, pvMsg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A paused service is refused with a toast. Otherwise state 14 is
                                // posted, and the reply leads to the summary screen.
                                if (beanServicioOferta.isFlagPausarServicio()) {
                                    Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                                    flagClick = false;
                                } else {
                                    subHttpActualizarEstado(14);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                flagClick = false;
                            }
                        }
                );
            } else {
                flagClick = false;
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
            }
        } else {
            flagClick = false;
        }
    }

    /**
     * Confirms cancellation. "Yes" posts the cancel request with the service and driver ids, and
     * "no" releases flagClick.
     */
    private void subConfirmCancelar() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_cancelar));
        pvDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_cancelar_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeanServActEstado pvLBeanServActEstado = new BeanServActEstado();
                pvLBeanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
                pvLBeanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                subCancelarServicio(pvLBeanServActEstado);
                dlgConfirmarCancelar.dismiss();
            }
        });
        pvDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_cancelar_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagClick = false;
                dlgConfirmarCancelar.dismiss();
            }
        });

        dlgConfirmarCancelar = pvDialogBuilder.getAlertDialog();
        dlgConfirmarCancelar.show();
    }

    /**
     * Confirms contact with the client. "Yes" posts state 5, and "not yet" releases flagClick.
     */
    private void subConfirmContacto() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_contacto));
        pvDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_contacto_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpActualizarEstado(5);
                dlgConfirmarContacto.dismiss();
            }
        });
        pvDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_contacto_todavia), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagClick = false;
                dlgConfirmarContacto.dismiss();
            }
        });

        dlgConfirmarContacto = pvDialogBuilder.getAlertDialog();
        dlgConfirmarContacto.show();
    }

    /**
     * Confirms the trip start. "Yes" posts state 6, and "no" releases flagClick.
     */
    private void subConfirmInicio() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_inicio));
        pvDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_inicio_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpActualizarEstado(6);
                dlgConfirmarInicio.dismiss();
            }
        });
        pvDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_inicio_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagClick = false;
                dlgConfirmarInicio.dismiss();
            }
        });

        dlgConfirmarInicio = pvDialogBuilder.getAlertDialog();
        dlgConfirmarInicio.show();
        // The waiting alarm is cancelled as soon as this dialog opens, whatever the driver
        // answers.
        alarm.cancelarAlarma(context);
    }

    /**
     * Confirms arrival. "Yes" posts state 4 and, under one Client check, also schedules the
     * waiting alarm in setAlarm.
     */
    private void subConfirmLlego() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_llego));
        pvDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_llego_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpActualizarEstado(4);
                // setAlarm needs getDtfechaServicio in "dd/MM/yyyy HH:mm" form to compute the
                // trigger time.
                if (Client.isAloTaxi(context)) {
                    setAlarm();
                }
                dlgConfirmarLlego.dismiss();
            }
        });
        pvDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_llego_todavia), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagClick = false;
                dlgConfirmarLlego.dismiss();
            }
        });

        dlgConfirmarLlego = pvDialogBuilder.getAlertDialog();
        dlgConfirmarLlego.show();
    }

    /**
     * Applies a server-confirmed state only when the key is one of the four state numbers. Any
     * other key is ignored.
     */
    private void subContinuarActualizarEstado(int pvIdHttpConductor) {
        switch (pvIdHttpConductor) {
            case 4:
            case 5:
            case 6:
            case 14:
                subActualizarFlagEstado(pvIdHttpConductor);
                break;
        }
    }

    /**
     * Builds the start prompt raised in state 4. "Not yet" stops the sound and countdown. "Yes"
     * and the end of the countdown both set state 6 on the bean and post it, so without an answer
     * the trip starts by itself after TIEMPO_INICIO_TIMER.
     */
    private void subCreateDialogAlertaInicio() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_alerta_inicio);
        pvDialogBuilder.setTitleEmpty(true);
        circleCountDownView = (CircleCountDownView) pvDialogBuilder.findViewById(R.id.circle_count_down_view);

        viewAunNo = pvDialogBuilder.findViewById(R.id.dai_btnAunNo);
        viewAunNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundRingtoneStop();
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
            }
        });

        viewSI = pvDialogBuilder.findViewById(R.id.dai_btnSI);
        viewSI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundRingtoneStop();
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
                // The bean's state is set before the request, so validatePosition stops running
                // its state-4 rules right away.
                beanServicioOferta.setFlagEstado(6);
                subHttpActualizarEstado(6);
            }
        });
        // The countdown length is set once, when the dialog is built, so the thresholds must be
        // read in subSetControles before this call.
        circleCountDownView.setTime(TIEMPO_INICIO_TIMER);
        circleCountDownView.setTextSize(50);
        circleCountDownView.setCountDownFinish(new CircleCountDownView.CountDownFinish() {
            @Override
            public void onFinish() {
                sdDialogBottomSheet.dismiss();
                beanServicioOferta.setFlagEstado(6);
                soundRingtoneStop();
                subHttpActualizarEstado(6);
            }
        });

        sdDialogBottomSheet = pvDialogBuilder.getAlertDialog();
    }

    /**
     * Car-seat notice. Its only button closes it and expands the detail sheet where the seat ages
     * are listed.
     */
    private void subCreateDialogCarSeat() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context);
        pvDialogBuilder.setMessage(getString(R.string.mp_res_servicio_car_seat_title));
        pvDialogBuilder.setPositiveButton(getString(R.string.mp_res_servicio_car_seat_ver_detale), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgCarSeat.dismiss();
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dlgCarSeat = pvDialogBuilder.getAlertDialog();
    }

    /**
     * Restores the users entered earlier from key_NumeroDNIArrayValue, so the list survives
     * leaving the screen. Each result from the dialog replaces the list and saves it again as
     * JSON.
     */
    private void subCreateDialogDNI() {
        String pvArrayDNI = SDPreference.fnRead(mContext, "key_NumeroDNIArrayValue");
        if (!pvArrayDNI.isEmpty()) {
            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(pvArrayDNI, new TypeToken<ArrayList<BeanGeneric>>() {
            }.getType());
        }
        dialogArrayDNI = new AlertDialogUserDispatched(ActFragServicioCurso.this, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
            @Override
            public void sendResultDialog(List<BeanGeneric> pvList) {
                lstUsuariosDespachar = pvList;
                SDPreference.fnWrite(mContext, "key_NumeroDNIArrayValue", BeanMapper.toJson(lstUsuariosDespachar));
            }
        }, lstUsuariosDespachar);
    }

    /**
     * Enlarged client photo dialog. Its image and name views are kept so that downloadFotoCliente
     * and subValidacionDestinoActual can fill them.
     */
    private void subCreateDialogFotoCliente() {
        SDDialogBuilder pvDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_foto_cliente);
        pvDialogBuilder.setCancelable(true);
        pvDialogBuilder.setTitleEmpty(true);

        dfcImvCliente = (ImageView) pvDialogBuilder.findViewById(R.id.dfc_imvCliente);
        dfcTxvNombreCliente = (TextView) pvDialogBuilder.findViewById(R.id.dfc_txvNombreCliente);

        dlgFotoClientebuilder = pvDialogBuilder.getAlertDialog();
    }

    /**
     * Dialog shown by changeGPSState while location is off. Its button opens the location
     * settings, and the return goes through onActivityResult.
     */
    private void subCreateDialogGPS() {
        dialogGPS = new SDDialogBottomSheet(context, getString(R.string.sd_msg_gps_deshabilitado_habilitar));
        dialogGPS.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLocationSettings();
            }
        });
    }

    /**
     * Panic flow. Accepting sends the emergency text from Parameters.mensajePanico as an emergency
     * message to base and shows the "sent" dialog without waiting for the reply. A failed send
     * shows a toast from subAccDesMensaje.
     */
    private void subCreateDialogInformarBase() {
        dialogAlerta = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta);
        dialogAlerta.setCancelable(true);
        txtAlertaMensaje =
                (TextView) dialogAlerta.findViewById(R.id.dlg_alerta_mensaje);
        dlg_cerrar = dialogAlerta.findViewById(R.id.dlg_cerrar);
        btnAlertaAceptar = dialogAlerta.findViewById(R.id.dlg_alerta_aceptar);
        btnAlertaAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogAlerta.dismiss();
                String pvModoEmergencia = Parameters.mensajePanico(context);
                subHttpEnviarMensaje(pvModoEmergencia);
                // dialogAlertaEnviado is built by subCreateDialogInformarBaseEnviado, which runs
                // later in subSetControles but before any tap can reach this listener.
                dialogAlertaEnviado.show();
            }
        });

        dlg_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
            }
        });
    }

    /**
     * Confirmation shown after a panic message. It only dismisses itself.
     */
    private void subCreateDialogInformarBaseEnviado() {
        dialogAlertaEnviado = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta_2);
        dialogAlertaEnviado.setCancelable(true);
        txtAlertaMensajeEnviado =
                (TextView) dialogAlertaEnviado.findViewById(R.id.dlg_alerta_mensaje_enviado);
        btnAlertaAceptarEnviado = dialogAlertaEnviado.findViewById(R.id.dlg_alerta_aceptar_enviado);
        btnAlertaAceptarEnviado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertaEnviado.dismiss();
            }
        });
    }

    /**
     * Builds no dialog itself: it fills the detail views of the sheet for the service's payment
     * and service type.
     */
    private void subCreateDialogMasOpciones() {
        subValidacionesLayoutCargarDatosServicio(beanServicioOferta.getIdTipoPago(), beanServicioOferta.getTipoServicio());
    }

    /**
     * Fare dialog. An empty amount is refused with a toast. Otherwise the amount is parsed, saved
     * in the local table and on the bean as both amount and total, and posted under
     * PROCESS_ACTUALIZAR_DESTINO.
     */
    private void subCreateDialogMontoTarifa() {
        SDDialogBuilder builder = new SDDialogBuilder(context, R.layout.dialog_montos_tarifa, R.string.mp_res_servicio_montos_tarifa);
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pvMonto = dlgMT_edtMontoTarifa.getText().toString();
                if (pvMonto.isEmpty()) {
                    SDToast.showToastCustom(context, "Debe ingresar una tarifa válida");
                } else {
                    dlgMontoTarifa.dismiss();
                    newMontoTarifa = Double.parseDouble(pvMonto);
                    new DaoMaestros(context).fnActualizarTarifa(newMontoTarifa);
                    beanServicioOferta.setMonto(newMontoTarifa);
                    beanServicioOferta.setTotalServicio(newMontoTarifa);
                    subHttpActualizarTarifa(newMontoTarifa);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgMontoTarifa.dismiss();
                // Cancel puts back the last accepted fare, so edits that were not accepted are
                // dropped.
                dlgMT_edtMontoTarifa.setText(newMontoTarifa + "");
            }
        });
        dlgMT_edtMontoTarifa = (EditText) builder.findViewById(R.id.dmt_edtMontoTarifa);
        dlgMt_txvSimbolo = (TextView) builder.findViewById(R.id.dmt_txv);
        dlgMt_txvSimbolo.setText(beanServicioOferta.getCurrencySymbol());
        // The field is pre-filled once, when the dialog is built: with the service total until a
        // fare has been agreed.
        if (newMontoTarifa == 0) {
            dlgMT_edtMontoTarifa.setText(beanServicioOferta.getTotalServicio() + "");
        } else {
            dlgMT_edtMontoTarifa.setText(newMontoTarifa + "");
        }
        dlgMontoTarifa = builder.getAlertDialog();
    }

    /**
     * Shared parking and toll dialog. Accept parses both fields, with empty read as 0, and refuses
     * text that is not a number. The values are formatted to two decimals and stored as text under
     * key_ParqueoValue and key_PeajeValue.
     */
    private void subCreateDialogMontosAdicionales() {
        SDDialogBuilder builder = new SDDialogBuilder(context, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pvTextoParqueo = edtMontoParqueo.getText().toString();
                String pvTextoPeaje = edtMontoPeaje.getText().toString();
                double pvParqueo;
                double pvPeaje;
                try {
                    pvParqueo = pvTextoParqueo.equals("") ? (double) 0 : Double.parseDouble(pvTextoParqueo);
                    pvPeaje = pvTextoPeaje.equals("") ? (double) 0 : Double.parseDouble(pvTextoPeaje);
                } catch (NumberFormatException e) {
                    SDToast.showToastCustom(context, "Debe ingresar un monto válido");
                    return;
                }
                // Under one Client check, each amount must be below 100, so 99.5 is accepted and
                // 100 is refused with a message.
                if (Client.isAloTaxi(context)) {
                    if (pvParqueo < 100 && pvPeaje < 100) {
                        // Both fields are saved even though only one section is visible at a time.
                        setDefaultValue(edtMontoParqueo);
                        setDefaultValue(edtMontoPeaje);
                        keyboardHide();
                        String pvMontoParqueo = edtMontoParqueo.getText().toString();
                        String pvMontoPeaje = edtMontoPeaje.getText().toString();

                        SDPreference.fnWrite(mContext, "key_ParqueoValue", pvMontoParqueo);
                        SDPreference.fnWrite(mContext, "key_PeajeValue", pvMontoPeaje);
                        dlgMontosAdicionales.dismiss();
                    } else {
                        SDToast.showToastCustom(context, getString(R.string.mp_res_servicio_monto_adicional_excesivo));
                    }
                } else {
                    setDefaultValue(edtMontoParqueo);
                    setDefaultValue(edtMontoPeaje);
                    keyboardHide();
                    String pvMontoParqueo = edtMontoParqueo.getText().toString();
                    String pvMontoPeaje = edtMontoPeaje.getText().toString();

                    SDPreference.fnWrite(mContext, "key_ParqueoValue", pvMontoParqueo);
                    SDPreference.fnWrite(mContext, "key_PeajeValue", pvMontoPeaje);
                    dlgMontosAdicionales.dismiss();
                }

            }
        });

        builder.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                dlgMontosAdicionales.dismiss();
            }
        });

        edtMontoParqueo = (EditText) builder.findViewById(R.id.dma_edtMontoParqueo);
        edtMontoPeaje = (EditText) builder.findViewById(R.id.dma_edtMontoPeaje);
        viewPeaje = builder.findViewById(R.id.dma_viewPeaje);
        viewParqueo = builder.findViewById(R.id.dma_viewParqueo);

        builder.findViewById(R.id.dma_btnDeleteParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigParqueo(false);
            }
        });

        builder.findViewById(R.id.dma_btnAddParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigParqueo(true);
            }
        });

        builder.findViewById(R.id.dma_btnDeletePeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigPeaje(false);
            }
        });

        builder.findViewById(R.id.dma_btnAddPeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigPeaje(true);
            }
        });

        // The dialog's message line is always hidden.
        builder.findViewById(R.id.dma_txvMensaje).setVisibility(View.GONE);
        dlgMontosAdicionales = builder.getAlertDialog();

    }

    /**
     * Predefined-message dialog. Messages of the two configured types are loaded, the
     * vehicle-details message is added first, and picking one opens the SMS app addressed to the
     * client's mobile number.
     */
    private void subCreateDialogMsgPred() {
        SDDialogBuilder pvSdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_tipo_msg_predeterminado, R.string.mp_enviar_mensaje_dialog_tite);
        pvSdDialogBuilder.setCancelable(true);
        dialogMsgPred = pvSdDialogBuilder.getAlertDialog();

        lvMsgPred = (RecyclerView) pvSdDialogBuilder.findViewById(R.id.dlg_tipo_serv_list);
        TextView pvTitulo = (TextView) pvSdDialogBuilder.findViewById(R.id.dlg_tsp_titulo);
        pvTitulo.setText(getString(R.string.mp_servicio_curso_msg_cliente));

        lvMsgPred.setLayoutManager(new LinearLayoutManager(getActivity()));

        DaoMensaje pvDaoMensaje = new DaoMensaje(context);
        itemsMsgPred = pvDaoMensaje.fnAllMsgPred(Configuracion.TIPO_MENSAJE_PREDETERMINADO_USUARIO, Configuracion.TIPO_MENSAJE_PREDETERMINADO_NUEVOS);
        subCearMensajePersonalizado();

        adapterMsgPred = new AdapterMensajePred(getContext(), itemsMsgPred, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object pvObject) {
                itemBeanMsgPred = (BeanMsgPred) pvObject;
                sendSMS(beanServicioOferta.getCelular(), itemBeanMsgPred.getDescripcion());
                dialogMsgPred.dismiss();
            }
        }, false);
        lvMsgPred.setAdapter(adapterMsgPred);
    }

    /**
     * Voucher-number dialog. Accept stores the text as it is under key_NumeroValeValue, and cancel
     * leaves the stored value unchanged.
     */
    private void subCreateDialogNumeroVale() {
        SDDialogBuilder builder = new SDDialogBuilder(context, R.layout.dialog_numero_vale, R.string.mp_res_servicio_final_numero_pase);
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPreference.fnWrite(mContext, "key_NumeroValeValue", edtNumeroVale.getText().toString());
                dlgNumeroValeBuilder.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgNumeroValeBuilder.dismiss();
            }
        });

        edtNumeroVale = (EditText) builder.findViewById(R.id.dialog_nro_vale_edt_numero);
        dlgNumeroValeBuilder = builder.getAlertDialog();
    }

    /**
     * Builds the summary text. With both parts it shows client then courier lines, with only
     * courier it shows the courier line, and every other case falls to the client line, including
     * both empty.
     */
    private void subCreateDialogObservacion() {
        SDDialogBuilder pvSdDialogBuilder = null;

        if (!dialogObservCourier.equals("") && !dialogObservCliente.equals("")) {
            pvSdDialogBuilder = new SDDialogBuilder(context, "Observaciones", "Resumen cliente: " + dialogObservCliente
                    + "\nResumen courier: " + dialogObservCourier);
        } else {
            if (!dialogObservCourier.equals("") && dialogObservCliente.equals("")) {
                pvSdDialogBuilder = new SDDialogBuilder(context, "Observaciones",
                        "Resumen courier: " + dialogObservCourier);
            } else {
                pvSdDialogBuilder = new SDDialogBuilder(context, "Observaciones",
                        "Resumen cliente: " + dialogObservCliente);
            }
        }

        dialogObservacion = pvSdDialogBuilder.getAlertDialog();
    }

    /**
     * Client-observation dialog. Its text is copied from txvObsCliente once, when the dialog is
     * built.
     */
    private void subCreateDialogObservaciones() {
        SDDialogBuilder pvSdDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_observacion);
        dlg_btnAceptarDialog = (Button) pvSdDialogBuilder.findViewById(R.id.dlg_alerta_aceptar);
        dlg_txvObservacion = (TextView) pvSdDialogBuilder.findViewById(R.id.dlg_alerta_mensaje);
        dlgObservacion = pvSdDialogBuilder.getAlertDialog();

        dlg_btnAceptarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgObservacion.dismiss();
            }
        });

        dlg_txvObservacion.setText(txvObsCliente.getText());

    }

    /**
     * Opens the messages screen on its first tab.
     */
    private void subGotoEnviarMensaje() {
        Intent pvIntent = new Intent(this, ActMensajes.class);
        pvIntent.putExtra("isTabPosition", 0);
        startActivity(pvIntent);
    }

    private void subGotoPruevaVuelos() {
        startActivity(new Intent(this, ActVuelos.class));
    }

    /**
     * Switches one step button between active (primary colour, light icon tint, label shown) and
     * inactive (white, dark tint, label hidden), and sets its enabled flag to match.
     */
    private void subHabliDeshabiliBotones(View pvBtn, AppCompatImageView pvImg, TextView pvTxt, boolean pvFlag) {
        pvBtn.setEnabled(pvFlag);
        if (pvFlag) {
            pvBtn.setBackgroundColor(getColor(this, R.color.colorButtonPrimary));
            ImageViewCompat.setImageTintList(pvImg, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorButtonPrimaryText)));
            pvTxt.setVisibility(View.VISIBLE);
        } else {
            pvBtn.setBackgroundColor(getColor(this, R.color.md_white_1000));
            ImageViewCompat.setImageTintList(pvImg, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorDark)));
            pvTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a state change for the current service, destination and driver. The state number is
     * also the process key, so the reply reaches the state branch of subAccDesMensaje.
     */
    public void subHttpActualizarEstado(int pvIdHttpConductor) {
        try {
            BeanServActEstado pvBeanServActEstado = new BeanServActEstado();
            pvBeanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            pvBeanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            pvBeanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            pvBeanServActEstado.setEstado(pvIdHttpConductor);
            // Only arrival (4) and trip start (6) ask the server to notify the client.
            if (pvIdHttpConductor == 4 || pvIdHttpConductor == 6) {
                pvBeanServActEstado.setNotificarCliente(true);
                pvBeanServActEstado.setNotificarConductor(false);
            } else {
                pvBeanServActEstado.setNotificarCliente(false);
                pvBeanServActEstado.setNotificarConductor(false);
            }
            if (pvIdHttpConductor == 14) {
                pvBeanServActEstado.setDni("");
            }

            String pvBeanServActEstadoJson = BeanMapper.toJson(pvBeanServActEstado);
            // The driver's backup-server flag chooses which server receives the request.
            WSServiciosConductor pvWSServiciosConductor = new WSServiciosConductor(this,
                    pvIdHttpConductor,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());

            pvWSServiciosConductor.subActualizarEstado(pvBeanServActEstadoJson,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Metodo interno para confirma que leyo
     */
    private void subHttpActualizarEstadoLeido() {
        try {
            BeanServActEstado pvBeanServActEstado = new BeanServActEstado();
            pvBeanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            pvBeanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            pvBeanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            // State 3 is sent under PROCESS_ACTUALIZAR_ESTADO (15), so a failed reply is offered
            // for retry by subVolverActualizarEstadoLeido instead of being handled as a state
            // change.
            pvBeanServActEstado.setEstado(3);
            pvBeanServActEstado.setNotificarCliente(false);
            pvBeanServActEstado.setNotificarConductor(false);

            String pvBeanServActEstadoJson = BeanMapper.toJson(pvBeanServActEstado);
            WSServiciosConductor pvWSServiciosConductor = new WSServiciosConductor(this,
                    PROCESS_ACTUALIZAR_ESTADO,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            pvWSServiciosConductor.subActualizarEstado(pvBeanServActEstadoJson,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarEstadoLeido>: " + e.getMessage());
        }
    }

    /**
     * Posts the agreed fare for the current destination under PROCESS_ACTUALIZAR_DESTINO.
     * subAccDesMensaje has no dedicated branch for this key, so an error reply falls to the
     * default branch and shows the server's message.
     */
    public void subHttpActualizarTarifa(double pvNewTarifa) {
        try {
            BeanDestinoTarifa pvBeanDestinoTarifa = new BeanDestinoTarifa();
            pvBeanDestinoTarifa.setIdDestino(beanServicioOferta.getIdDestino());
            pvBeanDestinoTarifa.setIdServicio(beanServicioOferta.getIdServicio());

            pvBeanDestinoTarifa.setTarifa(pvNewTarifa);
            HttpActualizarTarifa pvHttpActualizarTarifa = new HttpActualizarTarifa(context,
                    PROCESS_ACTUALIZAR_DESTINO,
                    pvBeanDestinoTarifa,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            pvHttpActualizarTarifa.execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Sends an emergency message from the current driver and vehicle to base. An exception is
     * logged and reported to Crashlytics.
     */
    public void subHttpEnviarMensaje(String pvMensajeEmergencia) {
        try {
            BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();
            beanMensaje.setIdConductor(((ApplicationClass) getActivity().getApplication())
                    .getCurrentConductor().getIdConductor());
            beanMensaje.setCuerpoMensaje(pvMensajeEmergencia);
            beanMensaje.setIdMovil(((ApplicationClass) getActivity().getApplication())
                    .getCurrentConductor().getIdMovil());
            // The emergency flag marks this as a panic message, and its reply key is
            // PROCESS_ENVIAR_MENSAJE.
            beanMensaje.setEmergencia(true);
            String beanMensajeJson = BeanMapper.toJson(beanMensaje);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor pvWSServiciosConductor = new WSServiciosConductor(this,
                    PROCESS_ENVIAR_MENSAJE, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            pvWSServiciosConductor.subEnviarMensaje(beanMensajeJson,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    /**
     * Asks the server to toggle the pause for the current destination. The local flag changes only
     * when the reply arrives, in subAccDesMensaje.
     */
    private void subHttpPausarServicio() {
        int idServicio = beanServicioOferta.getIdServicio();
        int idDestino = beanServicioOferta.getIdDestino();

        HttpPausarServicio pvHttpPausarServicio = new HttpPausarServicio(this,
                idServicio,
                idDestino,
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                PROCESS_PAUSAR_SERVICIO);
        pvHttpPausarServicio.execute();
    }

    /**
     * Shows the server's response message for a request that failed without a dedicated handler.
     */
    private void subInformarVolverIntentar(long pvIdHttp) {
        SDDialog.showAlertDialog(context, getHttpConexion(pvIdHttp).getHttpResponseMessage());
    }

    /**
     * Checks whether GPS is on only while GPS was enabled at creation and the check has not yet
     * passed. After the first true result it stops checking.
     */
    private void subIniciarGPS() {
        if (gpsHabilitado) {
            try {
                if (!gpsIniciado) {
                    gpsIniciado = SDUtilGPS.checkGPSEnabled(this);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subSetControles>: " + e.getMessage());
            }
        }
    }

    /**
     * Calls the given number with the country code removed. It tries a direct call first and falls
     * back to the dialer if no activity handles ACTION_CALL. If the dialer also fails, a toast
     * says the number could not be used.
     */
    private void subLlamarCliente(String pnum) {
        Log.i(getClass().getSimpleName(), "INFO<subLlamarCliente>:" + beanServicioOferta.getCelular().trim());
        String pvPhoneNumber = "tel:" + deleteCountry(pnum);

        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(pvPhoneNumber)));
        } catch (ActivityNotFoundException e) {
            try {
                Intent pvIntent = new Intent(Intent.ACTION_DIAL);
                pvIntent.setData(Uri.parse(pvPhoneNumber));
                startActivity(pvIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
                Log.i(getClass().getSimpleName(), "ERROR<subLlamarCliente>:" + e2.getMessage());
                SDToast.showToastCustom(ActFragServicioCurso.this, getString(R.string.mp_servicio_curso_not_get_number));
            }
        }
    }

    /**
     * Tells the driver the service is no longer valid and, on accept, clears the extras and
     * returns to the position screen.
     */
    private void subMostrarInfoServicioInvalido() {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_message_custom_servicio_invalido), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFragPosicionActual();
            }
        });
    }

    /**
     * Opens the external navigation app. The service is reloaded first, so the state read here
     * matches the database. Without a current location, or without the destination row, the
     * exception is logged and nothing opens.
     */
    private void subMostrarNavegacion() {
        LatLng pvLatLngActual = subObtenerPosicion();
        subCargarServicio();
        BeanDestino pvBeanDestino = subCargarDestino(beanServicioOferta.getIdDestino());
        try {
            Log.i(getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            // When the destination latitude equals the origin latitude, the log calls it
            // MULTIDESTINO and navigation opens with (0,0) as the target.
            if (pvBeanDestino.getDestinoLat() == beanServicioOferta.getOrigenLatitud()) {
                Log.i(getClass().getSimpleName(), "info<subMostrarNavegacion>: MULTIDESTINO");
                Util.fnSubGotoAppsNavigation(context, new LatLng(pvLatLngActual.latitude, pvLatLngActual.longitude), new LatLng(0, 0));
            } else {
                DaoMaestros pvDaoMaestros = new DaoMaestros(this);
                BeanDestino pvBeanDestinoSiguiente = pvDaoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
                // States 1, 2, 3, 12 and 16 lead to the pickup point, and states 4, 5 and 6 to the
                // next destination from fnVerDestinoSiguiente. Other states open nothing.
                switch (beanServicioOferta.getFlagEstado()) {
                    case 1:
                    case 2:
                    case 3:
                    case 12:
                    case 16:
                        Util.fnSubGotoAppsNavigation(context,
                                new LatLng(pvLatLngActual.latitude, pvLatLngActual.longitude),
                                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));
                        break;

                    case 4:
                    case 5:
                    case 6:
                        Util.fnSubGotoAppsNavigation(context,
                                new LatLng(pvLatLngActual.latitude, pvLatLngActual.longitude),
                                new LatLng(pvBeanDestinoSiguiente.getDestinoLat(), pvBeanDestinoSiguiente.getDestinoLong()));
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error<subMostrarNavegacion>:" + e.getMessage());
        }
    }

    /**
     * Clears every marker and line on the map, then puts the driver icon at the service origin.
     * When called from subSetControles the map is not ready yet, so nothing happens.
     */
    private void subMostrarPosicionCliente() {
        if (mMap != null) {
            mMap.clear();
            LatLng pvCurrentPosition = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
            UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, pvCurrentPosition, iconMovil, mMap);
            cameraPosition = new CameraPosition.Builder()
                    .target(pvCurrentPosition)
                    .zoom(16.0f)
                    .build();
            if (mapReason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Adds the destination marker and fills the destination contact panel. Without a destination
     * row the panel is hidden and no marker is added.
     */
    private void subMostrarPosicionClienteDestino() {
        BeanDestino destino = subCargarDestino(beanServicioOferta.getIdDestino());
        if (destino == null) {
            viewDestinoDetalle.setVisibility(View.GONE);
            return;
        }
        destino.setDefaults();

        markerDestino = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this,
                new LatLng(destino.getDestinoLat(), destino.getDestinoLong()), R.drawable.vector_ic_marker_destino, mMap);
        if (OCULTAR_DESTINO) {
            markerDestino.setVisible(false);
        }

        String destinoPasagero = destino.getPasajero().trim();
        String destinoNuemeroContacto = destino.getNumeroContacto().trim();
        String destinoMsjConductor = destino.getMsjConductor().trim();
        String destinoInstruccion = destino.getInstruccion().trim();

        if (destinoPasagero.isEmpty() && destinoNuemeroContacto.isEmpty() && destinoMsjConductor.isEmpty() && destinoInstruccion.isEmpty()) {
            viewDestinoDetalle.setVisibility(View.GONE);
        } else if (destinoPasagero.equals("null") && destinoNuemeroContacto.equals("null") && destinoMsjConductor.equals("null") && destinoInstruccion.equals("null")) {
            viewDestinoDetalle.setVisibility(View.GONE);
        } else {
            viewDestinoDetalle.setVisibility(View.VISIBLE);
            txvDestinoContactoNombre.setText(destino.getPasajero());
            txvDestinoContactoCelular.setText(destino.getNumeroContacto());
            txvDestinoMensajeConductor.setText(destino.getMsjConductor());
            txvInstrucciones.setText(destino.getInstruccion());

            if (destinoMsjConductor.isEmpty()) {
                viewDestinObservacion.setVisibility(View.GONE);
            }
        }

        // Instructions are hidden whenever they are empty, even when other destination details are
        // shown.
        if (destinoInstruccion.isEmpty()) {
            viewInstrucciones.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the client marker at the service origin. setZoomOrigenDestino and
     * subMostrarPosicionClienteDestino rely on it.
     */
    private void subMostrarPosicionClienteOrigen() {
        markerOrigen = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this,
                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()),
                R.drawable.vector_ic_marker_cliente, mMap);
    }

    /**
     * Takes the last stored position as the final destination and asks the Geocoder for up to 5
     * addresses, using the first. It returns true whenever a position was stored, even if the
     * lookup failed or found nothing. In that case the destination address and calleDestino are
     * empty. It returns false when no position is stored or it cannot be read.
     */
    private boolean subObtenerDireccionActual() {
        calleDestino = "";
        try {
            String pvLastPosition = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
            if (!pvLastPosition.isEmpty()) {
                BeanLocationLite pvBeanLocationLite = BeanMapper.fromJson(pvLastPosition, BeanLocationLite.class);
                Log.e(getClass().getSimpleName(), "LATITUDE AND LONGITUDE" + pvBeanLocationLite.getLatitude() + " , " + pvBeanLocationLite.getLongitude());
                destinoFinalLatitud = pvBeanLocationLite.getLatitude();
                destinoFinalLongitud = pvBeanLocationLite.getLongitude();
                try {
                    Geocoder pvGeocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> pvLstAddresses = pvGeocoder.getFromLocation(pvBeanLocationLite.getLatitude(),
                            pvBeanLocationLite.getLongitude(), 5);
                    // The first address line becomes the service's destination address and also
                    // the text shown in the termination dialog.
                    if (!pvLstAddresses.isEmpty()) {
                        Address pvNewAddress = pvLstAddresses.get(0);

                        beanServicioOferta.setDirDestino(pvNewAddress.getAddressLine(0));
                        calleDestino = pvNewAddress.getAddressLine(0);
                    } else {
                        beanServicioOferta.setDirDestino("");
                        calleDestino = "";
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "subObtenerDireccionActual Exception:[" + e.getMessage() + "]");
                    beanServicioOferta.setDirDestino("");
                    calleDestino = "";
                }
                return true;
            }
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, "Sucedio un error : " + e.getMessage());
            Log.e(getClass().getSimpleName(), "Error <subActualizarServicioEnTabla>: " + e.getMessage());
            calleDestino = "";
        }
        return false;
    }

    /**
     * Reads the number of destinations and the position of the current one. Returns false, and
     * reports to Crashlytics, if either read throws, and the destination label is then not
     * updated.
     */
    private boolean subObtenerNumeroDestino() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(this);
            cantidadDestinos = pvDaoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            numeroDestinoActual = pvDaoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
            Log.i(getClass().getSimpleName(), "INFO numeroDestinoActual" + numeroDestinoActual);
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
            return false;
        }
    }

    /**
     * Current driver position for navigation, or null when no location has been stored yet.
     */
    private LatLng subObtenerPosicion() {
        try {
            return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error<subObtenerPosicion>:" + e.getMessage());
            return null;
        }
    }

    /**
     * Places the driver marker at the best known location when GPS was enabled at creation. With
     * no location available, the exception is only logged.
     */
    private void subPosicionarUbicacionActual() {
        if (gpsHabilitado) {
            try {
                android.location.Location loc = getBestLocation();
                subActualizarMarker(new Location(loc.getLatitude(), loc.getLongitude()));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }

    /**
     * Requests a driving route from the driver to the pickup point. The result arrives later in
     * onCompleteRequestDirectionPoints or onErrorRequestDirectionPoints.
     */
    private void subPrintRouteDriver(LatLng destino, LatLng driver) {
        DirectionRequest pvDirectionRequest = new DirectionRequest();
        pvDirectionRequest.latitudOrigen = driver.latitude;
        pvDirectionRequest.longitudOrigen = driver.longitude;
        pvDirectionRequest.latitudDestino = destino.latitude;
        pvDirectionRequest.longitudDestino = destino.longitude;
        new HttpDirectionPoints(this, pvDirectionRequest, this).execute("");
    }

    private void subShowDialogDNI() {
        dialogArrayDNI.show();
    }

    private void subShowDialogMontoTarifa() {
        dlgMontoTarifa.show();
    }

    private void subShowDialogMsgPred() {
        dialogMsgPred.show();
    }

    /**
     * Pre-fills the voucher number saved earlier and opens the keyboard on it.
     */
    private void subShowDialogNumeroVale() {
        edtNumeroVale.setText(SDPreference.fnRead(mContext, "key_NumeroValeValue"));
        keyboardShow(edtNumeroVale);
        dlgNumeroValeBuilder.show();
    }

    /**
     * Parking and toll share one dialog. Each entry point shows only its own section and pre-fills
     * the saved value, or "0" when nothing is saved.
     */
    private void subShowDialogParqueo() {
        String pvMontoParqueo = SDPreference.fnRead(mContext, "key_ParqueoValue");
        edtMontoParqueo.setText(pvMontoParqueo.equals("") ? "0" : pvMontoParqueo);
        viewPeaje.setVisibility(View.GONE);
        viewParqueo.setVisibility(View.VISIBLE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoParqueo);
    }

    private void subShowDialogPeaje() {
        String pvMontoPeaje = SDPreference.fnRead(mContext, "key_PeajeValue");
        edtMontoPeaje.setText(pvMontoPeaje.equals("") ? "0" : pvMontoPeaje);
        viewPeaje.setVisibility(View.VISIBLE);
        viewParqueo.setVisibility(View.GONE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoPeaje);
    }

    /**
     * Closes the service locally with state 14 and the last stored position, then opens the
     * summary.
     */
    private void subTerminarDestino() {
        subActualizarServicio();
        fnGoToResumenServicio();
    }

    /**
     * Marks the service as finished (state 7) and clears the in-course id. If either write fails,
     * a message is shown and false is returned.
     */
    private boolean subTerminarServicio() {
        DaoMaestros pvDaoMaestros = new DaoMaestros(this);
        if (pvDaoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S") &&
                pvDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            return true;
        } else {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_message_custom_no_datos_servicio));
        }
        return false;
    }

    /**
     * Fills the sheet headers from the service and the next destination: names, references, origin
     * and destination addresses, and the service time. Any exception in the first block leaves the
     * remaining fields of that block unset. The date and the next-destination line are still
     * handled after it.
     */
    private void subValidacionDestinoActual() {
        try {
            dfcTxvNombreCliente.setText(beanServicioOferta.getNombreCompleto());
            txvNombre.setText(beanServicioOferta.getNombreCompleto());
            txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
            DaoMaestros pvDaoMaestros = new DaoMaestros(context);
            BeanDestino pBeanDestinoSiguiente = pvDaoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());

            if (beanServicioOferta.getReferencia().trim().equals("")) {
                lytReferenciaOrigen.setVisibility(View.GONE);
                lytReferenciaOrigenHead.setVisibility(View.GONE);
            } else {
                lytReferenciaOrigen.setVisibility(View.VISIBLE);
                txvRefOrigen.setText(UtilText.capitalizeFully(beanServicioOferta.getReferencia()));
                txvRefOrigenHead.setText(txvRefOrigen.getText().toString());
            }

            // The destination reference comes from the next destination row and not from the
            // service bean.
            if (pBeanDestinoSiguiente.getReferencia().trim().equals("")) {
                lytReferenciaDestino.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            } else {
                lytReferenciaDestino.setVisibility(View.VISIBLE);
                txvRefDestino.setText(UtilText.capitalizeFully(pBeanDestinoSiguiente.getReferencia()));
                txvRefDestinoHead.setText(txvRefDestino.getText().toString());
            }

            if (!OCULTAR_DESTINO) {
                lytReferenciaOrigenHead.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            }

            // The street number is added after a dash when present, e.g. "Main Street - 120".
            if (pBeanDestinoSiguiente.getDirOrigenNumero().trim().equals("")) {
                txvLugarOrigen.setText(UtilText.capitalizeFully(UtilText.capitalizeFully(pBeanDestinoSiguiente.getDirOrigen().trim())));
            } else {
                txvLugarOrigen.setText(String.format("%s - %s",
                        UtilText.capitalizeFully(UtilText.capitalizeFully(pBeanDestinoSiguiente.getDirOrigen().trim())),
                        UtilText.capitalizeFully(pBeanDestinoSiguiente.getDirOrigenNumero())));
            }
            txvLugarOrigenHead.setText(txvLugarOrigen.getText().toString());

            if (subObtenerNumeroDestino()) {
                // When the next destination's address equals its origin, the service bean's
                // destination is shown instead. Either way it is followed by "(n-total)", e.g.
                // "(1-3)".
                if (pBeanDestinoSiguiente.getDirDestino().trim().equals(pBeanDestinoSiguiente.getDirOrigen().trim())) {
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanServicioOferta.getDirDestino().trim()) + " - " + beanServicioOferta.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                } else {
                    txvLugarDestino.setText(UtilText.capitalizeFully(pBeanDestinoSiguiente.getDirDestino().trim()) + " - " + pBeanDestinoSiguiente.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                }
                txvLugarDestinoHead.setText(txvLugarDestino.getText().toString());
            }

            if (Client.isMiTaxi(context) || Client.isTaxiAlo45(context)) {
                txvRefOrigen.setTextColor(Color.BLUE);
                txtSubRefOrigen.setTextColor(Color.BLUE);
                txvRefDestino.setTextColor(Color.BLUE);
                txvSubRefDestino.setTextColor(Color.BLUE);
            }

            // The brief-announcement notice is kept only under one Client check and only for
            // services flagged as immediate.
            if (Client.isTaxiDirecto(context)) {
                if (!beanServicioOferta.isAnticipadoAlMomento()) {
                    lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
                }
            } else {
                lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception:[" + e.getMessage() + "]");
        }
        // The service time is split on the space and shown time first: for "A 14:30:00" the label
        // reads "14:30 A". Input without a time part shows the raw text.
        try {
            String[] pvStrFecha = String.valueOf(beanServicioOferta.getDtfechaServicio()).split(" ");
            String pvDate = pvStrFecha[1].substring(0, 5) + " " + pvStrFecha[0];
            Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + pvDate);
            txvFecha.setText(pvDate);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            txvFecha.setText(beanServicioOferta.getDtfechaServicio());
        }

        subValidarMostrarSiguienteDestino();
        subMostrarPosicionCliente();
    }

    /**
     * Fills the detail views from the bean. Each optional row is hidden when its value is empty or
     * zero. It also splits the observations into courier and client parts, picks the driver marker
     * icon, and finally builds the summary dialog from the split parts.
     */
    private void subValidacionesLayoutCargarDatosServicio(int pvTipoPago, int pvTipoCarga) {
        txvIdServicio.setText(String.valueOf(beanServicioOferta.getIdServicio()));
        // Under one Client check, the order mode shows as reserved when getAnticipada() is 1, and
        // as immediate otherwise. Under all other checks the row is hidden.
        if (Client.isAloTaxi(context)) {
            if (beanServicioOferta.getAnticipada() == 1) {
                txvModoPedido.setText("Servicio Reservado");
                txvModoPedido.setVisibility(View.VISIBLE);
            } else {
                txvModoPedido.setText("Servicio Inmediato");
                txvModoPedido.setVisibility(View.VISIBLE);
            }
        } else
            lyModoPedido.setVisibility(View.GONE);

        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        // Any payment type other than voucher clears the saved voucher number and hides the
        // voucher button.
        if (beanServicioOferta.getIdTipoPago() != TipoPago.VALE) {
            SDPreference.fnWrite(this, "key_NumeroValeValue", "");
            btnNumeroVale.setVisibility(View.GONE);
        }

        if (Client.isTaxiDirecto(context)) {
            txvObsCliente.setTextSize(20f);
        }

        if (Parameters.ocultarRUC(context)) {
            viewRUC.setVisibility(View.GONE);
        } else {
            viewRUC.setVisibility(View.VISIBLE);
        }
        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, pvTipoCarga));

        // A total of 0 hides the amount row. Otherwise it shows the currency and the total with
        // two decimals.
        if (beanServicioOferta.getTotalServicio() == 0) {
            lytMontoTotal.setVisibility(View.GONE);
        } else {
            txvMoneyMonto.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        }

        // The flat-fare label needs both the parameter and getFlagTarifaPlana() equal to 1.
        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                tvTarifaPlana.setVisibility(View.VISIBLE);
            } else {
                tvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            tvTarifaPlana.setVisibility(View.GONE);
        }

        // The cost centre is hidden when empty, null or the text "null", and for payment types 2
        // and 7.
        if (beanServicioOferta.getCentroCostoCodigo() == null || beanServicioOferta.getCentroCostoCodigo().equals("") || beanServicioOferta.getCentroCostoCodigo().equals("null") || beanServicioOferta.getIdTipoPago() == 2 || beanServicioOferta.getIdTipoPago() == 7) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
        }

        if (beanServicioOferta.getLineaAerea().equals("")) {
            lytLineaAerea.setVisibility(View.GONE);
        } else {
            txvLineaAerea.setText(beanServicioOferta.getLineaAerea());
        }

        if (beanServicioOferta.getNumeroVuelo().equals("")) {
            lytNumeroVuelo.setVisibility(View.GONE);
        } else {
            txvNumeroVuelo.setText(beanServicioOferta.getNumeroVuelo());
        }

        if (beanServicioOferta.getProcedencia().equals("")) {
            lytProcedencia.setVisibility(View.GONE);
        } else {
            txvProcedencia.setText(beanServicioOferta.getProcedencia());
        }

        if (beanServicioOferta.getPasajero().equals("")) {
            lytPasajero.setVisibility(View.GONE);
        } else {
            txvPasajero.setText(beanServicioOferta.getPasajero());
        }

        String obsCourier = "";
        String obsCliente = "";

        // "|" is first turned into "-space-", so both separators split the same way. For "Fragile
        // | Ring twice" the courier part is "Fragile" and the client part "Ring twice". Text with
        // no separator counts as client text only.
        beanServicioOferta.setObsCliente(beanServicioOferta.getObsCliente().replace("|", "-space-"));

        if (beanServicioOferta.getObsCliente().contains("-space-")) {
            String[] splitObs = beanServicioOferta.getObsCliente().split("-space-");

            // The courier part goes into the summary dialog text. Under one Client check its row
            // is hidden while the text is still kept.
            if (splitObs.length > 0) {
                obsCourier = splitObs[0].trim();

                if (obsCourier.equals("")) {
                    lytObsCourier.setVisibility(View.GONE);
                } else {
                    if (Client.isDelcorpExpress(context)) {
                        lytObsCourier.setVisibility(View.GONE);
                    }
                    txvObsCourier.setText(obsCourier);
                    dialogObservCourier = obsCourier;
                }

                if (splitObs.length > 1) {
                    obsCliente = splitObs[1].trim();
                    if (obsCliente.equals("")) {
                        lytObsCliente.setVisibility(View.GONE);
                    } else {
                        // Under two Client checks the client part is shown in blue and is not
                        // copied into the summary dialog text.
                        if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                            txvObsCliente.setTextColor(Color.BLUE);
                            txvObsCliente.setText(obsCliente);
                        } else {
                            txvObsCliente.setText(obsCliente);
                            dialogObservCliente = obsCliente;
                        }
                    }
                } else {
                    lytObsCliente.setVisibility(View.GONE);
                }
            } else {
                lytObsCourier.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
            }
        } else {
            // Without a separator the courier row is always hidden, and the summary dialog gets no
            // client text from this path.
            lytObsCourier.setVisibility(View.GONE);
            if (beanServicioOferta.getObsCliente().equals("")) {
                lytObsCliente.setVisibility(View.GONE);

            } else {
                if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                    txvObsCliente.setTextColor(Color.BLUE);
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                } else {
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                }
            }
        }

        // The "-space-" markers are removed from the internal observation. If nothing is left, the
        // base observation row is hidden.
        String observacionInterna = beanServicioOferta.getObservacionInterna();
        if (observacionInterna == null) {
            lytObsBase.setVisibility(View.GONE);
        } else {
            observacionInterna = observacionInterna.replace("-space-", "").trim();
            if (observacionInterna.isEmpty()) {
                lytObsBase.setVisibility(View.GONE);
            } else {
                lytObsBase.setVisibility(View.VISIBLE);
                txvObsBase.setText(observacionInterna);
            }
        }

        // Cargo and courier totals are hidden when 0, and otherwise shown with the currency
        // symbol.
        if (beanServicioOferta.getTotalCarga() == 0) {
            lytTotalCarga.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCarga.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCarga.setText(String.valueOf(beanServicioOferta.getTotalCarga()));
        }

        if (beanServicioOferta.getTotalCurrier() == 0) {
            lytTotalCurrier.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCurrier.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCurrier.setText(String.valueOf(beanServicioOferta.getTotalCurrier()));
        }

        // When a promotion applies, the original total is struck through and the promotion amount
        // is shown beside it.
        if (Parameters.mostrarPromocion(context)) {
            if (beanServicioOferta.getPromociones() == 0) {
                lytPromocion.setVisibility(View.GONE);
            } else {
                txvMoneyMonto.setPaintFlags(txvMoneyMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txvMonto.setPaintFlags(txvMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                txvMoneyPromocion.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
                txvPromocion.setText(String.valueOf(beanServicioOferta.getPromociones()));
            }
        } else {
            lytPromocion.setVisibility(View.GONE);
        }

        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            txvRuc.setText(String.valueOf(beanServicioOferta.getRuc()));
        }

        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            txvRazonSocial.setText(String.valueOf(beanServicioOferta.getRazonSocial()));
        }
        // Contact name and number are hidden when null or empty.
        if (beanServicioOferta.getClienteCargo() == null || beanServicioOferta.getClienteCargo().equals("")) {
            lytNombreContacto.setVisibility(View.GONE);
        } else {
            txvContactoNombre.setText(String.valueOf(beanServicioOferta.getClienteCargo()));
        }

        if (beanServicioOferta.getNumeroContacto() == null || beanServicioOferta.getNumeroContacto().equals("")) {
            lytNumeroContacto.setVisibility(View.GONE);
        } else {
            txvContactoCelular.setText(String.valueOf(beanServicioOferta.getNumeroContacto()));
        }

        // Type 9 and type 10 services get their own driver icons, and all others the default
        // marker. One Client check overrides the choice with the car icon.
        switch (pvTipoCarga) {
            case 9:
                iconMovil = R.drawable.ic_driver_rosa_top;
                break;

            case 10:
                iconMovil = R.drawable.ic_driver_moto_top;
                break;

            default:
                iconMovil = R.drawable.vector_ic_marker_movil;
                break;
        }

        if (Client.isBlackCab(this)) {
            iconMovil = R.drawable.icon_car;
        }

        // Must run last, once the split above has set dialogObservCourier and dialogObservCliente.
        subCreateDialogObservacion();
    }

    /**
     * Reloads the service on each resume. If no service is stored, the extras are cleared and the
     * position screen replaces this one.
     */
    private void subValidarDatosServicio() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = pvDaoMaestros.fnAllServicio_ex1();
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            } else {
                clearPreference();
                startActivity(new Intent(this, ActFragPosicionActual.class));
                finish();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Restores the screen for the stored state: the button row for 4, 5 and 6, the summary screen
     * for 14, and the final summary for 7. Other states keep the initial button row.
     */
    private void subValidarEstadoActual() {
        Log.i(getClass().getSimpleName(), "INFO <subValidarEstadoActual>: ESTADO: " + beanServicioOferta.getFlagEstado());
        switch (beanServicioOferta.getFlagEstado()) {
            case 4:
                subBtnUbicadoActivado();
                break;

            case 5:
                subBtnContactoActivado();
                break;
            case 6:
                subBtnInicioActivado();
                break;

            case 14:
                fnGoToResumenServicio();
                break;

            case 7:
                fnGoToResumenServicioFinal();
                break;
        }
    }

    /**
     * Reloads the service and, when the parameter allows it and the state is below 4 or is 12,
     * requests the route from the driver to the pickup point.
     */
    private void subValidarEstadoParaPolilinea() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = pvDaoMaestros.fnAllServicio_ex1();
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }
            if (Parameters.descargarDirection(context) &&
                    (beanServicioOferta.getFlagEstado() < 4 ||
                            beanServicioOferta.getFlagEstado() == 12)) {
                LatLng pvLatLngPositionCurrent = new LatLng(SDUtilGPS.getCurrentLatitud(),
                        SDUtilGPS.getCurrentLongitud());
                // A coordinate of 0 is taken as no known position, and then no route is requested.
                if (pvLatLngPositionCurrent.latitude != 0 && pvLatLngPositionCurrent.longitude != 0) {
                    subPrintRouteDriver(new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()), pvLatLngPositionCurrent);
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    /**
     * Compares the current date with the service date in the library's 24-hour format and returns
     * SDDateTime.compareDate's result, or 0 when parsing fails.
     */
    private int subValidarHoraServicio() {
        try {
            int pvTimeDate = SDDateTime.compareDate(SDDateTime.getCurrentStringDate(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H,
                    beanServicioOferta.getDtfechaServicio(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H);


            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + SDDateTime.getCurrentStringDate());
            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + beanServicioOferta.getDtfechaServicio());
            return pvTimeDate;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Finds the address of the destination after the current one. Its panel is shown only when
     * that address is non-empty. For destination 2 of 3 it shows destination 3, and for the last
     * destination the panel is hidden.
     */
    private void subValidarMostrarSiguienteDestino() {
        try {
            DaoMaestros pvDaoMaestros = new DaoMaestros(this);
            int pvNumeroDestinoActual = pvDaoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO: destino actual" + pvNumeroDestinoActual);
            Log.i(getClass().getSimpleName(), "INFO: destino destino calle" + pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual, beanServicioOferta.getIdServicio()));
            Log.i(getClass().getSimpleName(), "INFO: segundo destino" + pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual + 1, beanServicioOferta.getIdServicio()));
            Log.i(getClass().getSimpleName(), "INFO: tercer destino :" + pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual + 2, beanServicioOferta.getIdServicio()));
            Log.i(getClass().getSimpleName(), "INFO: cuarto destino :" + pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual + 3, beanServicioOferta.getIdServicio()));
            Log.i(getClass().getSimpleName(), "INFO: quinto destino :" + pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual + 4, beanServicioOferta.getIdServicio()));

            // The next destination is looked up by number, one past the current one.
            String pvStrSiguienteDestino = pvDaoMaestros.fnObtenerDestinoFromNumeroDestino(pvNumeroDestinoActual + 1, beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO: direccionSiguienteDestino" + pvStrSiguienteDestino);
            if (pvStrSiguienteDestino == null || pvStrSiguienteDestino.isEmpty()) {
                viewDestinoNext.setVisibility(View.GONE);
                Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS");
            } else {
                viewDestinoNext.setVisibility(View.VISIBLE);
                txvSiguienteDestino.setText(UtilText.capitalizeFully(pvStrSiguienteDestino));
                Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS direccionSiguienteDestino" + pvStrSiguienteDestino);
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subValidarMostrarSiguienteDestino>" + e.getMessage());
        }
    }

    /**
     * Matches the pause UI to the bean's flag. Paused shows the play icon and starts a looping
     * 60-second loader. Running shows the pause icon and hides the loader, but leaves any timer
     * already running.
     */
    private void subValidarPausado() {
        if (beanServicioOferta.isFlagPausarServicio()) {
            progressBarValue = 0;
            imbPlay.setVisibility(View.VISIBLE);
            imbPause.setVisibility(View.GONE);
            findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);

            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progressBarValue++;
                    progressBarLoading.setProgress(progressBarValue);
                }

                @Override
                public void onFinish() {
                    progressBarValue = 0;
                    progressBarLoading.setProgress(progressBarValue);
                    mCountDownTimer.start();
                }
            };
            mCountDownTimer.start();
        } else {
            imbPlay.setVisibility(View.GONE);
            imbPause.setVisibility(View.VISIBLE);
            findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the server's verification result for a state change. "2" and "3" mean the service has
     * already ended: it is closed locally and the driver is told it is invalid. "4" means the
     * state was accepted, and the local state is then updated.
     */
    private void subValidarRespBeanVerifServ(long pvIdHttp) {
        BeanServicio pvBeanServicio = (BeanServicio) getHttpConexion(pvIdHttp).getHttpResponseObject();

        switch (pvBeanServicio.getResultado()) {
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                if (subTerminarServicio()) {
                    Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                    subMostrarInfoServicioInvalido();
                } else {
                    Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
                }
                break;

            case "3":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                if (subTerminarServicio()) {
                    Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
                    subMostrarInfoServicioInvalido();
                } else {
                    Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
                }
                break;

            // Only here is the local record updated for a state change, through
            // subContinuarActualizarEstado.
            case "4":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
                subContinuarActualizarEstado(getHttpConexion(pvIdHttp).getIiProcessKey());
                break;
        }
    }

    /**
     * Loads the service and fills the headers when it has a positive id. Otherwise the extras are
     * cleared and a dialog sends the driver to the position screen. A null bean throws, is logged,
     * and subSetControles then stops early.
     */
    private void subValidarServicio() {
        try {
            subCargarServicio();
            if (beanServicioOferta.getIdServicio() > 0) {
                subValidacionDestinoActual();
            } else {
                clearPreference();
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicio_curso_sin_servicio), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ActFragServicioCurso.this, ActFragPosicionActual.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subValidarServicio>: " + e.getMessage());
        }
    }

    /**
     * For multi-destination services the contact step is reopened. Otherwise the screen is
     * restored from the stored state.
     */
    private void subValidarSiEsNuevoDestino() {
        if (beanServicioOferta.getMultidestino() == Configuracion.SERVICIO_MULTIDESTINO_TRUE) {
            subBtnContactoActivado();
        } else {
            subValidarEstadoActual();
        }
    }

    /**
     * Shows the server's result text for a failed read confirmation and sends it again when the
     * driver accepts.
     */
    private void subVolverActualizarEstadoLeido(long pvIdHttp) {
        BeanServicio pvBeanServicio = (BeanServicio) getHttpConexion(pvIdHttp).getHttpResponseObject();
        SDDialog.showAlertDialogListener(context,
                pvBeanServicio.getResultado(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpActualizarEstadoLeido();
                    }
                });
    }

    /**
     * Accepts the last stored position only if it is no older than
     * Parameters.tiempoMinimoGPSTarifa seconds. If it is too old, the driver sees both times and
     * the age, the location assistant is reset, and false is returned. With no stored position it
     * asks the driver to wait.
     */
    private boolean ultimoGPSValido() {
        String pvLastPosition = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
        if (!pvLastPosition.isEmpty()) {
            BeanLocationLite pvBeanLocationLite = BeanMapper.fromJson(pvLastPosition, BeanLocationLite.class);
            long current = System.currentTimeMillis();
            // Age in whole seconds. For example, stored 95 000 ms before now gives 95, which fails
            // against a limit of 60.
            long pvDiferencia = (current - pvBeanLocationLite.getTime()) / 1000;
            int pvIntervaloGPS = Parameters.tiempoMinimoGPSTarifa(context);

            DateFormat.getInstance().format(current);
            if (pvDiferencia > pvIntervaloGPS) {
                String pvLastRegistro = DateFormat.getDateTimeInstance().format(pvBeanLocationLite.getTime());
                String pvCurrent = DateFormat.getDateTimeInstance().format(current);
                String pvDifereciaJson = "El último envio GPS fue hace unos " + pvDiferencia + " segundos";

                SDDialog.showDialogBottomSheet(context, "Hora ultimo GPS = " + pvLastRegistro + "\nHora Actual = " + pvCurrent + "\n\n" + pvDifereciaJson);
                assistant.reset();
                return false;
            }
            return true;
        } else {
            SDDialog.showDialogBottomSheet(context, "No se registro un ultimo GPS hasta el momento, espere unos segundos");
            return false;
        }
    }

    /**
     * Stores the location for navigation and, while the camera is following, animates to it at
     * zoom 16.
     */
    private void updateMarker(Location pvLocation) {
        mCurrentLocation = pvLocation;
        if (mCurrentLocation != null) {
            LatLng pvCurrentPosition = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            cameraPosition = new CameraPosition.Builder()
                    .target(pvCurrentPosition)
                    .zoom(16.0f)
                    .build();
            // Both the map and the developer-animation reason are required, so a user who has
            // moved the map keeps that view.
            if (mapReason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION && mMap != null) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * On the first server error in a row the request is sent again through HttpController. On the
     * second the error dialog is shown and the count goes back to 0, so the third error retries
     * again.
     */
    private void validarContadorError(int pvProcessKey) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, pvProcessKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }

    /**
     * Hides the options panel only when all four option buttons (parking, toll, DNI, voucher) are
     * hidden. With three hidden, the panel stays.
     */
    private void validateOpciones() {
        int total = 0;
        if (btnParqueo.getVisibility() == View.GONE) {
            ++total;
        }
        if (btnPeaje.getVisibility() == View.GONE) {
            ++total;
        }
        if (btnDNI.getVisibility() == View.GONE) {
            ++total;
        }
        if (btnNumeroVale.getVisibility() == View.GONE) {
            ++total;
        }
        if (total == 4) {
            viewOpciones.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the distance rules for the current state on each location update. The bean's state
     * changes only after a server reply, so updates that arrive before then are checked against
     * the old state.
     */
    private void validatePosition(LatLng loc) {
        // Pattern "#.00" prints two decimals and no leading zero below 1, e.g. 0.456 shows ".46"
        // and 123.4 shows "123.40".
        DecimalFormat format = new DecimalFormat("#.00");

        double distance;
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
            case 3:
                distance = SDUtilMap.getDistanceInM(loc, new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", distance));
                txtMetros.setText(String.format("Distancia al punto %sm", format.format(distance)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + distance);
                // With the defaults of 100 and 1000 m: 80 m posts arrival (state 4), 500 m enables
                // the arrival button, and 1500 m disables it.
                if (distance <= DISTANCIA_UBICADO_AUTOMATICO) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    subHttpActualizarEstado(4);
                } else if (distance <= DISTANCIA_UBICADO_ACTIVO) {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
                }
                break;

            // State 12 follows the same three distance bands to the origin as states 2 and 3.
            case 12:
                distance = SDUtilMap.getDistanceInM(loc, new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", distance));
                txtMetros.setText(String.format("Distancia al punto %sm", format.format(distance)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + distance);
                if (distance <= DISTANCIA_UBICADO_AUTOMATICO) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    subHttpActualizarEstado(4);
                } else if (distance <= DISTANCIA_UBICADO_ACTIVO) {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
                }
                break;

            case 4:
                distance = SDUtilMap.getDistanceInM(loc, new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));
                txtMetros.setText(String.format("Distancia al punto %sm", format.format(distance)));
                Log.e("validatePosition", "SERVICIO_ESTADO_LLEGADA : La distancia en metros es : " + distance);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", distance));
                // In state 4, once the driver has moved DISTANCIA_INICIO metres from the origin,
                // the start prompt is raised every INTENTOS_INICIO_TIMER fixes. The prompt is not
                // raised while it is already on screen.
                if (distance >= DISTANCIA_INICIO) {
                    // With INTENTOS_INICIO_TIMER at 5 and contador starting at 1, the fifth update
                    // beyond the threshold shows the prompt. After the reset to 0, the next prompt
                    // comes on the sixth update.
                    if (contador == INTENTOS_INICIO_TIMER) {
                        if (!sdDialogBottomSheet.isShowing()) {
                            circleCountDownView.cancel();
                            circleCountDownView.start();
                            soundRingtonePlay();
                            contador = 0;
                        }

                        try {
                            sdDialogBottomSheet.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        contador++;
                    }
                }
                // At DISTANCIA_INICIO_AUTOMATICO (2500 m by default) from the origin, the trip
                // start is posted without asking.
                if (distance >= DISTANCIA_INICIO_AUTOMATICO) {
                    subHttpActualizarEstado(6);
                }
                break;

            // In state 6 the distance is measured to the service's destination coordinates, and
            // the label changes to "Distancia al destino".
            case 6:
                distance = SDUtilMap.getDistanceInM(loc, new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud()));
                txtMetros.setText(String.format("Distancia al destino %sm", format.format(distance)));
                Log.e("validatePosition", "SERVICIO_ESTADO_INICIO : La distancia en metros es : " + distance);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", distance));
                // Within DISTANCIA_ENVIO_TARIFA (10 m by default) the service is closed by itself,
                // after the same freshness and address checks used by the Termino button.
                if (distance <= DISTANCIA_ENVIO_TARIFA) {
                    if (!ultimoGPSValido()) {
                        flagClick = false;
                        return;
                    }
                    if (subObtenerDireccionActual()) {
                        subHttpActualizarEstado(14);
                    } else {
                        SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
                    }
                }
                break;
        }
    }

    /**
     * A simpler arrival rule for states 2, 3 and 12. It shows the distance rounded to 2 decimals
     * and enables the arrival button at a fixed 100 m. It never posts a state, and once enabled
     * the button is not checked again.
     */
    private void validatePositionDelcorp(LatLng loc) {
        Log.e("validatePosition", "SERVICIO_ESTADO_LECTURA : " + beanServicioOferta.getFlagEstado());
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
            case 3:
            case 12:
                double distance = SDUtilMap.getDistanceInM(loc, new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + distance);

                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", SDMath.round(distance, 2)));
                // Until the latch is set, each update re-evaluates the button. Beyond 100 m it is
                // disabled again.
                if (!delcorpDistanciaPunto) {
                    if (distance <= 100) {
                        delcorpDistanciaPunto = true;
                        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                    } else {
                        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
                    }
                }
                break;
        }
    }

    /**
     * Back presses are ignored: super is not called, so the driver leaves only through the
     * screen's own navigation.
     */
    @Override
    public void onBackPressed() {
    }
}
