package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.BuildConfig;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpObtenerServicioCurso;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AppProcessHttp;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilOneSignal;

import java.util.ArrayList;

import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Pantalla principal del conductor. Muestra al conductor, el estado de su jornada y el widget de
 * estado (GPS, internet, servidor) de ActFragPosicionActualStatus. Cada vez que se abre hace, en
 * cadena: la consulta de la version de la aplicacion (proceso 1), la descarga de maestros si hoy
 * aun no se hizo (proceso 2) y la verificacion del servicio en curso en el servidor (proceso 4):
 * si hay uno lo recupera y abre ActFragServicioCurso; si no, cierra el que hubiera quedado en el
 * telefono. Un paso que falla no detiene los siguientes. HttpController reintenta los tres por
 * sus numeros de proceso.
 */
public class ActFragPosicionActual extends ActFragPosicionActualStatus {

    private static final String TAG = "ActFragPosicionActual";

    private final int PROCESS_OBTENER_VERSION_APP = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP;
    private final int PROCESS_DESCARGAR_MAESTROS = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS;
    private final int PROCESS_VALIDAR_ESTADO_SERVICIO = AppProcessHttp.ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO;

    @SDBindView(R.id.apa_txvConductor)
    TextView txvConductor;

    @SDBindView(R.id.apa_txvEstado)
    TextView txvEstado;

    private int cantIntentosErrorServer = 0;
    /** false hasta que arranca la cadena de consultas; un intent nuevo la vuelve a pedir. */
    private boolean verificacionIniciada = false;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_frag_posicion_actual);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.apa_toolbar, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Se vuelve a esta pantalla (servicio cancelado, alarma de espera ...): el estado del
        // servicio se vuelve a verificar en onResume.
        verificacionIniciada = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        subMostrarConductor();
        initStatusWidget();
        if (!verificacionIniciada) {
            verificacionIniciada = true;
            subHttpObtenerVersionApp();
        }
    }

    @Override
    protected void onPause() {
        // El sondeo del widget solo corre con la pantalla al frente.
        appStatusEnd();
        super.onPause();
    }

    private void subMostrarConductor() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        txvConductor.setText(conductor == null || conductor.getNombreCompleto() == null ? "" : conductor.getNombreCompleto());

        String estado = ApplicationClass.getInstance().getEstadoConductor();
        if ("inicioJornada".equals(estado)) {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_inicio));
        } else if ("ocupadoJornada".equals(estado)) {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_ocupado));
        } else {
            txvEstado.setText(getString(R.string.mp_posicion_actual_estado_fin));
        }
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        int process = getHttpConexion(idHttp).getIiProcessKey();
        Log.v(TAG, "subAccDesMensaje process: " + process + " resultado: " + getIdHttpResultado(idHttp));

        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if (process == PROCESS_OBTENER_VERSION_APP) {
                    subValidarVersionApp(idHttp);
                } else if (process == PROCESS_DESCARGAR_MAESTROS) {
                    subGuardarDataMaestra(idHttp);
                } else if (process == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                    subValidarEstadoServicio(idHttp);
                }
                subContinuar(process);
                break;
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                // Para el servicio en curso es la respuesta "sin servicio".
                if (process == PROCESS_VALIDAR_ESTADO_SERVICIO) {
                    subValidarEstadoServicio(idHttp);
                }
                subContinuar(process);
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                Log.w(TAG, "process " + process + ": " + getHttpConexion(idHttp).getHttpResponseMessage());
                subContinuar(process);
                break;
            case ERROR_SERVER:
                validarContadorError(process);
                break;
            default:
                break;
        }
    }

    /**
     * Lanza el paso que sigue al proceso dado: version, maestros (si tocan), servicio en curso.
     */
    private void subContinuar(int process) {
        if (process == PROCESS_OBTENER_VERSION_APP) {
            if (fnDescargaMaestrosPendiente()) {
                subHttpDescargarMaestros();
            } else {
                subHttpVerificarEstadoServicio();
            }
        } else if (process == PROCESS_DESCARGAR_MAESTROS) {
            subHttpVerificarEstadoServicio();
        }
    }

    /**
     * El primer error de servidor seguido reintenta con el otro servidor; el siguiente muestra el
     * aviso y la cadena sigue con el paso siguiente.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            HttpController.fnVolverConsultarPorErrorServidor(context, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
            subContinuar(process);
        }
    }

    private boolean fnUsarServidorBackup() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        return conductor != null && conductor.isUseServerBackup();
    }

    /*
     * -------------------------------------------------------------
     * --- Version de la aplicacion (proceso 1)
     * -------------------------------------------------------------
     */

    /**
     * Pregunta al servidor cual es la ultima version publicada de la aplicacion.
     */
    public void subHttpObtenerVersionApp() {
        try {
            new WSServiciosConductor(this, PROCESS_OBTENER_VERSION_APP, fnUsarServidorBackup())
                    .subObtenerVersionApp(BuildConfig.VERSION_NAME, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpObtenerVersionApp>: " + e.getMessage());
            subContinuar(PROCESS_OBTENER_VERSION_APP);
        }
    }

    /**
     * Si la version publicada (value de la respuesta) es mayor que la instalada, ofrece ir a la
     * tienda para actualizar.
     */
    private void subValidarVersionApp(long idHttp) {
        try {
            BeanGeneric respuesta = (BeanGeneric) getHttpConexion(idHttp).getHttpResponseObject();
            String versionPublicada = respuesta == null ? null : respuesta.getValue();
            if (versionPublicada == null || versionPublicada.trim().isEmpty()) {
                return;
            }
            if (fnCompararVersion(versionPublicada.trim(), BuildConfig.VERSION_NAME) > 0) {
                subMostrarDialogoActualizar(versionPublicada.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <subValidarVersionApp>: " + e.getMessage());
        }
    }

    private void subMostrarDialogoActualizar(String versionPublicada) {
        final SDDialogBuilder builder = new SDDialogBuilder(context,
                getString(R.string.mp_posicion_actual_version_nueva, versionPublicada));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.mp_posicion_actual_version_actualizar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.getAlertDialog().dismiss();
                Util.ivGoToPlayStoreApp(context, getPackageName());
            }
        });
        builder.setNegativeButton(getString(R.string.mp_posicion_actual_version_despues), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.getAlertDialog().dismiss();
            }
        });
        builder.getAlertDialog().show();
    }

    /**
     * Compara versiones por partes numericas separadas por punto: "2.5.0.10" es mayor que
     * "2.5.0.9". Una parte que no es numero cuenta como 0.
     */
    static int fnCompararVersion(String version1, String version2) {
        String[] partes1 = version1.split("\\.");
        String[] partes2 = version2.split("\\.");
        int largo = Math.max(partes1.length, partes2.length);
        for (int i = 0; i < largo; i++) {
            int v1 = i < partes1.length ? fnParteVersion(partes1[i]) : 0;
            int v2 = i < partes2.length ? fnParteVersion(partes2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int fnParteVersion(String parte) {
        try {
            return Integer.parseInt(parte.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /*
     * -------------------------------------------------------------
     * --- Descarga de maestros (proceso 2)
     * -------------------------------------------------------------
     */

    /**
     * Los maestros se descargan una vez al dia: toca si la fecha guardada de la ultima descarga
     * no es la de hoy.
     */
    private boolean fnDescargaMaestrosPendiente() {
        String fechaDescarga = SDPreference.fnRead(this, Configuracion.PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS);
        String hoy = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
        return !hoy.equals(fechaDescarga);
    }

    /**
     * Descarga los maestros del conductor, igual que al activarlo.
     */
    public void subHttpDescargarMaestros() {
        try {
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            String idConductor = conductor.getIdConductor();
            String idOneSignal = UtilOneSignal.fnOneSignalID();
            new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, conductor.isUseServerBackup())
                    .subDescMaestConduc(idConductor, BuildConfig.VERSION_NAME, idOneSignal, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpDescargarMaestros>: " + e.getMessage());
            subContinuar(PROCESS_DESCARGAR_MAESTROS);
        }
    }

    /**
     * Reemplaza los maestros locales por los descargados y guarda la fecha de la descarga. Si
     * algo no se graba, la fecha no se guarda y la descarga se repite la proxima vez.
     */
    private void subGuardarDataMaestra(long idHttp) {
        try {
            BeanDescMaestConduc bean = (BeanDescMaestConduc) getHttpConexion(idHttp).getHttpResponseObject();
            DaoMaestros daoMaestro = new DaoMaestros(context);
            DaoZona daoZona = new DaoZona(context);
            DaoMensaje daoMensaje = new DaoMensaje(context);
            daoMaestro.fnBorrarDatosBD();

            if (daoMaestro.fnGrabarParametro(bean.getListParametro())
                    && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredBase(), 1)
                    && daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredCliente(), 2)
                    && daoMaestro.fnGrabarTipoPago(bean.getListTipoPago())
                    && daoMaestro.fnGrabarTipoServicio(bean.getListTipoServicio())
                    && daoMaestro.fnGrabarMotivoCancelacion(bean.getListBeanMotivoCancelacion())
                    && daoZona.fnGrabarZonas(bean.getLstZona())
                    && daoZona.fnGrabarZonasPuntos(bean.getLstZonaPunto())
                    && daoMaestro.fnGrabarGrMaestro(bean.getLstMaestro())
                    && new DaoTopic(context).insert(bean.getLstTopics())) {
                SDPreference.fnWrite(context, Configuracion.PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS,
                        SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE));
            } else {
                Log.e(TAG, "Error <subGuardarDataMaestra>: no se grabaron los maestros");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <subGuardarDataMaestra>: " + e.getMessage());
        }
    }

    /*
     * -------------------------------------------------------------
     * --- Servicio en curso (proceso 4)
     * -------------------------------------------------------------
     */

    /**
     * Pregunta al servidor por el servicio en curso del conductor.
     */
    public void subHttpVerificarEstadoServicio() {
        try {
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            new HttpObtenerServicioCurso(this, String.valueOf(conductor.getIdConductor()),
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_ESTADO_SERVICIO).execute();
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }

    /**
     * Con un servicio en curso en el servidor: se guarda como servicio ("S"), queda como el
     * servicio en curso del conductor y se abre su pantalla. Sin servicio: el que hubiera quedado
     * en el telefono se da por terminado (estado 7, sin destinos) y el conductor queda sin
     * servicio en curso.
     */
    private void subValidarEstadoServicio(long idHttp) {
        Object respuesta = getHttpConexion(idHttp).getHttpResponseObject();
        if (!(respuesta instanceof BeanServicioOferta)) {
            return;
        }
        BeanServicioOferta servicio = (BeanServicioOferta) respuesta;
        DaoMaestros daoMaestros = new DaoMaestros(context);

        if (servicio.getIdServicio() > 0) {
            servicio.setServicioUOferta("S");
            if (servicio.getBeanDestinoList() == null) {
                servicio.setBeanDestinoList(new ArrayList<BeanDestino>());
            }
            boolean guardado;
            try {
                // Tambien deja el servicio como el servicio en curso del conductor.
                guardado = daoMaestros.subGuardarServicioUOferta(servicio, "S");
            } catch (Exception e) {
                Log.e(TAG, "Error <subValidarEstadoServicio>: " + e.getMessage());
                guardado = false;
            }
            if (guardado) {
                Intent intent = new Intent(context, ActFragServicioCurso.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Log.e(TAG, "<subValidarEstadoServicio>: no se grabo el servicio " + servicio.getIdServicio());
            }
        } else {
            BeanServicioOferta servicioLocal = daoMaestros.fnAllServicio_ex1();
            if (servicioLocal != null && servicioLocal.getIdServicio() > 0) {
                Log.i(TAG, "<subValidarEstadoServicio>: el servicio " + servicioLocal.getIdServicio() + " ya no esta en curso");
                daoMaestros.fnActualizarEstadoServicioUOferta(servicioLocal.getIdServicio(), 7, "S");
                daoMaestros.fnBorrarDestinos(servicioLocal.getIdServicio());
            }
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            if (conductor != null && conductor.getIdServicioEnCurso() != Configuracion.SIN_SERVICIO_EN_CURSO) {
                daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
            }
        }
    }
}
