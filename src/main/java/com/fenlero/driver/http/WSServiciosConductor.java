package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;

import org.ksoap2.serialization.SoapPrimitive;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.conection.SOAPWebService;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * SOAP methods of the driver service (wsServiciosConductor.asmx, namespace http://tempuri.org/).
 * Each method starts a connection with the process key given to the constructor; the reply
 * reaches the owner in subAccDesMensaje.
 * <p>
 * All server methods take text (a JSON string or single values) and return a JSON string as a
 * primitive result (MetodoResult). That string carries idResultado (EnumServerResponse) and
 * resultado (message) and is converted to the bean the caller reads.
 */
public class WSServiciosConductor extends SOAPWebService {

    private static final String TAG = "WSServiciosConductor";

    public WSServiciosConductor(Context context, int process, boolean useServerBackup) throws NexSOAPWebServiceException {
        super(context, process, useServerBackup);
    }

    /**
     * Validates the driver with the JSON of BeanConductor (activacion, telefonoMovil, codigoIMEI or
     * email and clave). Reply: BeanConductor.
     */
    public void subValidarConductor(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmValidarConductor", BeanConductor.class, typeActivity, "json", json);
    }

    /**
     * Downloads the driver's master data (parameters, predefined messages, payment types, zones,
     * topics ...). Reply: BeanDescMaestConduc.
     */
    public void subDescMaestConduc(String idConductor, String version, String idOneSignal, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmDescargarMaestrosConductor", BeanDescMaestConduc.class, typeActivity,
                "idConductor", idConductor, "version", version, "idOneSignal", idOneSignal);
    }

    /**
     * Latest published version of the app, sending the installed one. Reply: BeanGeneric whose
     * value is the published version.
     */
    public void subObtenerVersionApp(String version, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerVersionApp", BeanGeneric.class, typeActivity, "version", version);
    }

    /**
     * Current data of the driver, with the JSON of the stored BeanConductor. Reply: BeanConductor.
     */
    public void subObtenerDatosConductor(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerDatosConductor", BeanConductor.class, typeActivity, "json", json);
    }

    /**
     * Changes the state of the service in course (JSON of BeanServActEstado). Reply: BeanServicio,
     * whose resultado "4" confirms the change and "2"/"3" mean a service already closed.
     */
    public void subActualizarEstado(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarEstado", BeanServicio.class, typeActivity, "json", json);
    }

    /**
     * Assigns a service or offer to the driver (JSON of BeanServicioDet). Reply: BeanServicio.
     */
    public void subAsignarServicio(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmAsignarServicio", BeanServicio.class, typeActivity, "json", json);
    }

    /**
     * Services pre-assigned to the driver. Reply: BeanServicio with lstDetBeanServ.
     */
    public void subListarServPreAsig(String idConductor, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmListarServiciosPreAsignados", BeanServicio.class, typeActivity, "idConductor", idConductor);
    }

    /**
     * Sends a message to the base (JSON of BeanMensajeEntrante). Reply: only the result.
     */
    public void subEnviarMensaje(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmEnviarMensaje", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Answers a message received from the base. Reply: only the result.
     */
    public void subResponderMensaje(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmResponderMensaje", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Registers a command of the driver (JSON of BeanComando). Reply: only the result.
     */
    public void subRegistrarComando(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmRegistrarComando", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Updates the destination and calculates its fare (JSON of BeanDestino). Reply: BeanDestino.
     */
    public void subActualizarDestino(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarDestino", BeanDestino.class, typeActivity, "json", json);
    }

    /**
     * Adds a new destination to the service (JSON of BeanDestino). Reply: BeanDestino.
     */
    public void subGuardarNuevoDestino(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmGuardarNuevoDestino", BeanDestino.class, typeActivity, "json", json);
    }

    /**
     * Changes the payment type of the service (JSON of BeanServicioDet). Reply: BeanTipoPago.
     */
    public void subActualizarTipoPago(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarTipoPago", BeanTipoPago.class, typeActivity, "json", json);
    }

    /**
     * Payment types of a company (JSON of BeanTipoPagoPorEmpresa with idEmpresa). Reply:
     * BeanTipoPagoPorEmpresa with listTipoPago.
     */
    public void subObtenerTipoPagoPoEmpresa(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerTipoPagoPorEmpresa", BeanTipoPagoPorEmpresa.class, typeActivity, "json", json);
    }

    /**
     * Starts the connection of the SOAP method with its parameters (name, value, name, value ...),
     * in that order and all as text.
     */
    private void subLlamar(String metodo, Class<?> claseRespuesta, ConfiguracionLib.EnumTypeActivity typeActivity,
                           String... parametros) throws NexSOAPWebServiceException {
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), typeActivity,
                new ConexionMetodo(metodo, claseRespuesta, parametros));
    }

    /**
     * Calls a method on the background thread and passes its reply on as result and message.
     */
    private class ConexionMetodo implements NexSOAPWebServiceHTTPConexion {

        private final String metodo;
        private final Class<?> claseRespuesta;
        private final String[] parametros;

        private ConfiguracionLib.EnumServerResponse idResultado;
        private String resultado;

        ConexionMetodo(String metodo, Class<?> claseRespuesta, String[] parametros) {
            this.metodo = metodo;
            this.claseRespuesta = claseRespuesta;
            this.parametros = parametros;
        }

        @Override
        public void subPreConnect(HttpConexion poHttpConexion) {
        }

        @Override
        public void subConnect(HttpConexion poHttpConexion) {
            try {
                NexSOAPWebServiceProperty propiedades = new NexSOAPWebServiceProperty() {
                    @Override
                    public void addProperties() {
                    }
                };
                for (int i = 0; i + 1 < parametros.length; i += 2) {
                    propiedades.addProperty(parametros[i], parametros[i + 1] == null ? "" : parametros[i + 1], String.class);
                }

                Log.i(TAG, metodo + " URL: " + URL);
                SoapPrimitive respuesta = fnConsumeHTTPSOAPPrimitive(metodo, propiedades);
                String json = respuesta == null ? null : respuesta.toString();
                Log.i(TAG, metodo + " RESPUESTA: " + json);

                if (json == null || json.trim().isEmpty()) {
                    subGuardarError(poHttpConexion, ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                            ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    return;
                }

                JsonElement elemento = JsonParser.parseString(json);
                poHttpConexion.setHttpResponseObject(BeanMapper.fromJson(json, claseRespuesta));
                // A reply without idResultado carries the requested data and is taken as correct.
                idResultado = ConfiguracionLib.EnumServerResponse.OK_NOMSG;
                resultado = null;
                if (elemento.isJsonObject()) {
                    JsonObject objeto = elemento.getAsJsonObject();
                    if (objeto.has("idResultado") && !objeto.get("idResultado").isJsonNull()) {
                        idResultado = ConfiguracionLib.EnumServerResponse.get(objeto.get("idResultado").getAsInt());
                    }
                    if (objeto.has("resultado") && !objeto.get("resultado").isJsonNull()) {
                        resultado = objeto.get("resultado").getAsString();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, metodo + " Error: " + e.getMessage(), e);
                // No message: generic text to try again. With a message: a server error, which
                // makes the callers retry with the other server.
                if (e.getMessage() == null) {
                    subGuardarError(poHttpConexion, ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                            ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                } else {
                    subGuardarError(poHttpConexion, ConfiguracionLib.EnumServerResponse.ERROR_SERVER, e.getMessage());
                }
            }
        }

        @Override
        public void subPostConnect(HttpConexion poHttpConexion) {
            if (idResultado != null) {
                poHttpConexion.subSetHttpResponseIdMessage(idResultado, resultado);
            }
        }

        @Override
        public void subCallHttpResponse(HttpConexion poHttpConexion) {
            Log.v(TAG, metodo + " -> " + poHttpConexion.getHttpResponseId() + " process " + poHttpConexion.getIiProcessKey());
        }

        /**
         * Stores a bean of the expected class with the error, because the callers read its result
         * without checking whether the reply arrived.
         */
        private void subGuardarError(HttpConexion poHttpConexion, ConfiguracionLib.EnumServerResponse id, String mensaje) {
            idResultado = id;
            resultado = mensaje;
            try {
                JsonObject error = new JsonObject();
                error.addProperty("idResultado", id.getValue());
                error.addProperty("resultado", mensaje);
                poHttpConexion.setHttpResponseObject(BeanMapper.fromJson(error.toString(), claseRespuesta));
            } catch (Exception e) {
                Log.e(TAG, metodo + " error no guardado: " + e.getMessage());
            }
        }
    }
}
