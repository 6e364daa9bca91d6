/*
 * Handles incoming push notifications for the driver: subNCAccNotification parses a
 * BeanMensajePush, switches on its message type and hands the payload to helpers that write
 * offers, services, destinations and messages through DaoMaestros, or change the shared driver
 * state held by ApplicationClass. Offers ("O") and services ("S") share subGuardarServicioUOferta,
 * which sorts the destinations, numbers them from 1 and replaces any already stored before saving
 * the service row. Type 4 changes a stored service's state, clears its destinations and resets the
 * driver's in-progress service when it is that one. The error type and unknown types trigger an
 * error report to the server from the finally block.
 */
package com.fenlero.driver.controller;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver._push.service.ConfiguracionPush;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import java.util.Collections;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;

public class NotificationController {

    /**
     * Context passed to each new DaoMaestros and WSServiciosConductor and used for string
     * resources.
     */
    private Context ioContext;

    public NotificationController(Context ioContext) {
        this.ioContext = ioContext;
    }

    /**
     * Sets the service's state to 7 with flag "S"; its destinations are deleted only when that
     * update succeeds, otherwise false is returned and nothing else changes.
     */
    private boolean subActualizarEstadoServicioUOferta(int pnIdServicio) {

        Log.i(getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>:  INGRESO");
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);

        if (loDaoMaestros.fnActualizarEstadoServicioUOferta(pnIdServicio, 7, "S")) {
            loDaoMaestros.fnBorrarDestinos(pnIdServicio);
            // When the affected service is the one the driver is running, the driver's in-progress
            // id is reset and that update's result is returned.
            if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == pnIdServicio) {
                return subUpdServicioCursoConductor();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses the payload as BeanMensajeEntrante and returns the DAO's save result.
     */
    private boolean subGuardarMensajeEntrante(String psJsonMensajePush) {
        BeanMensajeEntrante enbeanMensajeEntrante = BeanMapper.fromJson(psJsonMensajePush, BeanMensajeEntrante.class);
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        return loDaoMaestros.fnGrabarMensajeEntrante(enbeanMensajeEntrante);
    }

    // Parsea y guarda informacion de Bean  Servicio en SQLIte.
    boolean subGuardarServicioUOferta(String psJson, String psServUOfer) {

        // Parsing and sorting run before the try, so exceptions thrown here are not caught in this
        // method and reach the caller.
        BeanServicioOferta loBeanServicioOferta = BeanMapper.fromJson(psJson, BeanServicioOferta.class);
        Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + psJson);
        // The list returned is the bean's own list, sorted in place, so the bean keeps the sorted
        // order when saved.
        List<BeanDestino> lBeanDestinos = subOrderLsit(loBeanServicioOferta.getBeanDestinoList());
        try {
            Log.i(getClass().getSimpleName(), "JSON beanServicioOferta :" + BeanMapper.toJson(loBeanServicioOferta));
            // Stores "O" or "S" on the bean so the saved row records which kind it is.
            loBeanServicioOferta.setServicioUOferta(psServUOfer);
            DaoMaestros loDaoMaestros;
            switch (psServUOfer) {

                case "O":
                    // Se crea o actualiza la oferta
                    loDaoMaestros = new DaoMaestros(ioContext);
                    // An offer for the service the driver already has in progress is ignored and
                    // reported as false, so it never overwrites the running service.
                    if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == loBeanServicioOferta.getIdServicio()) {
                        return false;
                    }
                    // An existing offer has its destinations deleted and written again with
                    // numbers 1..n in sorted order before the row is updated; a new offer gets the
                    // same numbering and is inserted.
                    if (loDaoMaestros.fnIfExistServicioUOferta(psServUOfer, loBeanServicioOferta.getIdServicio()) > 0) {
                        loDaoMaestros.fnBorrarDestinos(loBeanServicioOferta.getIdServicio());
                        int x = 0;
                        for (BeanDestino beanDestino : lBeanDestinos) {
                            beanDestino.setNumeroDestino(++x);
                            loDaoMaestros.fnGrabarDestino(beanDestino);
                        }
                        return loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioOferta);
                    } else {
                        int x = 0;
                        for (BeanDestino beanDestino : lBeanDestinos) {
                            beanDestino.setNumeroDestino(++x);
                            loDaoMaestros.fnGrabarDestino(beanDestino);
                        }
                        return loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioOferta);
                    }


                case "S":
                    loDaoMaestros = new DaoMaestros(ioContext);
                    // Services are looked up by id alone through fnIfExistServicioUOferta2, unlike
                    // offers, which also pass the type.
                    if (loDaoMaestros.fnIfExistServicioUOferta2(loBeanServicioOferta.getIdServicio()) > 0) {
                        // Ya existe: los destinos anteriores al destino actual quedan como procesados
                        Log.i(getClass().getSimpleName(), " ENTRO 1");
                        loDaoMaestros.fnBorrarDestinos(loBeanServicioOferta.getIdServicio());
                        int x = 0;
                        // The driver's in-progress id is written inside the loop, once per
                        // destination, so a service with no destinations leaves it unchanged.
                        for (BeanDestino beanDestino : lBeanDestinos) {
                            beanDestino.setNumeroDestino(++x);
                            // The test compares destination ids, not position numbers: with
                            // current destination id 12, destinations 10 and 11 become processed
                            // and 12 and 13 stay pending.
                            if (loBeanServicioOferta.getIdDestino() > beanDestino.getIdDestino()) {
                                beanDestino.setFlagProcesada(Configuracion.DESTINO_PROCESADO);
                            } else {
                                beanDestino.setFlagProcesada(Configuracion.DESTINO_NO_PROCESADO);
                            }
                            loDaoMaestros.fnGrabarDestino(beanDestino);
                            // Actualizar en conductor el nro del id del servicio de esta oferta
                            loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioOferta.getIdServicio());
                        }
                        return loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioOferta);
                    } else {
                        Log.i(getClass().getSimpleName(), " ENTRO 2");
                        int x = 0;
                        // A service not stored before has every destination marked as not
                        // processed.
                        for (BeanDestino beanDestino : lBeanDestinos) {
                            beanDestino.setFlagProcesada(Configuracion.DESTINO_NO_PROCESADO);
                            beanDestino.setNumeroDestino(++x);
                            loDaoMaestros.fnGrabarDestino(beanDestino);
                            // Actualizar en conductor el nro del id del servicio de esta oferta
                            loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioOferta.getIdServicio());
                        }
                        // Grabar el servicio generado
                        return loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioOferta);
                    }

                // Any type other than "S" or "O" is rejected without touching the store.
                default:
                    Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: " + "El campo servicioUOferta es diferente de S u O");
                    return false;
            }
        } catch (Exception e) {
            // Errors from the DAO calls end here and are reported only as false.
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sends a type-3 message whose body is an error text followed by the driver id, tagged with
     * the driver and mobile ids and using the backup-server flag of the current driver; any
     * failure is only logged.
     */
    private void subHttpEnviarMensajeError() {

        try {
            // Preparamos Bean Mensaje
            BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();
            beanMensaje.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanMensaje.setCuerpoMensaje(ioContext.getString(R.string.mp_srv_recibir_mensaje_error)
                    + ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanMensaje.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanMensaje.setTipoMensaje(3);

            String beanMensajeJson = BeanMapper.toJson(beanMensaje);

            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor wsServiciosConductor;

            // Llamada al Web Service
            wsServiciosConductor = new WSServiciosConductor(ioContext, 1,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            // The compact-activity type is passed to the web service helper along with the JSON.
            wsServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    // Accion cuando se recibe notificación.
    public void subNCAccNotification(int pnIdNotification, String psJson, String topic) {

        // flagError is the only signal the finally block reads; it is set only for the error type
        // and for unknown types, so exceptions and early returns send no report.
        boolean flagError = false;
        try {

            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------");
            Log.i(getClass().getSimpleName(), "subAccNotification->idNotification: " + pnIdNotification);
            Log.i(getClass().getSimpleName(), "subAccNotification->jsonMensajePush: " + psJson);
            Log.i(getClass().getSimpleName(), "subAccNotification->topic: " + topic);
            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------");
            Log.i(getClass().getSimpleName(), "BOOLEAN flagEnTurno :" + ApplicationClass.getInstance().getCurrentConductor().isEnTurno());


            // The value field carries nested JSON for types 1, 2, 3 and 9 and a plain service id
            // for type 4.
            BeanMensajePush loBeanMensajePush = BeanMapper.fromJson(psJson, BeanMensajePush.class);
            System.out.println("tipo mensaje: " + loBeanMensajePush.getTipoMensaje());
            switch (loBeanMensajePush.getTipoMensaje()) {
                // Type 3 is an offer: dropped when the driver state is ocupadoJornada or
                // finJornada, or when a service is already in progress (id above 0); otherwise
                // saved as "O". params is read here only for logging.
                case 3:
                    String params = UtilitarioPush.fnGetPropertyGrupo1(UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties"), ioContext);
                    Log.i(getClass().getSimpleName(), "INFO OFERTA :" + topic);
                    Log.i(getClass().getSimpleName(), "INFO OFERTA params.getProperty :" + params);
                    if (ApplicationClass.getInstance().getEstadoConductor().equals("ocupadoJornada") || ApplicationClass.getInstance().getEstadoConductor().equals("finJornada")) {
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    } else if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0){
                        Log.e(getClass().getSimpleName(), "ES CERO");
                    } else if (!subGuardarServicioUOferta(loBeanMensajePush.getValue(), "O")){
                        Log.e(getClass().getSimpleName(), "NO GUARDO OFERTA");
                    }
                    break;

                case 2:
                    // Returning on failure still runs finally, but with flagError false no report
                    // is sent.
                    if (!subGuardarServicioUOferta(loBeanMensajePush.getValue(), "S"))
                        return;
                    break;

                case 4:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_SERVICIO_CANCELADO");
                    // A non-numeric value makes parseInt throw; the catch below only logs it.
                    if (!subActualizarEstadoServicioUOferta(Integer.parseInt(loBeanMensajePush.getValue())))
                        return;
                    break;

                case 1:
                    String params2 = UtilitarioPush.fnGetPropertyGrupo1(UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties"), ApplicationClass.getContext());
                    Log.i(getClass().getSimpleName(), "INFO :" + topic);
                    Log.i(getClass().getSimpleName(), "INFO params.getProperty :" + params2);
                    String estadoConductor = ApplicationClass.getInstance().getEstadoConductor();
                    // By default either ocupadoJornada or finJornada counts as out of shift.
                    boolean flagFueraDeJornada = estadoConductor.equals("ocupadoJornada") || estadoConductor.equals("finJornada");
                    Log.i(getClass().getSimpleName(), "IClient.isTaxiDirecto = " + Client.isTaxiDirecto(ApplicationClass.getContext()));
                    // En taxi directo solo se filtra cuando la jornada ha terminado
                    if (Client.isTaxiDirecto(ApplicationClass.getContext())) {
                        // In the directo mode only finJornada counts, so a driver in
                        // ocupadoJornada still receives messages.
                        flagFueraDeJornada = estadoConductor.equals("finJornada");
                    }
                    Log.i(getClass().getSimpleName(), "IClient.isTaxiDirecto estado = " + flagFueraDeJornada);
                    // A message is dropped only when out of shift and its topic equals the
                    // configured group; messages on any other topic are saved. topic is read only
                    // when the first test is true.
                    if (flagFueraDeJornada && topic.equals(params2)){
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                    } else {
                        if (!subGuardarMensajeEntrante(loBeanMensajePush.getValue())) return;
                    }
                    break;

                case 7:
                    // Type 7 is only logged.
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_VISA_PAGADO");
                    break;

                case 9:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_INICIO_FIN_JORNADA");

                    BeanComando beanComando = BeanMapper.fromJson(loBeanMensajePush.getValue(), BeanComando.class);
                    Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + loBeanMensajePush.getValue());
                    // Command 2 starts the shift; command 3 and any other command set finJornada.
                    switch (beanComando.getIdComando()) {
                        case 2:
                            ApplicationClass.getInstance().setJornada("inicioJornada");
                            break;
                        case 3:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                        default:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                    }

                    break;

                case 8:
                    // Conductor sera retirado
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_RETIRO_CONDUCTOR");
                    // Type 8 calls the utility with true, the flag that method takes.
                    Util.subBorrarYDetenerServiciosWhitFlag(ioContext, true);
                    break;
                // The error type sends no message of its own and is reported back through the
                // finally block.
                case ConfiguracionPush.ID_MENSAJE_PUSH_ERROR:
                    // Se reporta como error al servidor
                    flagError = true;
                    break;
                default:
                    flagError = true;
                    Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));
                    break;
            }

            // Returning here still runs the finally block, which sends the report.
            if (flagError) return;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: [" + ex.getMessage() + "]");
        } finally {
            // The report is sent after any return or exception, but only when flagError was set
            // before it.
            if (flagError) {
                subHttpEnviarMensajeError();
                Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));
            }
        }
    }

    // Ordena la lista de destinos con el comparador de BeanDestino
    private List<BeanDestino> subOrderLsit(List<BeanDestino> destinoList) {
        // BeanDestino is passed as the comparator, so the ordering is whatever its compare
        // defines; the same list is returned.
        Collections.sort(
                destinoList, new BeanDestino());
        return destinoList;
    }

    /**
     * Resets the driver's in-progress service to Configuracion.SIN_SERVICIO_EN_CURSO and returns
     * the DAO's result; it is reached only from subActualizarEstadoServicioUOferta.
     */
    private boolean subUpdServicioCursoConductor() {
        Log.i(getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: INGRESO");
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        return loDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
    }
}
