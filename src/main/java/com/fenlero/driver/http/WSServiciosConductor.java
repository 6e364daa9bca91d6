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
 * Metodos SOAP del servicio del conductor (wsServiciosConductor.asmx, espacio de nombres
 * http://tempuri.org/). Cada metodo lanza una conexion con el process key dado al constructor; la
 * respuesta llega al dueño en subAccDesMensaje.
 * <p>
 * Todos los metodos del servidor reciben texto (una cadena JSON o valores sueltos) y devuelven
 * una cadena JSON como resultado primitivo (MetodoResult). Esa cadena trae idResultado
 * (EnumServerResponse) y resultado (mensaje) y se convierte al bean que lee quien llama.
 */
public class WSServiciosConductor extends SOAPWebService {

    private static final String TAG = "WSServiciosConductor";

    public WSServiciosConductor(Context context, int process, boolean useServerBackup) throws NexSOAPWebServiceException {
        super(context, process, useServerBackup);
    }

    /**
     * Valida al conductor con el JSON de BeanConductor (activacion, telefonoMovil, codigoIMEI o
     * email y clave). Respuesta: BeanConductor.
     */
    public void subValidarConductor(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmValidarConductor", BeanConductor.class, typeActivity, "json", json);
    }

    /**
     * Descarga los maestros del conductor (parametros, mensajes predefinidos, tipos de pago,
     * zonas, topicos ...). Respuesta: BeanDescMaestConduc.
     */
    public void subDescMaestConduc(String idConductor, String version, String idOneSignal, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmDescargarMaestrosConductor", BeanDescMaestConduc.class, typeActivity,
                "idConductor", idConductor, "version", version, "idOneSignal", idOneSignal);
    }

    /**
     * Ultima version publicada de la aplicacion, enviando la instalada. Respuesta: BeanGeneric
     * cuyo value es la version publicada.
     */
    public void subObtenerVersionApp(String version, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerVersionApp", BeanGeneric.class, typeActivity, "version", version);
    }

    /**
     * Datos actuales del conductor, con el JSON del BeanConductor guardado. Respuesta:
     * BeanConductor.
     */
    public void subObtenerDatosConductor(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerDatosConductor", BeanConductor.class, typeActivity, "json", json);
    }

    /**
     * Cambia el estado del servicio en curso (JSON de BeanServActEstado). Respuesta: BeanServicio,
     * cuyo resultado "4" confirma el cambio y "2"/"3" indican un servicio ya cerrado.
     */
    public void subActualizarEstado(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarEstado", BeanServicio.class, typeActivity, "json", json);
    }

    /**
     * Asigna al conductor un servicio u oferta (JSON de BeanServicioDet). Respuesta: BeanServicio.
     */
    public void subAsignarServicio(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmAsignarServicio", BeanServicio.class, typeActivity, "json", json);
    }

    /**
     * Servicios pre asignados al conductor. Respuesta: BeanServicio con lstDetBeanServ.
     */
    public void subListarServPreAsig(String idConductor, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmListarServiciosPreAsignados", BeanServicio.class, typeActivity, "idConductor", idConductor);
    }

    /**
     * Envia un mensaje a la base (JSON de BeanMensajeEntrante). Respuesta: solo el resultado.
     */
    public void subEnviarMensaje(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmEnviarMensaje", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Responde un mensaje recibido de la base. Respuesta: solo el resultado.
     */
    public void subResponderMensaje(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmResponderMensaje", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Registra un comando del conductor (JSON de BeanComando). Respuesta: solo el resultado.
     */
    public void subRegistrarComando(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmRegistrarComando", BeanGeneric.class, typeActivity, "json", json);
    }

    /**
     * Actualiza el destino y calcula su tarifa (JSON de BeanDestino). Respuesta: BeanDestino.
     */
    public void subActualizarDestino(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarDestino", BeanDestino.class, typeActivity, "json", json);
    }

    /**
     * Agrega un nuevo destino al servicio (JSON de BeanDestino). Respuesta: BeanDestino.
     */
    public void subGuardarNuevoDestino(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmGuardarNuevoDestino", BeanDestino.class, typeActivity, "json", json);
    }

    /**
     * Cambia el tipo de pago del servicio (JSON de BeanServicioDet). Respuesta: BeanTipoPago.
     */
    public void subActualizarTipoPago(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmActualizarTipoPago", BeanTipoPago.class, typeActivity, "json", json);
    }

    /**
     * Tipos de pago de una empresa (JSON de BeanTipoPagoPorEmpresa con idEmpresa). Respuesta:
     * BeanTipoPagoPorEmpresa con listTipoPago.
     */
    public void subObtenerTipoPagoPoEmpresa(String json, ConfiguracionLib.EnumTypeActivity typeActivity) throws NexSOAPWebServiceException {
        subLlamar("wmObtenerTipoPagoPorEmpresa", BeanTipoPagoPorEmpresa.class, typeActivity, "json", json);
    }

    /**
     * Lanza la conexion del metodo SOAP con sus parametros (nombre, valor, nombre, valor ...), en
     * ese orden y todos como texto.
     */
    private void subLlamar(String metodo, Class<?> claseRespuesta, ConfiguracionLib.EnumTypeActivity typeActivity,
                           String... parametros) throws NexSOAPWebServiceException {
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), typeActivity,
                new ConexionMetodo(metodo, claseRespuesta, parametros));
    }

    /**
     * Hace la llamada de un metodo en el hilo de fondo y pasa su respuesta a resultado y mensaje.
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

                Log.i(TAG, metodo + " URL: " + URL + " parametros: " + BeanMapper.toJson(parametros));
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
                // Una respuesta sin idResultado trae los datos pedidos y se toma como correcta.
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
                // Sin mensaje: texto generico para volver a intentar. Con mensaje: error del
                // servidor, que lleva a los llamadores a reintentar con el otro servidor.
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
         * Guarda un bean de la clase esperada con el error, porque los llamadores leen su
         * resultado sin mirar si la respuesta llego.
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
