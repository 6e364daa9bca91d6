/*
 * Stores and reads the driver app's local SQLite data by building SQL text by hand and running it
 * through the inherited DAOGestor helpers. Reads pass a RowListener to getSQLQuery, and the
 * listener copies cursor columns by position into beans. Single-row reads reset the inherited
 * object slot with setObject, fill it from the listener and read it back with getObject. Writes
 * use executeSQLQuery or executeSQLBatch, with text values escaped by sqlText.
 * subGuardarServicioUOferta drives the main flow: it sorts and numbers destinations, rewrites
 * TRDestino, then inserts or updates the TROferta header. Write methods catch exceptions, log them
 * and return false or nothing.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoServicio;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilOneSignal;
import com.fenlero.driver.util.UtilText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DAOGestor;
import pe.com.selnelia.util.DateUtils;

/**
 * Single DAO over TROferta, TRDestino, TRConductor, TRNotification, TRTracking, TRMensajes,
 * TRParametro, GRMaestro and the catalogue tables. Single-row reads share the inherited object
 * slot, and the destination list readers share lstDestinoX. Calls on one instance should therefore
 * not overlap, or one call can read back another call's result.
 */
public class DaoMaestros extends DAOGestor {
    /**
     * Kept for fnSelPendientesTracking, which needs it to look up the push topic and client code
     * it attaches to each tracking bean.
     */
    public Context context;
    /**
     * Reassigned to a brand new list at the start of fnObtenerDestinos and fnVerDestinos, and that
     * new list is what they return. A list handed out by an earlier call is not cleared by a later
     * one; the field simply points at the newer list.
     */
    List<BeanDestino> lstDestinoX = null;

    /**
     * Opens the database named by the db_name string resource and passes
     * Configuracion.LOG_DB_WRITE to the base class. The context is also stored in this.context for
     * later calls.
     */
    public DaoMaestros(Context context) {
        super(context, context.getString(R.string.db_name), Configuracion.LOG_DB_WRITE);
        this.context = context;
    }

    /**
     * Copia el primer destino NO PROCESADO del servicio
     * a la cabecera del servicio en TROferta
     */
    public boolean fnActualizarCabeceraServicio(int idServicio) {
        // Two steps. First it finds the next unprocessed TRDestino row of the service. Then it
        // copies that row's destination address, number, coordinates, idDestino and reference into
        // the TROferta header. Paired with fnActualizarDestino: once the current destination has
        // flagProcesada set to 1, calling this moves the header on to the next one.
        try {
            Log.i(getClass().getSimpleName(), "fnActualizarCabeceraServicio");
            StringBuilder sqldestino = new StringBuilder();
            sqldestino.append(" Select ");
            sqldestino.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
            sqldestino.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
            // Only rows still at flagProcesada 0 are candidates, and ordering by idDestino
            // ascending with Limit 1 picks the lowest id. Example: destinations 11 (already 1), 12
            // and 13 (both 0) give destination 12.
            sqldestino.append(" from TRDestino where flagProcesada = " + 0);
            sqldestino.append(" and idServicio = " + idServicio);
            sqldestino.append(" Order by idDestino ASC Limit 1 ");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio> sqldestino :[" + sqldestino.toString() + "]");
            // Clears the shared slot so that when no row matches, getObject returns null instead
            // of a bean left by an earlier call on this DAO.
            setObject(null);
            getSQLQuery(sqldestino.toString(),
                    new RowListener() {
                        @Override
                        public void setRow(long id, Cursor cursor) throws Exception {
                            // Column indexes 0 to 14 follow the select list above. Adding or
                            // moving a column there means shifting every index after it.
                            BeanDestino beanDestino = new BeanDestino();
                            beanDestino.setDestinoLat(cursor.getDouble(0));
                            beanDestino.setDestinoLong(cursor.getDouble(1));
                            beanDestino.setDirDestino(cursor.getString(2));
                            beanDestino.setDirDestinoNumero(cursor.getString(3));
                            beanDestino.setDirOrigen(cursor.getString(4));
                            beanDestino.setDirOrigenNumero(cursor.getString(5));
                            beanDestino.setIdDestino(cursor.getInt(6));
                            beanDestino.setIdServicio(cursor.getInt(7));
                            beanDestino.setOrigenLat(cursor.getDouble(8));
                            beanDestino.setOrigenLong(cursor.getDouble(9));
                            beanDestino.setTarifa(cursor.getDouble(10));
                            beanDestino.setZonaDestino(cursor.getInt(11));
                            beanDestino.setZonaOrigen(cursor.getInt(12));
                            beanDestino.setFlagProcesada(cursor.getInt(13));
                            beanDestino.setReferencia(cursor.getString(14));
                            setObject(beanDestino);
                        }
                    }
            );
            // After the reset, only this call's listener fills the slot, so it holds either a
            // BeanDestino or null.
            BeanDestino beanDestino = (BeanDestino) getObject();
            // Starts as false so that a service with no unprocessed destination returns false and
            // leaves TROferta untouched.
            boolean executeSQLQuery = false;
            if (beanDestino != null) {
                StringBuffer sql = new StringBuffer();
                sql.append(" UPDATE TROferta SET ");
                sql.append(" dirDestino = '");
                // Text values go through sqlText, which doubles single quotes. A null address is
                // written as the four-letter text null, because String.valueOf turns null into
                // that text.
                sql.append(sqlText(beanDestino.getDirDestino()));
                sql.append("',");
                sql.append(" dirDestinoNumero = '");
                sql.append(sqlText(beanDestino.getDirDestinoNumero()));
                sql.append("',");
                sql.append(" destinoLatitud = ");
                sql.append(beanDestino.getDestinoLat());
                sql.append(",");
                sql.append(" destinoLongitud = ");
                sql.append(beanDestino.getDestinoLong());
                sql.append(",");
                sql.append(" idDestino = ");
                sql.append(beanDestino.getIdDestino());
                sql.append(",");
                sql.append(" refDestino ='");
                sql.append(sqlText(beanDestino.getReferencia()));
                sql.append("' ");
                // The filter is only idServicio, not servicioUOferta, so rows marked 'S' and rows
                // marked 'O' that share this id are both rewritten.
                sql.append(" where idServicio = ");
                sql.append(idServicio);

                Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio>:[" + sql.toString() + "]");
                executeSQLQuery = executeSQLQuery(sql.toString());
                Log.i(getClass().getSimpleName(), "Resultado : " + (executeSQLQuery ? "continua" : "no continua :c"));
            }
            return executeSQLQuery;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarCabeceraServicio>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Marca el destino como procesado (flagProcesada = 1)
     */
    public boolean fnActualizarDestino(int idDestino) {
        // Sets flagProcesada to 1 for every TRDestino row with this idDestino, whatever its
        // service. It runs as a one-statement batch and returns the batch result.
        try {
            List<String> lstSQL = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRDestino SET flagProcesada = ");
            sql.append(1);
            sql.append(" where idDestino= ");
            sql.append(idDestino);
            lstSQL.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarDestino>: " + sql.toString());
            return executeSQLBatch(lstSQL);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarDestino>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Sets flagEstado on the TROferta rows that match both the id and the servicioUOferta marker.
     * Setting 7 hides the row from fnAllOfertas, fnAllServicio_ex1 and both
     * fnIfExistServicioUOferta counts, and makes it a target for fnEliminarOferta.
     */
    public boolean fnActualizarEstadoServicioUOferta(int idServicio, int flagEstado, String servicioUOferta) {
        Log.v(getClass().getSimpleName(), "fnActualizarEstadoServicioUOferta");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET flagEstado = ");
            sql.append(flagEstado);
            sql.append(" where idServicio= ");
            sql.append(idServicio);
            sql.append(" and servicioUOferta = '");
            sql.append(sqlText(servicioUOferta));
            sql.append("'");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Sets tipoMensaje to 3 for one message. fnAllMensajeEntrante returns tipoMensaje, so callers
     * see the change there. This runs as a one-statement batch.
     */
    public boolean fnActualizarMensajeRespondido(int idMensaje) {
        try {

            List<String> lstSQL = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRMensajes SET tipoMensaje = ");
            sql.append(3);
            sql.append(" where idMensaje= ");
            sql.append(idMensaje);
            lstSQL.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarMensajeRespondido>: " + sql.toString());
            return executeSQLBatch(lstSQL);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarMensajeRespondido>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Changes the marker to 'S' on every row with this id, whichever marker it had. After this,
     * fnAllOfertas no longer lists the row, and fnAllServicio_ex1 can return it if its flagEstado
     * is not 7.
     */
    public boolean fnActualizarOfertaAServicio(int idServicio) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET servicioUOferta = '");
            sql.append("S");
            sql.append("' where idServicio= ");
            sql.append(idServicio);
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + ex.getMessage());
        }
        return false;
    }


    /**
     * Rewrites the TROferta header for the bean's idServicio from almost every bean field. Unlike
     * fnGrabarServicioUOferta, it leaves modoreserva, edadAsiento and tiempoEspera as they are
     * stored. Returns the executeSQLQuery result, or false after a logged exception.
     */
    public boolean fnActualizarServicioUOferta(BeanServicioOferta beanServicioOferta) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TROferta SET ");
            sql.append(" idCliente = " + beanServicioOferta.getIdCliente());
            sql.append(",");
            sql.append(" idEmpresa = " + beanServicioOferta.getIdEmpresa());
            sql.append(",");
            sql.append(" idTipoPago = " + beanServicioOferta.getIdTipoPago());
            sql.append(",");
            // Text columns pass through Util.nullToBlack and then sqlText before being wrapped in
            // single quotes, so an embedded quote such as in O'Brien is written as O''Brien.
            sql.append(" dirDestino = '" + sqlText(Util.nullToBlack(beanServicioOferta.getDirDestino())) + "'");
            sql.append(",");
            sql.append(" dirOrigen = '" + sqlText(Util.nullToBlack(beanServicioOferta.getDirOrigen())) + "'");
            sql.append(",");
            sql.append(" dirOrigenNumero = '" + sqlText(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero())) + "'");
            sql.append(",");
            sql.append(" dirDestinoNumero = '" + sqlText(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero())) + "'");
            sql.append(",");
            sql.append(" byteTipoServicio = " + beanServicioOferta.getTipoServicio());
            sql.append(",");
            sql.append(" origenLatitud = " + beanServicioOferta.getOrigenLatitud());
            sql.append(",");
            sql.append(" origenLongitud = " + beanServicioOferta.getOrigenLongitud());
            sql.append(",");
            sql.append(" destinoLatitud = " + beanServicioOferta.getDestinoLatitud());
            sql.append(",");
            sql.append(" destinoLongitud = " + beanServicioOferta.getDestinoLongitud());
            sql.append(",");
            sql.append(" referencia = '" + sqlText(Util.nullToBlack(beanServicioOferta.getReferencia())) + "'");
            sql.append(",");
            sql.append(" celular = '" + sqlText(Util.nullToBlack(beanServicioOferta.getCelular())) + "'");
            sql.append(",");
            sql.append(" totalServicio = " + beanServicioOferta.getTotalServicio());
            sql.append(",");
            sql.append(" flagEstado = " + beanServicioOferta.getFlagEstado());
            sql.append(",");
            sql.append(" servicioUOferta = '" + sqlText(Util.nullToBlack(beanServicioOferta.getServicioUOferta())) + "'");
            sql.append(",");
            sql.append(" nombreCompleto = '" + sqlText(Util.nullToBlack(beanServicioOferta.getNombreCompleto())) + "'");
            sql.append(",");
            sql.append(" tipoCliente = '" + sqlText(Util.nullToBlack(beanServicioOferta.getTipoCliente())) + "'");
            sql.append(",");
            sql.append(" nomEmpresa = '" + sqlText(Util.nullToBlack(beanServicioOferta.getNomEmpresa())) + "'");
            sql.append(",");
            sql.append(" distancia = " + beanServicioOferta.getDistancia());
            sql.append(",");
            sql.append(" tiempo = " + beanServicioOferta.getTiempo());
            sql.append(",");
            sql.append(" dtfechaServicio = '" + sqlText(Util.nullToBlack(beanServicioOferta.getDtfechaServicio())) + "'");
            sql.append(",");
            sql.append(" monto = " + beanServicioOferta.getMonto());
            sql.append(",");
            sql.append(" idDestino = " + beanServicioOferta.getIdDestino());
            sql.append(",");
            sql.append(" multidestino = " + beanServicioOferta.getMultidestino());
            sql.append(",");
            sql.append(" anticipada = " + beanServicioOferta.getAnticipada());
            sql.append(",");
            sql.append(" numeroVuelo ='" + sqlText(Util.nullToBlack(beanServicioOferta.getNumeroVuelo())) + "'");
            sql.append(",");
            sql.append(" procedencia ='" + sqlText(Util.nullToBlack(beanServicioOferta.getProcedencia())) + "'");
            sql.append(",");
            sql.append(" lineaAerea ='" + sqlText(Util.nullToBlack(beanServicioOferta.getLineaAerea())) + "'");
            sql.append(",");
            sql.append(" pasajero ='" + sqlText(Util.nullToBlack(beanServicioOferta.getPasajero())) + "'");
            sql.append(",");
            sql.append(" obsCliente ='" + sqlText(Util.nullToBlack(beanServicioOferta.getObsCliente())) + "'");
            sql.append(", ");
            sql.append(" centroCostoCodigo ='" + sqlText(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo())) + "'");
            sql.append(", ");
            sql.append(" refDestino ='" + sqlText(Util.nullToBlack(beanServicioOferta.getRefDestino())) + "'");
            sql.append(", ");
            sql.append(" ruc ='" + sqlText(Util.nullToBlack(beanServicioOferta.getRuc())) + "'");
            sql.append(", ");
            sql.append(" razonSocial ='" + sqlText(Util.nullToBlack(beanServicioOferta.getRazonSocial())) + "'");
            sql.append(", ");
            sql.append(" clienteCargo ='" + sqlText(Util.nullToBlack(beanServicioOferta.getClienteCargo())) + "'");
            sql.append(", ");
            sql.append(" numeroContacto ='" + sqlText(Util.nullToBlack(beanServicioOferta.getNumeroContacto())) + "'");
            sql.append(", ");
            sql.append(" currencySymbol ='" + sqlText(Util.nullToBlack(beanServicioOferta.getCurrencySymbol())) + "'");
            sql.append(", ");
            sql.append(" formaCalculo ='" + sqlText(Util.nullToBlack(beanServicioOferta.getFormaCalculo())) + "'");
            sql.append(", ");
            sql.append(" tarifaPlana = " + beanServicioOferta.getFlagTarifaPlana() + "");
            sql.append(",");
            sql.append(" observacionInterna = '" + sqlText(Util.nullToBlack(beanServicioOferta.getObservacionInterna())) + "'");
            sql.append(",");
            // Booleans are stored as 1 or 0. fnAllServicio_ex1 reads them back by comparing with
            // 1.
            sql.append(" pausarServicio = " + (beanServicioOferta.isFlagPausarServicio() ? "1" : "0") + "");
            sql.append(",");
            sql.append(" promociones = " + beanServicioOferta.getPromociones() + "");
            sql.append(",");
            sql.append(" anticipadoAlMomento = " + (beanServicioOferta.isAnticipadoAlMomento() ? "1" : "0")+ "");
            sql.append("");
            // Matches only on idServicio, so a row marked 'O' with the same id is rewritten as
            // well. Because servicioUOferta is also written here, such a row takes the bean's
            // marker.
            sql.append(" where idServicio = " + beanServicioOferta.getIdServicio());

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarServicioUOferta>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarServicioUOferta>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * There is no WHERE clause, so monto and totalServicio are set to the same value on every
     * TROferta row, whatever its marker or state. A null Double is concatenated as the text null,
     * which SQL takes as NULL.
     */
    public void fnActualizarTarifa(Double tarifa) {
        Log.v(getClass().getSimpleName(), "fnTerminarAllServicios");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set monto = " + tarifa);
            sql.append(", totalServicio = " + tarifa);
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarTarifa>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarTarifa>: " + ex.getMessage());
        }
    }

    /**
     * Empties TRMensajes completely and returns the executeSQLQuery result.
     */
    public boolean fnAllBorrarMensajeEntrante() {
        Log.i(getClass().getSimpleName(), "fnAllBorrarMensajeEntrante");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes;");
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarMensajeEntrante>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Deletes messages whose fechaHora text sorts before the given text. SQLite compares these as
     * strings, so the cutoff only follows time order when stored values and the argument use the
     * same year-first, fixed-width format. With a day-first format, the comparison is decided by
     * the day digits alone.
     */
    public boolean fnAllBorrarMensajeEntrante(String fechaHora) {
        Log.i(getClass().getSimpleName(), "fnAllBorrarMensajeEntrante - " + fechaHora);
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes where  fechaHora < '" + sqlText(fechaHora) + "';");
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarMensajeEntrante>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Removes every TROferta row carrying this marker. Their TRDestino rows stay, unlike in
     * fnDeleteAllServicioWithDestiny, which removes both.
     */
    public boolean fnAllBorrarServicioUOfertas(String servicioUOferta) {
        Log.i(getClass().getSimpleName(), "fnAllBorrarServicioUOfertas");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta");
            sql.append(" WHERE servicioUOferta = '");
            sql.append(sqlText(servicioUOferta));
            sql.append("'");
            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarServicioUOfertas>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Lists all messages, newest first by idMessage descending. Nothing is caught here, so a
     * DALException from the base query reaches the caller.
     */
    public ArrayList<BeanMensajeEntrante> fnAllMensajeEntrante() throws DAOGestor.DALException {
        Log.i("DaoMaestros", "fnAllMensajeEntrante");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select idMensaje, tipoMensaje, cuerpoMensaje, fechaHora");
        sql.append(" from TRMensajes");
        sql.append(" Order by idMensaje desc");
        final ArrayList<BeanMensajeEntrante> lstMensajes = new ArrayList<BeanMensajeEntrante>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                beanMensajeEntrante.setIdMensaje(cursor.getInt(0));
                beanMensajeEntrante.setTipoMensaje(cursor.getInt(1));
                beanMensajeEntrante.setCuerpoMensaje(cursor.getString(2));
                beanMensajeEntrante.setFechaHora(cursor.getString(3));
                lstMensajes.add(beanMensajeEntrante);
            }
        });
        return lstMensajes;
    }

    /**
     * Returns every cancellation reason. There is no ORDER BY, so the order is whatever SQLite
     * yields.
     */
    public ArrayList<BeanMotivoCancelacion> fnAllMotivoCancelacion() {
        Log.i("DaoMotivoCancelacion", "fnAllMotivoCancelacion");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select idMotivoCancel, descripcion");
        sql.append(" from TRMotivoCancelacion");
        final ArrayList<BeanMotivoCancelacion> lstMotivos = new ArrayList<BeanMotivoCancelacion>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) {
                BeanMotivoCancelacion beanMotivoCancelacion = new BeanMotivoCancelacion();
                beanMotivoCancelacion.setIdMotivoCancel(cursor.getInt(0));
                beanMotivoCancelacion.setDescripcion(cursor.getString(1));
                lstMotivos.add(beanMotivoCancelacion);
            }
        });
        return lstMotivos;
    }

    /**
     * Reads the GRMaestro rows tagged TBL_MOTIVO_OCUPADO into BeanParametro. COD_ID goes into
     * idParametro and descripcion goes into valorParametro.
     */
    public ArrayList<BeanParametro> fnAllMotivoOcupado() {
        Log.d("DaoMotivoOcupado", "fnAllMotivoOcupado");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select COD_ID, descripcion");
        sql.append(" from GRMaestro");
        sql.append(" where COD_TABLA = 'TBL_MOTIVO_OCUPADO'");
        final ArrayList<BeanParametro> lstMotivos = new ArrayList<BeanParametro>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanParametro beanParametro = new BeanParametro();
                beanParametro.setIdParametro(cursor.getInt(0));
                beanParametro.setValorParametro(cursor.getString(1));
                lstMotivos.add(beanParametro);
            }
        });
        return lstMotivos;
    }

    /**
     * Lists rows marked 'O' whose flagEstado is not 7, highest idServicio first. It selects 41
     * columns and not modoreserva, tiempoEspera, tarifaPlana, observacionInterna, pausarServicio,
     * promociones or anticipadoAlMomento, so those bean fields keep whatever a new
     * BeanServicioOferta holds.
     */
    public ArrayList<BeanServicioOferta> fnAllOfertas() {
        Log.i("DaoMaestros", "fnAllOfertas");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        sql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, ");
        sql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        // The cursor indexes in the listener (0 to 40) depend on this exact column order. Adding a
        // column in the middle shifts every later getX index.
        sql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente,centroCostoCodigo, refDestino,ruc,razonSocial,numeroContacto,clienteCargo ,edadAsiento,currencySymbol,formaCalculo");
        sql.append(" from TROferta where servicioUOferta = '");
        sql.append("O");
        sql.append("'");
        sql.append(" and flagEstado != ");
        sql.append(7);
        sql.append(" Order by idServicio desc");
        final ArrayList<BeanServicioOferta> lstOfertas = new ArrayList<BeanServicioOferta>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
                beanServicioOferta.setIdServicio(cursor.getInt(0));
                beanServicioOferta.setIdCliente(cursor.getInt(1));
                beanServicioOferta.setIdEmpresa(cursor.getInt(2));
                beanServicioOferta.setIdTipoPago(cursor.getInt(3));
                beanServicioOferta.setDirDestino(cursor.getString(4));
                beanServicioOferta.setDirOrigen(cursor.getString(5));
                beanServicioOferta.setDirOrigenNumero(cursor.getString(6));
                beanServicioOferta.setDirDestinoNumero(cursor.getString(7));
                beanServicioOferta.setTipoServicio(cursor.getInt(8));
                beanServicioOferta.setOrigenLatitud(cursor.getDouble(9));
                beanServicioOferta.setOrigenLongitud(cursor.getDouble(10));
                beanServicioOferta.setDestinoLatitud(cursor.getDouble(11));
                beanServicioOferta.setDestinoLongitud(cursor.getDouble(12));
                beanServicioOferta.setReferencia(cursor.getString(13));
                beanServicioOferta.setCelular(cursor.getString(14));
                beanServicioOferta.setTotalServicio(cursor.getDouble(15));
                beanServicioOferta.setFlagEstado(cursor.getInt(16));
                beanServicioOferta.setNombreCompleto(cursor.getString(17));
                beanServicioOferta.setTipoCliente(cursor.getString(18));
                beanServicioOferta.setNomEmpresa(cursor.getString(19));
                beanServicioOferta.setDistancia(cursor.getDouble(20));
                beanServicioOferta.setTiempo(cursor.getInt(21));
                beanServicioOferta.setDtfechaServicio(cursor.getString(22));
                beanServicioOferta.setMonto(cursor.getDouble(23));
                beanServicioOferta.setIdDestino(cursor.getInt(24));
                beanServicioOferta.setMultidestino(cursor.getInt(25));
                beanServicioOferta.setAnticipada(cursor.getInt(26));
                beanServicioOferta.setNumeroVuelo(cursor.getString(27));
                beanServicioOferta.setProcedencia(cursor.getString(28));
                beanServicioOferta.setLineaAerea(cursor.getString(29));
                beanServicioOferta.setPasajero(cursor.getString(30));
                beanServicioOferta.setObsCliente(cursor.getString(31));
                beanServicioOferta.setCentroCostoCodigo(cursor.getString(32));
                beanServicioOferta.setRefDestino(cursor.getString(33));
                beanServicioOferta.setRuc(cursor.getString(34));
                beanServicioOferta.setRazonSocial(cursor.getString(35));
                beanServicioOferta.setNumeroContacto(cursor.getString(36));
                beanServicioOferta.setClienteCargo(cursor.getString(37));
                beanServicioOferta.setEdadAsiento(cursor.getString(38));
                beanServicioOferta.setCurrencySymbol(cursor.getString(39));
                beanServicioOferta.setFormaCalculo(cursor.getString(40));
                lstOfertas.add(beanServicioOferta);
            }
        });
        return lstOfertas;
    }

    /**
     * Returns the 'S' row with the highest idServicio whose flagEstado is not 7, or null when
     * there is none. It reads the same 49 columns, in the same order, that fnGrabarServicioUOferta
     * inserts, so a field added there needs a matching position here.
     */
    public BeanServicioOferta fnAllServicio_ex1() {
        Log.i(getClass().getSimpleName(), "fnAllServicio_ex1");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        sql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
        sql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        sql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente, centroCostoCodigo, refDestino, ruc, razonSocial, numeroContacto, ");
        sql.append(" clienteCargo, modoreserva, edadAsiento, currencySymbol, formaCalculo, tiempoEspera, tarifaPlana, observacionInterna, pausarServicio, promociones, ");
        sql.append(" anticipadoAlMomento");
        sql.append(" from TROferta where servicioUOferta = '");
        sql.append("S");
        sql.append("'");
        sql.append(" and flagEstado != ");
        sql.append(7);
        sql.append(" Order by idServicio desc");
        sql.append(" Limit 1");
        Log.i("DaoMaestros", "fnAllServicio : " + sql.toString());
        // Reset so that "no row" comes back as null rather than as a bean from a previous
        // single-row read.
        setObject(null);
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
                beanServicioOferta.setIdServicio(cursor.getInt(0));
                beanServicioOferta.setIdCliente(cursor.getInt(1));
                beanServicioOferta.setIdEmpresa(cursor.getInt(2));
                beanServicioOferta.setIdTipoPago(cursor.getInt(3));
                beanServicioOferta.setDirDestino(cursor.getString(4));
                beanServicioOferta.setDirOrigen(cursor.getString(5));
                beanServicioOferta.setDirOrigenNumero(cursor.getString(6));
                beanServicioOferta.setDirDestinoNumero(cursor.getString(7));
                beanServicioOferta.setTipoServicio(cursor.getInt(8));
                beanServicioOferta.setOrigenLatitud(cursor.getDouble(9));
                beanServicioOferta.setOrigenLongitud(cursor.getDouble(10));
                beanServicioOferta.setDestinoLatitud(cursor.getDouble(11));
                beanServicioOferta.setDestinoLongitud(cursor.getDouble(12));
                beanServicioOferta.setReferencia(cursor.getString(13));
                beanServicioOferta.setCelular(cursor.getString(14));
                beanServicioOferta.setTotalServicio(cursor.getDouble(15));
                beanServicioOferta.setFlagEstado(cursor.getInt(16));
                beanServicioOferta.setServicioUOferta(cursor.getString(17));
                beanServicioOferta.setNombreCompleto(cursor.getString(18));
                beanServicioOferta.setTipoCliente(cursor.getString(19));
                beanServicioOferta.setNomEmpresa(cursor.getString(20));
                beanServicioOferta.setDistancia(cursor.getDouble(21));
                beanServicioOferta.setTiempo(cursor.getInt(22));
                beanServicioOferta.setDtfechaServicio(cursor.getString(23));
                beanServicioOferta.setMonto(cursor.getDouble(24));
                beanServicioOferta.setIdDestino(cursor.getInt(25));
                beanServicioOferta.setMultidestino(cursor.getInt(26));
                beanServicioOferta.setAnticipada(cursor.getInt(27));
                beanServicioOferta.setNumeroVuelo(cursor.getString(28));
                beanServicioOferta.setProcedencia(cursor.getString(29));
                beanServicioOferta.setLineaAerea(cursor.getString(30));
                beanServicioOferta.setPasajero(cursor.getString(31));
                beanServicioOferta.setObsCliente(cursor.getString(32));
                beanServicioOferta.setCentroCostoCodigo(cursor.getString(33));
                beanServicioOferta.setRefDestino(cursor.getString(34));
                beanServicioOferta.setRuc(cursor.getString(35));
                beanServicioOferta.setRazonSocial(cursor.getString(36));
                beanServicioOferta.setNumeroContacto(cursor.getString(37));
                beanServicioOferta.setClienteCargo(cursor.getString(38));
                beanServicioOferta.setModoReserva(cursor.getInt(39));
                beanServicioOferta.setEdadAsiento(cursor.getString(40));
                beanServicioOferta.setCurrencySymbol(cursor.getString(41));
                beanServicioOferta.setFormaCalculo(cursor.getString(42));
                // The tiempoEspera column feeds AlertaEsperaCliente, mirroring
                // fnGrabarServicioUOferta, which writes getAlertaEsperaCliente into tiempoEspera.
                beanServicioOferta.setAlertaEsperaCliente(cursor.getInt(43));
                beanServicioOferta.setFlagTarifaPlana(cursor.getInt(44));
                beanServicioOferta.setObservacionInterna(cursor.getString(45));
                // Only a stored 1 becomes true. Any other number, including 0, becomes false.
                beanServicioOferta.setFlagPausarServicio(cursor.getInt(46) == 1);
                beanServicioOferta.setPromociones(cursor.getDouble(47));
                beanServicioOferta.setAnticipadoAlMomento(cursor.getInt(48) == 1);
                setObject(beanServicioOferta);
            }
        });
        return (BeanServicioOferta) getObject();
    }

    /**
     * Reads GRMaestro rows tagged TBL_URL_TUTORIAL with their id, description, value and url.
     * Unlike fnObtenerMaestros, this fills the url.
     */
    public ArrayList<BeanMaestro> fnAllVideos() {
        Log.d("DaoVideos", "fnAllVideos");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select COD_ID, descripcion, value, url");
        sql.append(" from GRMaestro");
        sql.append(" where COD_TABLA = 'TBL_URL_TUTORIAL'");
        final ArrayList<BeanMaestro> lstVideos = new ArrayList<BeanMaestro>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanMaestro beanMaestro = new BeanMaestro();
                beanMaestro.setId(cursor.getInt(0));
                beanMaestro.setDescription(cursor.getString(1));
                beanMaestro.setValue(cursor.getString(2));
                beanMaestro.setUrl(cursor.getString(3));
                lstVideos.add(beanMaestro);
            }
        });
        return lstVideos;
    }

    /**
     * Reads the TRConductor row with the lowest idConductor. When the table holds several rows,
     * only that one is seen. Returns null when the table is empty or the query throws, because the
     * slot is cleared first and the exception is caught. The company column is not read, so that
     * bean field keeps its default.
     */
    public BeanConductor fnBeanConductor() {
        Log.i(DaoMaestros.class.getSimpleName(), "fnBeanConductor");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
        sql.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps, useServerBackup, ");
        sql.append(" marca, color, placa ,estado, I001_TipoVehiculo");
        sql.append(" from TRConductor ");
        sql.append(" Order by idConductor ASC Limit 1 ");
        setObject(null);
        try {
            getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    BeanConductor beanConductor = new BeanConductor();
                    beanConductor.setIdConductor(cursor.getString(0));
                    beanConductor.setIdMovil(cursor.getString(1));
                    beanConductor.setIdEmpresaTaxi(cursor.getInt(2));
                    beanConductor.setEstrellas(cursor.getDouble(3));
                    beanConductor.setPuntuacion(cursor.getDouble(4));
                    // enTurno is stored as an integer. Only 1 maps to true, matching how
                    // fnConductorGuardar and fnConductorActualizar write it.
                    if (cursor.getInt(5) == 1) {
                        beanConductor.setEnTurno(true);
                    } else {
                        beanConductor.setEnTurno(false);
                    }
                    beanConductor.setNombreCompleto(cursor.getString(6));
                    beanConductor.setTelefonoMovil(cursor.getString(7));
                    beanConductor.setActivacion(cursor.getString(8));
                    beanConductor.setHoraInicioGps(cursor.getString(9));
                    beanConductor.setHoraFinGps(cursor.getString(10));
                    beanConductor.setTurno(cursor.getString(11));
                    beanConductor.setIdServicioEnCurso(cursor.getInt(12));
                    beanConductor.setFecHoraIniGps(cursor.getString(13));
                    beanConductor.setFecHoraFinGps(cursor.getString(14));
                    // Same 1-or-other mapping as enTurno; fnUpdateUseServerBackUp and
                    // fnVerUseServerBackup use the same 1/0 encoding.
                    if (cursor.getInt(15) == 1) {
                        beanConductor.setUseServerBackup(true);
                    } else {
                        beanConductor.setUseServerBackup(false);
                    }
                    beanConductor.setMarca(cursor.getString(16));
                    beanConductor.setColor(cursor.getString(17));
                    beanConductor.setPlaca(cursor.getString(18));
                    beanConductor.setEstado(cursor.getString(19));
                    beanConductor.setI001_TipoVehiculo(cursor.getInt(20));
                    setObject(beanConductor);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Yields the bean set by the listener, or null when no row was read or the query failed.
        return (getObject() != null) ? (BeanConductor) getObject() : null;
    }

    /**
     * Removes every TRConductor row. After this, fnBeanConductor returns null and
     * fnGetEstadoConductor returns an empty string until fnConductorGuardar inserts again.
     */
    public boolean fnBorrarConductor() {
        Log.i(getClass().getSimpleName(), "fnBorrarConductor");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRConductor");
            Log.i(getClass().getSimpleName(), "SQL <fnBorrarConductor" + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarConductor>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Clears catalogue, tracking and zone tables in one batch. It keeps TRConductor, TROferta,
     * TRDestino, TRMensajes and TRNotification. The TRMsgPred rule depends on a setting: when
     * Parameters.ocultarMensajeEnviar is true, every row goes. Otherwise only rows with
     * idTipoMensaje 1 or 2 are removed, and other types survive.
     */
    public void fnBorrarDatosBD() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {
            List<String> lstSQL = new ArrayList<>();
            lstSQL.add("DELETE FROM TRTipoServicio");
            lstSQL.add("DELETE FROM TRParametro");
            lstSQL.add("DELETE FROM TRLugarFavorito");
            lstSQL.add("DELETE FROM TRMotivoCancelacion");
            lstSQL.add("DELETE FROM TRComandos");
            lstSQL.add("DELETE FROM TRTracking");
            lstSQL.add("DELETE FROM TRTipoPago");
            lstSQL.add("DELETE FROM TRTipoServicio");
            lstSQL.add("DELETE FROM GRZona");
            lstSQL.add("DELETE FROM GRZonaPuntos");
            lstSQL.add("DELETE FROM GRMaestro");
            lstSQL.add("DELETE FROM GRTopic");
            // getContext comes from the base class; the setting decides which of the two TRMsgPred
            // deletes is added to the batch.
            if (Parameters.ocultarMensajeEnviar(getContext())) {
                lstSQL.add("DELETE FROM TRMsgPred");
            } else {
                lstSQL.add("DELETE FROM TRMsgPred where idTipoMensaje=1 or idTipoMensaje=2");
            }
            // The batch result is not returned. Failures surface only through the log in the catch
            // below.
            executeSQLBatch(lstSQL);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + ex.getMessage());
        }
    }

    /**
     * Clears the same working tables as fnBorrarDatosBD, and also TRConductor and every TRMsgPred
     * row unconditionally. It does not touch TRTipoPago, GRZona, GRZonaPuntos, GRMaestro or
     * GRTopic, so those catalogues survive this reset.
     */
    public void fnBorrarDatosWithConductorBD() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosWithConductorBD");
        try {
            List<String> lstSQL = new ArrayList<>();
            lstSQL.add("DELETE FROM TRTipoServicio");
            lstSQL.add("DELETE FROM TRParametro");
            lstSQL.add("DELETE FROM TRLugarFavorito");
            lstSQL.add("DELETE FROM TRMotivoCancelacion");
            lstSQL.add("DELETE FROM TRComandos");
            lstSQL.add("DELETE FROM TRTracking");
            lstSQL.add("DELETE FROM TRMsgPred");
            lstSQL.add("DELETE FROM TRConductor");
            executeSQLBatch(lstSQL);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosWithConductorBD>: " + ex.getMessage());
        }
    }

    /**
     * Deletes one header row matched by marker and id. Its TRDestino rows are left, so callers
     * that want a clean slate also call fnBorrarDestinos.
     */
    public boolean fnBorrarServicioUOferta(int idServicio, String servicioUOferta) {
        Log.i(getClass().getSimpleName(), "fnBorrarServicioUOferta");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta ");
            sql.append(" WHERE servicioUOferta= '");
            sql.append(sqlText(servicioUOferta));
            sql.append("' and idServicio = ");
            sql.append(idServicio);
            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarServicioUOferta>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Overwrites the TRConductor row whose idConductor matches, using the bean. It does not write
     * estado, so a value set by fnUpdEstadoConductor survives this update. It returns the
     * executeSQLQuery result, or false after a logged exception.
     */
    public boolean fnConductorActualizar(BeanConductor beanConductor) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TRConductor SET ");
            sql.append(" idMovil = '");
            sql.append(sqlText(beanConductor.getIdMovil()));
            sql.append("',");
            sql.append(" idEmpresaTaxi = ");
            sql.append(beanConductor.getIdEmpresaTaxi());
            sql.append(",");
            sql.append(" estrellas = ");
            sql.append(beanConductor.getEstrellas());
            sql.append(",");
            sql.append(" puntuacion = '");
            sql.append(beanConductor.getPuntuacion());
            sql.append("',");
            // Booleans are written as 1 or 0, and fnBeanConductor reads only 1 as true.
            if (beanConductor.isEnTurno()) {
                sql.append(" enTurno = ");
                sql.append(1);
                sql.append(",");
            } else {
                sql.append(" enTurno = ");
                sql.append(0);
                sql.append(",");
            }
            sql.append(" nombreCompleto = '");
            sql.append(sqlText(beanConductor.getNombreCompleto()));
            sql.append("',");
            sql.append(" telefonoMovil = '");
            sql.append(sqlText(beanConductor.getTelefonoMovil()));
            sql.append("',");
            sql.append(" activacion = '");
            sql.append(sqlText(beanConductor.getActivacion()));
            sql.append("',");
            sql.append(" horaInicioGps = '");
            sql.append(sqlText(beanConductor.getHoraInicioGps()));
            sql.append("',");
            sql.append(" horaFinGps = '");
            sql.append(sqlText(beanConductor.getHoraFinGps()));
            sql.append("',");
            sql.append(" turno = '");
            sql.append(sqlText(beanConductor.getTurno()));
            sql.append("',");
            sql.append(" idServicioEnCurso = ");
            sql.append(beanConductor.getIdServicioEnCurso());
            sql.append(",");
            sql.append(" fecHoraIniGps = '");
            sql.append(sqlText(beanConductor.getFecHoraIniGps()));
            sql.append("',");
            sql.append(" fecHoraFinGps = '");
            sql.append(sqlText(beanConductor.getFecHoraFinGps()));
            sql.append("',");
            if (beanConductor.isUseServerBackup()) {
                sql.append(" useServerBackup = ");
                sql.append(1);
                sql.append(",");
            } else {
                sql.append(" useServerBackup = ");
                sql.append(0);
                sql.append(",");
            }
            sql.append(" marca = '");
            sql.append(sqlText(beanConductor.getMarca()));
            sql.append("',");
            sql.append(" color = '");
            sql.append(sqlText(beanConductor.getColor()));
            sql.append("',");
            sql.append(" placa = '");
            sql.append(sqlText(beanConductor.getPlaca()));
            sql.append("',");
            // company is appended unquoted, so it must render as a valid SQL number or literal on
            // its own.
            sql.append(" company = ");
            sql.append(beanConductor.getCompany());
            sql.append(",");
            sql.append(" I001_TipoVehiculo = ");
            sql.append(beanConductor.getI001_TipoVehiculo());
            sql.append("");
            // The WHERE matches idConductor as quoted text, escaped like the other strings.
            sql.append(" where idConductor = '");
            sql.append(sqlText(beanConductor.getIdConductor()));
            sql.append("'");
            Log.i(getClass().getSimpleName(), "SQL <fnConductorActualizar>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnConductorActualizar>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Inserts a full TRConductor row of 22 columns, including estado and company. The read and
     * update helpers elsewhere take the lowest idConductor or update every row, so a second insert
     * without fnBorrarConductor first leaves two rows that those helpers treat differently.
     */
    public boolean fnConductorGuardar(BeanConductor beanConductor) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRConductor ( ");
            sql.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
            sql.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps,useServerBackup, ");
            sql.append(" marca, color, placa, estado, company ,I001_TipoVehiculo");
            // From here, every text value is opened and closed by separators such as "','". When
            // reordering columns, move the quote separators with their values, or the statement
            // becomes unbalanced.
            sql.append(" ) VALUES ('");
            sql.append(sqlText(beanConductor.getIdConductor()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getIdMovil()));
            sql.append("',");
            sql.append(beanConductor.getIdEmpresaTaxi());
            sql.append(",");
            sql.append(beanConductor.getEstrellas());
            sql.append(",'");
            sql.append(beanConductor.getPuntuacion());
            sql.append("',");
            // enTurno and useServerBackup both write 1 or 0 and then open the quote for the
            // following text column.
            if (beanConductor.isEnTurno()) {
                sql.append(1);
                sql.append(",'");
            } else {
                sql.append(0);
                sql.append(",'");
            }
            sql.append(sqlText(beanConductor.getNombreCompleto()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getTelefonoMovil()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getActivacion()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getHoraInicioGps()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getHoraFinGps()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getTurno()));
            sql.append("',");
            sql.append(beanConductor.getIdServicioEnCurso());
            sql.append(",'");
            sql.append(sqlText(beanConductor.getFecHoraIniGps()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getFecHoraFinGps()));
            sql.append("',");
            if (beanConductor.isUseServerBackup()) {
                sql.append(1);
                sql.append(",'");
            } else {
                sql.append(0);
                sql.append(",'");
            }
            sql.append(sqlText(beanConductor.getMarca()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getColor()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getPlaca()));
            sql.append("','");
            sql.append(sqlText(beanConductor.getEstado()));
            sql.append("',");
            sql.append(beanConductor.getCompany());
            sql.append(",");
            sql.append(beanConductor.getI001_TipoVehiculo());
            sql.append(")");
            Log.i(getClass().getSimpleName(), "SQL <fnConductorGuardar>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnConductorGuardar>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Deletes every notification of the given type, read or unread, and returns the
     * executeSQLQuery result.
     */
    public boolean fnDelNotificationForType(int typeNotification) {
        Log.i(getClass().getSimpleName(), "fnDelNotificationForType -> :" + typeNotification);
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM TRNotification ");
            sql.append(" where typeNotification = ");
            sql.append(typeNotification);
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQLite <fnDelNotificationForType>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Deja solo los 10 registros de tracking mas recientes
     */
    public boolean fnDelTracking() {
        // Keeps the ten rows with the highest rowid and deletes the rest by ID. Example: rowids 1
        // to 15 with distinct IDs leave rowids 6 to 15. Because fnGrabarTracking uses the current
        // millisecond as ID, an older row sharing an ID with one of the newest ten is kept too.
        // The returned value is false on every path.
        Log.i(getClass().getSimpleName(), "fnDelTracking");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM TRTracking WHERE ID NOT IN (SELECT ID FROM TRTracking order by rowid desc limit 10)");
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnDelTracking>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Order matters here. The TRDestino delete uses a subquery on TROferta to find 'S' service
     * ids, so it must run before the TROferta rows it reads are removed.
     */
    public void fnDeleteAllServicioWithDestiny() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {
            List<String> lstSQL = new ArrayList<>();
            lstSQL.add("DELETE FROM TRDestino where idServicio IN (SELECT idServicio from TROferta where servicioUOferta = 'S')");
            lstSQL.add("DELETE FROM TROferta where servicioUOferta = 'S'");
            executeSQLBatch(lstSQL);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + ex.getMessage());
        }
    }

    /**
     * Deletes every header with flagEstado 7, of either marker. Their TRDestino rows are left in
     * place.
     */
    public void fnEliminarOferta() {
        Log.v(getClass().getSimpleName(), "fnEliminarOferta");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM  TROferta where flagEstado = ");
            sql.append(7);
            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + ex.getMessage());
        }
    }

    /**
     * Counts rows of the given type. statusNotification is not part of the filter, so read and
     * unread rows both count. A Count query yields one row even when nothing matches, giving 0.
     */
    public int fnGetCountNoReadNotificationForType(int typeNotification) {
        Log.i(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType :" + typeNotification);
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Count(idNotification)");
        sql.append(" from TRNotification ");
        sql.append(" where typeNotification = ");
        sql.append(typeNotification);
        Log.v(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType sql: " + sql.toString());
        // A one-element array lets the anonymous listener pass a value back, since captured locals
        // must be effectively final.
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Returns estado from the TRConductor row with the lowest idConductor, or an empty string when
     * the table is empty or the query throws.
     */
    public String fnGetEstadoConductor() {
        Log.i(DaoMaestros.class.getSimpleName(), "fnGetEstadoConductor");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" estado ");
        sql.append(" from TRConductor ");
        sql.append(" Order by idConductor ASC Limit 1 ");
        setObject(null);
        try {
            getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    BeanConductor beanConductor = new BeanConductor();
                    beanConductor.setEstado(cursor.getString(0));
                    setObject(beanConductor);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        BeanConductor beanConductor = (BeanConductor) getObject();
        if (beanConductor == null) {
            return "";
        } else {
            return beanConductor.getEstado();
        }
    }

    /**
     * Inserts one destination row of 20 columns. Text fields pass through UtilText.cleanString and
     * then sqlText; numeroContacto gets only sqlText. numeroDestino must already be set on the
     * bean. subGuardarServicioUOferta numbers destinations 1, 2, 3 and so on before calling this.
     */
    public boolean fnGrabarDestino(BeanDestino beanDestino) {
        try {
            // setDefaults runs on the caller's bean in place, before any getter is read below.
            beanDestino.setDefaults();
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRDestino ( ");
            sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino,");
            sql.append(" idServicio, origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada,referencia,pasajero,numeroContacto,msjConductor, instruccion, numeroDestino");
            sql.append(" ) VALUES ( ");
            sql.append(beanDestino.getDestinoLat());
            sql.append(",");
            sql.append(beanDestino.getDestinoLong());
            sql.append(",'");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getDirDestino())));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getDirDestinoNumero())));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getDirOrigen())));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getDirOrigenNumero())));
            sql.append("',");
            sql.append(beanDestino.getIdDestino());
            sql.append(",");
            sql.append(beanDestino.getIdServicio());
            sql.append(",");
            sql.append(beanDestino.getOrigenLat());
            sql.append(",");
            sql.append(beanDestino.getOrigenLong());
            sql.append(",");
            sql.append(beanDestino.getTarifa());
            sql.append(",");
            sql.append(beanDestino.getZonaDestino());
            sql.append(",");
            sql.append(beanDestino.getZonaOrigen());
            sql.append(",");
            sql.append(beanDestino.getFlagProcesada());
            sql.append(",'");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getReferencia())));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getPasajero())));
            sql.append("','");
            sql.append(sqlText(beanDestino.getNumeroContacto()));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getMsjConductor())));
            sql.append("','");
            sql.append(sqlText(UtilText.cleanString(beanDestino.getInstruccion())));
            sql.append("',");
            sql.append(beanDestino.getNumeroDestino());
            sql.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarDestino 2>: " + sql.toString());
            return executeSQLQuery(sql.toString());

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarDestino>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Builds one INSERT per bean and runs them as a single batch. An empty list produces an empty
     * batch. Nothing is deleted first; fnBorrarDatosBD is what empties GRMaestro.
     */
    public boolean fnGrabarGrMaestro(List<BeanMaestro> lstMaestros) {
        try {
            List<String> sql = new ArrayList<String>();
            for (BeanMaestro bean : lstMaestros) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO GRMaestro ");
                query.append("(COD_TABLA, COD_ID, DESCRIPCION, VALUE, URL) VALUES ('");
                query.append(sqlText(bean.getCodTabla()));
                query.append("',");
                query.append(bean.getId());
                query.append(",'");
                query.append(sqlText(bean.getDescription()));
                query.append("','");
                query.append(sqlText(bean.getValue()));
                query.append("','");
                query.append(sqlText(bean.getUrl()));
                query.append("')");
                sql.add(query.toString());
            }
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarGrMaestro>: " + sql.toString());
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL<fnGrabarGrMaestro>" + e.getMessage());
        }
        return false;
    }

    /**
     * Inserts one TRMensajes row with the bean's own idMensaje and returns the executeSQLQuery
     * result.
     */
    public boolean fnGrabarMensajeEntrante(BeanMensajeEntrante beanMensajeEntrante) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRMensajes ");
            sql.append("( idMensaje, tipoMensaje, cuerpoMensaje, fechaHora) VALUES (");
            sql.append(beanMensajeEntrante.getIdMensaje());
            sql.append(",");
            sql.append(beanMensajeEntrante.getTipoMensaje());
            sql.append(",'");
            sql.append(sqlText(beanMensajeEntrante.getCuerpoMensaje()));
            sql.append("','");
            sql.append(sqlText(beanMensajeEntrante.getFechaHora()));
            sql.append("')");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarMensajeEntrante>: " + sql.toString());
            return executeSQLQuery(sql.toString());

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMensajeEntrante>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Adds one INSERT per reason and runs them as one batch. TRMotivoCancelacion is emptied by
     * fnBorrarDatosBD or fnBorrarDatosWithConductorBD, not here.
     */
    public boolean fnGrabarMotivoCancelacion(List<BeanMotivoCancelacion> lstMotivoCancelacion) {
        try {
            List<String> sql = new ArrayList<String>();
            for (BeanMotivoCancelacion bean : lstMotivoCancelacion) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRMotivoCancelacion (idMotivoCancel, descripcion) VALUES (");
                query.append(bean.getIdMotivoCancel());
                query.append(",'");
                query.append(sqlText(bean.getDescripcion()));
                query.append("')");
                sql.add(query.toString());
            }
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMotivoCancelacion>: " + e.getMessage());
        }
        return false;
    }

    /**
     * Same batch pattern for TRParametro. The fnObtnerParametro helpers later look rows up by
     * nombreParametro, so this table is where their values come from.
     */
    public boolean fnGrabarParametro(List<BeanParametro> beanParametroList) {
        try {
            List<String> sql = new ArrayList<String>();
            for (BeanParametro bean : beanParametroList) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRParametro (idParametro, nombreParametro,valorParametro) VALUES (");
                query.append(bean.getIdParametro());
                query.append(",'");
                query.append(sqlText(bean.getNombreParametro()));
                query.append("','");
                query.append(sqlText(bean.getValorParametro()));
                query.append("')");
                sql.add(query.toString());
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarParametro>: " + query.toString());
            }
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarParametro>: " + e.getMessage());
        }
        return false;
    }

    /**
     * Inserts a full header of 49 columns, in the same order fnAllServicio_ex1 reads them back.
     * fnActualizarServicioUOferta handles the case where the row already exists;
     * subGuardarServicioUOferta chooses between the two.
     */
    public boolean fnGrabarServicioUOferta(BeanServicioOferta beanServicioOferta) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TROferta ( ");
            sql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
            sql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
            sql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
            sql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente, centroCostoCodigo, refDestino, ruc, razonSocial, numeroContacto, ");
            sql.append(" clienteCargo, modoreserva, edadAsiento, currencySymbol ,formaCalculo, tiempoEspera, tarifaPlana, observacionInterna, pausarServicio, promociones, ");
            sql.append(" anticipadoAlMomento ");
            sql.append(" ) VALUES (");
            sql.append(beanServicioOferta.getIdServicio());
            sql.append(",");
            sql.append(beanServicioOferta.getIdCliente());
            sql.append(",");
            sql.append(beanServicioOferta.getIdEmpresa());
            sql.append(",");
            sql.append(beanServicioOferta.getIdTipoPago());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getDirDestino())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getDirOrigen())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero())));
            sql.append("',");
            sql.append(beanServicioOferta.getTipoServicio());
            sql.append(",");
            sql.append(beanServicioOferta.getOrigenLatitud());
            sql.append(",");
            sql.append(beanServicioOferta.getOrigenLongitud());
            sql.append(",");
            sql.append(beanServicioOferta.getDestinoLatitud());
            sql.append(",");
            sql.append(beanServicioOferta.getDestinoLongitud());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getReferencia())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getCelular())));
            sql.append("',");
            sql.append(beanServicioOferta.getTotalServicio());
            sql.append(",");
            sql.append(beanServicioOferta.getFlagEstado());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getServicioUOferta())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getNombreCompleto())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getTipoCliente())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getNomEmpresa())));
            sql.append("',");
            sql.append(beanServicioOferta.getDistancia());
            sql.append(",");
            sql.append(beanServicioOferta.getTiempo());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getDtfechaServicio())));
            sql.append("',");
            sql.append(beanServicioOferta.getMonto());
            sql.append(",");
            sql.append(beanServicioOferta.getIdDestino());
            sql.append(",");
            sql.append(beanServicioOferta.getMultidestino());
            sql.append(",");
            sql.append(beanServicioOferta.getAnticipada());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getNumeroVuelo())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getProcedencia())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getLineaAerea())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getPasajero())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getObsCliente())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getRefDestino())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getRuc())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getRazonSocial())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getNumeroContacto())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getClienteCargo())));
            sql.append("',");
            sql.append(beanServicioOferta.getModoReserva());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getEdadAsiento())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getCurrencySymbol())));
            sql.append("','");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getFormaCalculo())));
            sql.append("',");
            // AlertaEsperaCliente is stored in the tiempoEspera column, and fnAllServicio_ex1
            // reads it back into the same bean field.
            sql.append(beanServicioOferta.getAlertaEsperaCliente());
            sql.append(",");
            sql.append(beanServicioOferta.getFlagTarifaPlana());
            sql.append(",'");
            sql.append(sqlText(Util.nullToBlack(beanServicioOferta.getObservacionInterna())));
            sql.append("',");
            // Booleans go in as 1 or 0, matching the == 1 checks in fnAllServicio_ex1.
            sql.append((beanServicioOferta.isFlagPausarServicio() ? "1" : "0"));
            sql.append(",");
            sql.append(beanServicioOferta.getPromociones());
            sql.append(",");
            sql.append((beanServicioOferta.isAnticipadoAlMomento()) ? "1" : "0");
            sql.append(")");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarServicioUOferta>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ec) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarServicioUOferta>: " + ec.getMessage());
        }
        return false;
    }

    public boolean fnGrabarTipoPago(List<BeanTipoPago> beanTipoPagoList) {
        Log.d(getClass().getSimpleName(), "fnGrabarTipoPago");
        try {
            List<String> sql = new ArrayList<String>();
            for (BeanTipoPago bean : beanTipoPagoList) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (");
                query.append(bean.getIdTipoPago());
                query.append(",'");
                query.append(sqlText(bean.getDescripcion()));
                query.append("')");
                sql.add(query.toString());
            }
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarTipoPago>: " + e.getMessage());
        }

        return false;
    }

    public boolean fnGrabarTipoServicio(List<BeanTipoServicio> beanTipoServicioList) {
        try {
            List<String> sql = new ArrayList<String>();
            for (BeanTipoServicio bean : beanTipoServicioList) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRTipoServicio (idTipoServicio, descripcion) VALUES (");
                query.append(bean.getIdTipoServicio());
                query.append(",'");
                query.append(sqlText(bean.getDescripcion()));
                query.append("')");
                sql.add(query.toString());
            }
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarTipoServicio>: " + e.getMessage());
        }
        return false;
    }

    /**
     * Inserts one tracking point. fnSelPendientesTracking reads the newest point by rowid, and
     * fnDelTracking trims the table to ten rows. The executeSQLQuery result is not used, and the
     * method returns false on every path.
     */
    public boolean fnGrabarTracking(BeanTracking beanTracking) {
        Log.i(getClass().getSimpleName(), "fnGrabarTracking");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRTracking ");
            sql.append("(id, idConductor, idServicio, latitud, longitud, dtfecha, fechaMovil, senial, bateria, estadoConductor,mockup,velocidad) ");
            sql.append(" VALUES (");
            // The id is the current time in milliseconds, so two inserts in the same millisecond
            // get the same id.
            sql.append(System.currentTimeMillis());
            sql.append(",");
            sql.append("'");
            sql.append(sqlText(beanTracking.getIdConductor()));
            sql.append("',");
            sql.append(beanTracking.getIdServicio());
            sql.append(",");
            sql.append("'");
            // Latitude and longitude are written as quoted text. fnSelPendientesTracking parses
            // them back with Double.parseDouble.
            sql.append(beanTracking.getLatitud());
            sql.append("',");
            sql.append("'");
            sql.append(beanTracking.getLongitud());
            sql.append("',");
            sql.append("'");
            sql.append(sqlText(beanTracking.getDtfecha()));
            sql.append("',");
            sql.append("'");
            // fechaMovil is not taken from the bean. It comes from DateUtils.fnGetFechaHoraActual
            // with the pattern dd/MM/yyyy.
            sql.append(DateUtils.fnGetFechaHoraActual("dd/MM/yyyy"));
            sql.append("'");
            sql.append(",");
            sql.append(beanTracking.getSenial());
            sql.append(",");
            sql.append("'");
            sql.append(sqlText(beanTracking.getBateria()));
            sql.append("',");
            sql.append(beanTracking.getEstadoConductor());
            sql.append(",");
            sql.append(beanTracking.isMockup() ? "1" : "0");
            sql.append(",");
            sql.append("'" + sqlText(beanTracking.getVelocidad()) + "'");
            sql.append(")");
            executeSQLQuery(sql.toString());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarTracking>: " + e.getMessage());
        }
        return false;
    }

    /**
     * Revisa si existe una notificación pendiente de leer, de prioridad de Tipo de Solo Servicio
     */
    public boolean fnIfExistNotifPriorityService() {
        // Counts unread rows (statusNotification 0) of type 2 or 4 and answers whether there is at
        // least one.
        Log.i("DaoMaestros", "fnIfExistNotifPriorityService Notificaciones no leidas con prioridad de solo servicio");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Count(idNotification)");
        // The parentheses around the OR are needed because AND binds tighter. Without them, every
        // type 2 row would match whatever its status.
        sql.append(" from TRNotification where ( typeNotification = ");
        sql.append(2);
        sql.append(" or typeNotification = ");
        sql.append(4);
        sql.append(" ) and statusNotification = ");
        sql.append(0);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0] > 0;
    }

    /**
     * Counts rows with this marker and id whose flagEstado is not 7. subGuardarServicioUOferta
     * uses it in its 'O' branch to choose between update and insert.
     */
    public int fnIfExistServicioUOferta(String servicioUOferta, int idServicio) {
        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTE");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Count(idServicio)");
        sql.append(" from TROferta where servicioUOferta = '");
        sql.append(sqlText(servicioUOferta));
        sql.append("' and flagEstado != ");
        sql.append(7);
        sql.append(" and idServicio = ");
        sql.append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Like fnIfExistServicioUOferta but without the marker, so 'S' and 'O' rows both count. In the
     * 'S' branch of subGuardarServicioUOferta it runs right after every 'S' row is deleted, so a
     * nonzero result there means an 'O' row for the same id.
     */
    public int fnIfExistServicioUOferta2(int idServicio) {
        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTe");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Count(idServicio)");
        sql.append(" from TROferta where ");
        sql.append(" flagEstado != ");
        sql.append(7);
        sql.append(" and idServicio = ");
        sql.append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Reads estado from the lowest-id conductor. If a row exists and estado is null, it sets
     * estado to inicioJornada through fnUpdEstadoConductor, which writes every conductor row. With
     * no conductor row, nothing changes.
     */
    @Deprecated
    public void fnInitEstadoConductor() {
        Log.i(DaoMaestros.class.getSimpleName(), "fnInitEstadoConductor");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" estado ");
        sql.append(" from TRConductor ");
        sql.append(" Order by idConductor ASC Limit 1 ");
        setObject(null);
        try {
            getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) {
                    BeanConductor beanConductor = new BeanConductor();
                    beanConductor.setEstado(cursor.getString(0));
                    setObject(beanConductor);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        BeanConductor beanConductor = (BeanConductor) getObject();
        if (beanConductor != null) {
            if (beanConductor.getEstado() == null) {
                fnUpdEstadoConductor("inicioJornada");
            }
        }
    }

    /**
     * Devuelve el nombre del tipo de Pago
     */
    public String fnNameTipoPago(int idTipoPago) {
        // Returns descripcion for the payment type, or an empty string when no row matches. If
        // several rows match, each overwrites the slot and the last one delivered wins.
        Log.d(getClass().getSimpleName(), "fnNameTipoPago.idTipoPago[" + idTipoPago + "]");
        setObject(null);

        getSQLQuery(" SELECT descripcion "
                + " FROM TRTipoPago"
                + " WHERE idTipoPago =" + idTipoPago, new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                setObject(cursor.getString(0));
            }
        });

        Object object = getObject();
        return (object == null) ? "" : (String) object;
    }

    /**
     * Devuelve el nombre del tipo de Servicio
     */
    public String fnNameTipoServicio(int idTipoServicio) {
        // Same lookup as fnNameTipoPago against TRTipoServicio: descripcion for the id, or an
        // empty string when nothing matches.
        Log.d(getClass().getSimpleName(), "fnNameTipoPago.idTipoServicio[" + idTipoServicio + "]");
        setObject(null);

        getSQLQuery(" SELECT descripcion "
                + " FROM TRTipoServicio"
                + " WHERE idTipoServicio =" + idTipoServicio, new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                setObject(cursor.getString(0));
            }
        });

        Object object = getObject();
        return (object == null) ? "" : (String) object;
    }

    /**
     * Counts the TRDestino rows stored for the service, processed or not; the Count row makes 0
     * the result when none exist.
     */
    public int fnObtenerCantidadDestino(int idServicio) {
        Log.i("DaoMaestros", " fnObtenerCantidadDestino");
        final StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Count(idDestino)");
        sql.append(" from TRDestino where idServicio = ");
        sql.append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Devuelve la dirección del destino con el número de destino dado dentro del servicio
     */
    public String fnObtenerDestinoFromNumeroDestino(int numeroDestino, int idServicio) {
        // Looks a destination up by its position number within the service. numeroDestino is
        // assigned 1, 2, 3 and so on by subGuardarServicioUOferta, so 1 gives the first
        // destination in sorted order.
        Log.i("DaoMaestros", " fnObtenerDestinoFromNumeroDestino");
        final StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" dirDestino ");
        sql.append(" from TRDestino where numeroDestino = ");
        sql.append(numeroDestino);
        sql.append(" and idServicio = ");
        sql.append(idServicio);
        // Starts as an empty string, which is what the caller gets when no destination has that
        // number.
        final String[] stringFinal = new String[]{""};
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                stringFinal[0] = cursor.getString(0);
            }
        });
        return stringFinal[0];
    }

    /**
     * Returns every destination of the service, processed or not. There is no ORDER BY, so rows
     * come in the order SQLite yields, not by numeroDestino. Columns not selected (pasajero,
     * numeroContacto, msjConductor, instruccion, numeroDestino) keep what setDefaults leaves on
     * each new bean.
     */
    public List<BeanDestino> fnObtenerDestinos(int idServicio) {
        Log.i("DaoMaestros", "fnObtenerDestinos");
        lstDestinoX = new ArrayList<BeanDestino>();
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        sql.append(" from TRDestino ");
        sql.append(" wHERE idServicio = ");
        sql.append(idServicio);
        sql.append(" ");
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinos>: " + sql.toString());
        getSQLQuery(sql.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        BeanDestino beanDestino = new BeanDestino();
                        beanDestino.setDefaults();
                        beanDestino.setDestinoLat(cursor.getDouble(0));
                        beanDestino.setDestinoLong(cursor.getDouble(1));
                        beanDestino.setDirDestino(cursor.getString(2));
                        beanDestino.setDirDestinoNumero(cursor.getString(3));
                        beanDestino.setDirOrigen(cursor.getString(4));
                        beanDestino.setDirOrigenNumero(cursor.getString(5));
                        beanDestino.setIdDestino(cursor.getInt(6));
                        beanDestino.setIdServicio(cursor.getInt(7));
                        beanDestino.setOrigenLat(cursor.getDouble(8));
                        beanDestino.setOrigenLong(cursor.getDouble(9));
                        beanDestino.setTarifa(cursor.getDouble(10));
                        beanDestino.setZonaDestino(cursor.getInt(11));
                        beanDestino.setZonaOrigen(cursor.getInt(12));
                        beanDestino.setFlagProcesada(cursor.getInt(13));
                        beanDestino.setReferencia(cursor.getString(14));
                        lstDestinoX.add(beanDestino);
                    }
                }
        );
        return lstDestinoX;
    }

    /**
     * Returns DESCRIPCION, VALUE and COD_ID for every GRMaestro row of the table code; URL is not
     * read. An exception while querying is logged and yields a new empty list.
     */
    public ArrayList<BeanMaestro> fnObtenerMaestros(final String codTabla) {
        Log.d(getClass().getSimpleName(), "fnObtenerMaestros -> " + codTabla);
        try {
            final String where = " where COD_TABLA='" + sqlText(codTabla) + "'";
            final ArrayList<BeanMaestro> lstRetorno = new ArrayList<BeanMaestro>();
            getSQLQuery(" Select DESCRIPCION, VALUE, COD_ID from GRMaestro" + where, new RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) {
                    BeanMaestro beanMaestro = new BeanMaestro();
                    beanMaestro.setDescription(cursor.getString(0));
                    beanMaestro.setValue(cursor.getString(1));
                    beanMaestro.setId(cursor.getInt(2));
                    lstRetorno.add(beanMaestro);
                }
            });
            return lstRetorno;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerMaestros>: " + e.getMessage());
        }
        return new ArrayList<BeanMaestro>();
    }

    /**
     * Returns the numeroDestino of one destination in the service, or 0 when none matches, because
     * the array starts at 0.
     */
    public int fnObtenerNumeroDestino(int idDestino, int idServicio) {
        Log.i("DaoMaestros", " fnObtenerNumeroDestino");
        final StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" numeroDestino ");
        sql.append(" from TRDestino where idDestino = ");
        sql.append(idDestino);
        sql.append(" and idServicio = ");
        sql.append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Returns the highest destination number for the service. Example: destinations numbered 1, 2
     * and 3 give 3. Max returns one row even for a service without destinations, and then its
     * value is NULL rather than a number.
     */
    public int fnObtenerUltimoNumeroDestino(int idServicio) {
        Log.i("DaoMaestros", " fnObtenerUltimoNumeroDestino");
        final StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" Max(numeroDestino)");
        sql.append(" from TRDestino where idServicio = ");
        sql.append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
        final int[] cant = new int[1];
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                cant[0] = cursor.getInt(0);
            }
        });
        return cant[0];
    }

    /**
     * Devuelve el valor del parametro String
     * segun el nombre de parametro dado
     */
    public String fnObtenerUrlTerminos(String nombreParametro) {
        // Runs the same TRParametro lookup as fnObtnerParametroString and returns valorParametro
        // for the name, or an empty string when no row exists or the query throws.
        Log.i(getClass().getSimpleName(), "fnObtnerParametroString");
        setObject(null);
        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" Select valorParametro");
            sql.append(" From TRParametro");
            sql.append(" Where nombreParametro = '" + sqlText(nombreParametro) + "'");

            Log.i(getClass().getSimpleName(), "QUERY:[" + sql.toString() + "]");
            getSQLQuery(sql.toString(), new RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    setObject(cursor.getString(0));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (getObject() == null) ? "" : (String) getObject();
    }

    /**
     * Devuelve el boolean del parametro
     */
    public boolean fnObtnerParametroBoolean(String nombreParametro) {
        // True only when the stored text is exactly 1. Values such as true, 01 or " 1" give false,
        // and so does a missing row. A NULL value makes equals throw inside the listener, and
        // response stays false in that case too.
        boolean response = false;
        try {
            final String where = " Where nombreParametro = '" + sqlText(nombreParametro) + "'";

            // Preset to false so that the no-row case is read as false without a special branch.
            setObject(false);
            getSQLQuery(" Select valorParametro From TRParametro" + where, new RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    setObject(cursor.getString(0).equals("1"));
                }
            });
            if (getObject() != null) {
                if ((boolean) getObject()) {
                    response = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Devuelve el valor de Parametro
     */
    public int fnObtnerParametroInt(String nombreParametro, int valorPorDefecto) {
        // Returns valorParametro parsed as an int, or valorPorDefecto. Example: "30" gives 30. A
        // missing row gives the default. Non-numeric text such as "abc" throws before setObject
        // runs, so the preset default is what comes back.
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloContador");

        StringBuilder sql = new StringBuilder();

        sql.append(" Select valorParametro");
        sql.append(" From TRParametro");
        sql.append(" Where nombreParametro = '" + sqlText(nombreParametro) + "'");

        // Preloading the slot with the default is what makes the no-row and parse-failure cases
        // return valorPorDefecto.
        setObject(valorPorDefecto);
        try {
            getSQLQuery(sql.toString(), new RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    setObject(Integer.parseInt(cursor.getString(0)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The slot holds an Integer here; the cast unboxes it to int.
        return (getObject() != null) ? (int) getObject() : valorPorDefecto;
    }

    /**
     * Devuelve el valor del parametro String
     * segun el nombre de parametro dado
     */
    public String fnObtnerParametroString(String nombreParametro) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroString");
        setObject(null);
        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" Select valorParametro");
            sql.append(" From TRParametro");
            sql.append(" Where nombreParametro = '" + sqlText(nombreParametro) + "'");

            Log.i(getClass().getSimpleName(), "QUERY:[" + sql.toString() + "]");
            getSQLQuery(sql.toString(), new RowListener() {
                @Override
                public void setRow(long id, Cursor cursor) throws Exception {
                    setObject(cursor.getString(0));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (getObject() == null) ? "" : (String) getObject();
    }

    /**
     * Inserts a notification with the caller's idNotification, type and status. The select helpers
     * below order by that id, so a higher id is treated as newer.
     */
    public boolean fnSaveNotification(BeanNotificationSqllite beanNotificationSqllite) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRNotification ( ");
            sql.append(" idNotification,");
            sql.append(" bodyNotification,");
            sql.append(" typeNotification,");
            sql.append(" statusNotification");
            sql.append(" ) VALUES (");
            sql.append(beanNotificationSqllite.getIdNotification());
            sql.append(",'");
            sql.append(sqlText(beanNotificationSqllite.getBodyNotification()));
            sql.append("',");
            sql.append(beanNotificationSqllite.getTypeNotification());
            sql.append(",");
            sql.append(beanNotificationSqllite.getStatusNotification());
            sql.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarProperties>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarProperties>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns a list holding at most one bean: the newest tracking row by rowid. The list is empty
     * when the table is empty. Each bean also gets the push topic, client code and OneSignal id,
     * so a caller can send it without further lookups.
     */
    public List<BeanTracking> fnSelPendientesTracking() {
        Log.i(getClass().getSimpleName(), "fnSelPendientesTracking");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select idConductor, idServicio, latitud, longitud, dtfecha, senial, bateria, mockup ,estadoConductor,velocidad");
        sql.append(" from TRTracking order by rowid desc limit 1");
        final List<BeanTracking> lstBeanTraking = new ArrayList<BeanTracking>();
        // These three values are looked up once, before the query, and shared by the row copied
        // below.
        final String imeiTopic = UtilitarioPush.fnNumIMEITopicPush(context);
        final String clienteNXV = Util.fnGetCodNexusClientProperties(context);
        final String onesignalID = UtilOneSignal.fnOneSignalID();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanTracking beanTracking = new BeanTracking();
                beanTracking.setIdConductor(cursor.getString(0));
                beanTracking.setIdServicio(cursor.getInt(1));
                // Latitude and longitude were stored as text by fnGrabarTracking. Text that is not
                // a number makes parseDouble throw inside the listener.
                beanTracking.setLatitud(Double.parseDouble(cursor.getString(2)));
                beanTracking.setLongitud(Double.parseDouble(cursor.getString(3)));
                beanTracking.setDtfecha(cursor.getString(4));
                beanTracking.setSenial(cursor.getInt(5));
                beanTracking.setBateria(cursor.getString(6));
                beanTracking.setMockup((cursor.getInt(7) == 1));
                beanTracking.setEstadoConductor(cursor.getInt(8));
                beanTracking.setVelocidad(cursor.getString(9));
                beanTracking.cliente = clienteNXV;
                beanTracking.imei = imeiTopic;
                beanTracking.setOnesignalID(onesignalID);
                lstBeanTraking.add(beanTracking);
            }
        });
        return lstBeanTraking;
    }

    /**
     * Returns the unread notification of the given type with the highest idNotification, or null
     * when none exists. It declares Exception, so callers must handle or pass it on.
     */
    public BeanNotificationSqllite fnSelectNoReadLastNotificationForType(int typeNotification) throws Exception {
        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idNotification,");
        sql.append(" bodyNotification,");
        sql.append(" typeNotification,");
        sql.append(" statusNotification");
        sql.append(" from TRNotification where statusNotification = ");
        sql.append(0);
        sql.append(" and typeNotification = ");
        sql.append(typeNotification);
        sql.append(" order by idNotification desc");
        sql.append(" Limit 1");
        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType SQL : " + sql.toString());
        setObject(null);
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                beanNotificationSqllite.setIdNotification(cursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(cursor.getString(1));
                beanNotificationSqllite.setTypeNotification(cursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(cursor.getInt(3));
                setObject(beanNotificationSqllite);
            }
        });
        if (getObject() != null) {
            return (BeanNotificationSqllite) getObject();
        } else {
            return null;
        }
    }

    /**
     * Returns every unread notification, of any type, highest idNotification first.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotification() {
        Log.i("DaoMaestros", "fnSelectNoReadNotification");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idNotification,");
        sql.append(" bodyNotification,");
        sql.append(" typeNotification,");
        sql.append(" statusNotification");
        sql.append(" from TRNotification where statusNotification = ");
        sql.append(0);
        sql.append(" Order by idNotification desc");
        final List<BeanNotificationSqllite> lstBeanNotifications = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                beanNotificationSqllite.setIdNotification(cursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(cursor.getString(1));
                beanNotificationSqllite.setTypeNotification(cursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(cursor.getInt(3));
                lstBeanNotifications.add(beanNotificationSqllite);
            }
        });
        return lstBeanNotifications;
    }

    /**
     * Returns the newest unread notification of type 2 or 4. When none exists, it returns a new
     * BeanNotificationSqllite whose setters were never called, never null. Callers must therefore
     * check the bean's fields rather than test for null.
     */
    public BeanNotificationSqllite fnSelectNoReadNotificationService() {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationService");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" idNotification,");
        sql.append(" bodyNotification,");
        sql.append(" typeNotification,");
        sql.append(" statusNotification");
        sql.append(" from TRNotification where statusNotification = ");
        sql.append(0);
        sql.append(" and ( typeNotification = ");
        sql.append(2);
        sql.append(" or typeNotification = ");
        sql.append(4);
        sql.append(" )");
        sql.append(" order by idNotification desc");
        sql.append(" Limit 1");
        Log.i("DaoMaestros", "fnSelectNoReadNotificationService SQL : " + sql.toString());
        final BeanNotificationSqllite bean = new BeanNotificationSqllite();
        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(long id, Cursor cursor) throws Exception {
                bean.setIdNotification(cursor.getInt(0));
                bean.setBodyNotification(cursor.getString(1));
                bean.setTypeNotification(cursor.getInt(2));
                bean.setStatusNotification(cursor.getInt(3));
            }
        });
        return bean;
    }

    /**
     * Returns unread type 2 or 4 notifications with an id above the given one, newest first.
     * Example: unread ids 3, 5 and 8 with argument 5 give [8].
     * fnSelectNoReadNotificationServiceBefore gives [3] for the same data.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceAfter(final int idNotification) {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + idNotification);
        final List<BeanNotificationSqllite> lstBeanNotifications = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(" Select  idNotification, bodyNotification, typeNotification, statusNotification" +
                        " from TRNotification where statusNotification = 0 and ( typeNotification = " +
                        2 + " or typeNotification = " +
                        4 + " ) and idNotification > " + idNotification +
                        " Order by idNotification desc"
                , new RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                        beanNotificationSqllite.setIdNotification(cursor.getInt(0));
                        beanNotificationSqllite.setBodyNotification(cursor.getString(1));
                        beanNotificationSqllite.setTypeNotification(cursor.getInt(2));
                        beanNotificationSqllite.setStatusNotification(cursor.getInt(3));
                        lstBeanNotifications.add(beanNotificationSqllite);
                    }
                }
        );
        return lstBeanNotifications;
    }

    /**
     * Mirror of fnSelectNoReadNotificationServiceAfter using a strict less-than, so the given id
     * itself is never included.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceBefore(final int idNotification) {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + idNotification);
        final List<BeanNotificationSqllite> lstBeanNotifications = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(" Select  idNotification, bodyNotification, typeNotification, statusNotification" +
                        " from TRNotification where statusNotification = 0 and ( typeNotification = " +
                        2 + " or typeNotification = " +
                        4 + " ) and idNotification < " + idNotification +
                        " Order by idNotification desc"
                , new RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                        beanNotificationSqllite.setIdNotification(cursor.getInt(0));
                        beanNotificationSqllite.setBodyNotification(cursor.getString(1));
                        beanNotificationSqllite.setTypeNotification(cursor.getInt(2));
                        beanNotificationSqllite.setStatusNotification(cursor.getInt(3));
                        lstBeanNotifications.add(beanNotificationSqllite);
                    }
                }
        );
        return lstBeanNotifications;
    }

    /**
     * Sets flagEstado to 7 on every TROferta row. From then on the rows are hidden from
     * fnAllOfertas, fnAllServicio_ex1 and the existence counts, and fnEliminarOferta deletes them.
     */
    public void fnTerminarAllServicios() {
        Log.v(getClass().getSimpleName(), "fnTerminarAllServicios");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set flagEstado = " + 7);
            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + ex.getMessage());
        }
    }

    /**
     * Writes the text into estado on every TRConductor row, since there is no WHERE clause. It
     * returns the executeSQLQuery result.
     */
    public boolean fnUpdEstadoConductor(String flagEstado) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET estado = '");
            sql.append(sqlText(flagEstado));
            sql.append("'");
            Log.i(DaoMaestros.class.getSimpleName(), "SQL <fnUpdEstadoConductor>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(DaoMaestros.class.getSimpleName(), "Error SQL <fnUpdEstadoConductor>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Stores the service id in idServicioEnCurso on every conductor row. subGuardarServicioUOferta
     * calls this in both paths of its 'S' branch.
     */
    public boolean fnUpdIdSerEnCursoConductor(int idServicio) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET idServicioEnCurso = ");
            sql.append(idServicio);
            Log.i(DaoMaestros.class.getSimpleName(), "SQL <fnUpdIdSerEnCursoConductor>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(DaoMaestros.class.getSimpleName(), "Error SQL <fnActualizarIdServicio>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Updates only statusNotification, matched by idNotification. Writing a nonzero status takes
     * the row out of every statusNotification = 0 query above.
     */
    public boolean fnUpdateNotificationStatus(BeanNotificationSqllite beanNotificationSqllite) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TRNotification SET ");
            sql.append("statusNotification = ");
            sql.append(beanNotificationSqllite.getStatusNotification());
            sql.append(" where idNotification =");
            sql.append(beanNotificationSqllite.getIdNotification());

            Log.i(getClass().getSimpleName(), "SQL <fnUpdateNotificationStatus>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdateNotificationStatus>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Writes 1 or 0 to the flag on every conductor row. SQLite column names are case-insensitive,
     * so useServerBackUp in the else branch refers to the same column.
     */
    public boolean fnUpdateUseServerBackUp(boolean useServerBackup) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" UPDATE TRConductor SET ");

            if (useServerBackup)
                sql.append(" useServerBackup = " + 1);
            else sql.append(" useServerBackUp = " + 0);
            Log.i(getClass().getSimpleName(), "SQL <fnUpdateUseServerBackUp>: " + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdateUseServerBackUp>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Logs and returns an empty string without querying. No method in this class reads the company
     * column back.
     */
    public String fnVerCompanyConductor() {
        Log.i(DaoMaestros.class.getSimpleName(), "fnVerCompanyConductor");
        return "";
    }

    /**
     * Returns the destination with this id only while its flagProcesada is 0, including
     * msjConductor, numeroContacto, pasajero and instruccion. The result is never null. For a
     * processed or unknown id it is a new BeanDestino that no setter has touched.
     */
    public BeanDestino fnVerDestino(int idDestino) {
        Log.i(DaoMaestros.class.getSimpleName(), "fnNextDestino");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia,msjConductor,numeroContacto, pasajero, instruccion");
        sql.append(" from TRDestino where flagProcesada = " + 0);
        sql.append(" and idDestino = " + idDestino);
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestino>: " + sql.toString());
        final BeanDestino beanDestino = new BeanDestino();
        getSQLQuery(sql.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        beanDestino.setDestinoLat(cursor.getDouble(0));
                        beanDestino.setDestinoLong(cursor.getDouble(1));
                        beanDestino.setDirDestino(cursor.getString(2));
                        beanDestino.setDirDestinoNumero(cursor.getString(3));
                        beanDestino.setDirOrigen(cursor.getString(4));
                        beanDestino.setDirOrigenNumero(cursor.getString(5));
                        beanDestino.setIdDestino(cursor.getInt(6));
                        beanDestino.setIdServicio(cursor.getInt(7));
                        beanDestino.setOrigenLat(cursor.getDouble(8));
                        beanDestino.setOrigenLong(cursor.getDouble(9));
                        beanDestino.setTarifa(cursor.getDouble(10));
                        beanDestino.setZonaDestino(cursor.getInt(11));
                        beanDestino.setZonaOrigen(cursor.getInt(12));
                        beanDestino.setFlagProcesada(cursor.getInt(13));
                        beanDestino.setReferencia(cursor.getString(14));
                        beanDestino.setMsjConductor(cursor.getString(15));
                        beanDestino.setNumeroContacto(cursor.getString(16));
                        beanDestino.setPasajero(cursor.getString(17));
                        beanDestino.setInstruccion(cursor.getString(18));
                    }
                }
        );
        return beanDestino;
    }

    /**
     * Devuelve el primer destino NO PROCESADO
     * de la lista de destinos del servicio
     */
    public BeanDestino fnVerDestinoSiguiente(int idServicio) {
        // Same selection as the first step of fnActualizarCabeceraServicio: the lowest unprocessed
        // idDestino of the service. It does not write the header. It returns a new, untouched bean
        // instead of null when every destination is processed.
        Log.i(DaoMaestros.class.getSimpleName(), "fnNextDestino");
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        sql.append(" from TRDestino where flagProcesada = " + 0);
        sql.append(" and idServicio = " + idServicio);
        sql.append(" Order by idDestino ASC Limit 1 ");
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinoSiguiente>: " + sql.toString());
        final BeanDestino beanDestino = new BeanDestino();
        getSQLQuery(sql.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        beanDestino.setDestinoLat(cursor.getDouble(0));
                        beanDestino.setDestinoLong(cursor.getDouble(1));
                        beanDestino.setDirDestino(cursor.getString(2));
                        beanDestino.setDirDestinoNumero(cursor.getString(3));
                        beanDestino.setDirOrigen(cursor.getString(4));
                        beanDestino.setDirOrigenNumero(cursor.getString(5));
                        beanDestino.setIdDestino(cursor.getInt(6));
                        beanDestino.setIdServicio(cursor.getInt(7));
                        beanDestino.setOrigenLat(cursor.getDouble(8));
                        beanDestino.setOrigenLong(cursor.getDouble(9));
                        beanDestino.setTarifa(cursor.getDouble(10));
                        beanDestino.setZonaDestino(cursor.getInt(11));
                        beanDestino.setZonaOrigen(cursor.getInt(12));
                        beanDestino.setFlagProcesada(cursor.getInt(13));
                        beanDestino.setReferencia(cursor.getString(14));
                    }
                }
        );
        return beanDestino;
    }

    /**
     * Same query and mapping as fnObtenerDestinos. It also replaces lstDestinoX, so the two
     * methods share that field.
     */
    public List<BeanDestino> fnVerDestinos(int idServicio) {
        Log.i("DaoMaestros", "fnVerDestinos");
        lstDestinoX = new ArrayList<BeanDestino>();
        StringBuilder sql = new StringBuilder();
        sql.append(" Select ");
        sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        sql.append(" from TRDestino ");
        sql.append(" wHERE idServicio = ");
        sql.append(idServicio);
        sql.append(" ");
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinos>: " + sql.toString());
        getSQLQuery(sql.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long id, Cursor cursor) throws Exception {
                        BeanDestino beanDestino = new BeanDestino();
                        beanDestino.setDefaults();
                        beanDestino.setDestinoLat(cursor.getDouble(0));
                        beanDestino.setDestinoLong(cursor.getDouble(1));
                        beanDestino.setDirDestino(cursor.getString(2));
                        beanDestino.setDirDestinoNumero(cursor.getString(3));
                        beanDestino.setDirOrigen(cursor.getString(4));
                        beanDestino.setDirOrigenNumero(cursor.getString(5));
                        beanDestino.setIdDestino(cursor.getInt(6));
                        beanDestino.setIdServicio(cursor.getInt(7));
                        beanDestino.setOrigenLat(cursor.getDouble(8));
                        beanDestino.setOrigenLong(cursor.getDouble(9));
                        beanDestino.setTarifa(cursor.getDouble(10));
                        beanDestino.setZonaDestino(cursor.getInt(11));
                        beanDestino.setZonaOrigen(cursor.getInt(12));
                        beanDestino.setFlagProcesada(cursor.getInt(13));
                        beanDestino.setReferencia(cursor.getString(14));
                        lstDestinoX.add(beanDestino);
                    }
                }
        );
        return lstDestinoX;
    }

    /**
     * True only when the lowest-id conductor row stores 1. An empty table or an exception gives
     * false.
     */
    public boolean fnVerUseServerBackup() {
        Log.i("DaoMaestros", "fnVeruseServerBackup");
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" Select ");
            sql.append(" useServerBackup");
            sql.append(" from TRConductor ");
            sql.append(" Order by idConductor ASC Limit 1 ");
            Log.i(getClass().getSimpleName(), "SQL <fnVeruseServerBackup" + sql.toString());
            final List<Integer> value = new ArrayList<>();
            getSQLQuery(sql.toString(),
                    new DAOGestor.RowListener() {
                        @Override
                        public void setRow(long id, Cursor cursor) throws Exception {
                            int valor = cursor.getInt(0);
                            value.add(valor);
                        }
                    }
            );
            // The Integer is unboxed for the comparison, so this compares numbers rather than
            // object identity.
            if (!value.isEmpty() && value.get(0) == 1) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sets monto on every TROferta row and leaves totalServicio as it was, unlike
     * fnActualizarTarifa, which sets both. The float is concatenated as Java prints it, so 12.5f
     * becomes 12.5.
     */
    public void guardarTarifaPactada(float monto) {
        Log.i(getClass().getSimpleName(), "guardarTarifaPactada");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set monto = " + monto);
            Log.i(getClass().getSimpleName(), "SQL <guardarTarifaPactada>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <guardarTarifaPactada>: " + ex.getMessage());
        }
    }

    /**
     * Saves a header and its destinations under marker 'S' or 'O' and returns the header write
     * result. The marker is stored exactly as passed, while every reader compares with uppercase
     * 'S' and 'O'. Callers therefore pass uppercase even though the checks below ignore case.
     * Results of individual destination inserts do not affect the returned value.
     */
    public boolean subGuardarServicioUOferta(BeanServicioOferta beanServicioOferta, String servicioUOferta) {
        // Runs before the try block, so a null destination list or null bean throws out of this
        // method instead of being logged and turned into false.
        List<BeanDestino> lstDestino = subOrderLsit(beanServicioOferta.getBeanDestinoList());
        try {
            Log.i(getClass().getSimpleName(), "JSON beanServicioOferta :" + BeanMapper.toJson(beanServicioOferta));
            int countOfertaServicio = 0;
            // The marker is set on the bean before any write, so both the insert and the update
            // store it.
            beanServicioOferta.setServicioUOferta(servicioUOferta);
            if (servicioUOferta.equalsIgnoreCase("S")) {
                // Drops every 'S' header and its destinations first. After this, only one 'S' row
                // can exist: the one this call writes.
                fnDeleteAllServicioWithDestiny();
                // Since every 'S' row is gone, a nonzero count here can only come from an 'O' row
                // with this id. The update path then rewrites that row, and its servicioUOferta
                // becomes 'S'.
                countOfertaServicio = fnIfExistServicioUOferta2(beanServicioOferta.getIdServicio());
                boolean actualizarServicioUOferta = false;
                if (countOfertaServicio > 0) {
                    Log.i(getClass().getSimpleName(), " ACTUALIZANDO SERVICIO ");
                    // The old destinations of this id are removed before re-insertion, so repeated
                    // saves do not duplicate TRDestino rows.
                    fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    int numeroDestino = 0;
                    for (BeanDestino beanDestino : lstDestino) {
                        beanDestino.setDefaults();
                        // Numbers start at 1 and follow the sorted order. Example: three
                        // destinations get numeroDestino 1, 2 and 3.
                        numeroDestino++;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO " + numeroDestino);
                        beanDestino.setNumeroDestino(numeroDestino);
                        fnGrabarDestino(beanDestino);
                    }
                    fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    actualizarServicioUOferta = fnActualizarServicioUOferta(beanServicioOferta);
                } else {
                    int numeroDestino = 0;
                    for (BeanDestino beanDestino : lstDestino) {
                        beanDestino.setDefaults();
                        numeroDestino++;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO UPD " + numeroDestino);
                        // Destinations below the header's idDestino are marked processed. Example:
                        // header idDestino 12 with destinations 11, 12 and 13 marks 11 processed
                        // and leaves 12 and 13 open, so fnVerDestinoSiguiente and
                        // fnActualizarCabeceraServicio continue at 12.
                        if (beanServicioOferta.getIdDestino() > beanDestino.getIdDestino()) {
                            beanDestino.setFlagProcesada(Configuracion.DESTINO_PROCESADO);
                        } else {
                            beanDestino.setFlagProcesada(Configuracion.DESTINO_NO_PROCESADO);
                        }
                        beanDestino.setNumeroDestino(numeroDestino);
                        fnGrabarDestino(beanDestino);
                    }
                    // The conductor row records this service as the one in progress before the
                    // header is inserted.
                    fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    actualizarServicioUOferta = fnGrabarServicioUOferta(beanServicioOferta);
                }
                return actualizarServicioUOferta;

            } else if (servicioUOferta.equalsIgnoreCase("O")) {
                // The in-progress id comes from the application's current conductor, not from
                // TRConductor. A null conductor would throw NullPointerException, which the catch
                // below turns into false.
                ApplicationClass app = ApplicationClass.getInstance();
                BeanConductor beanConductor = app.getCurrentConductor();

                // Una oferta del servicio que ya esta en curso no se guarda
                if (beanConductor.getIdServicioEnCurso() == beanServicioOferta.getIdServicio()) {
                    return false;
                }

                // Only an 'O' row with this id and flagEstado other than 7 counts. Otherwise a
                // fresh header is inserted.
                countOfertaServicio = fnIfExistServicioUOferta(servicioUOferta, beanServicioOferta.getIdServicio());
                if (countOfertaServicio > 0) {
                    // The destinations are replaced wholesale. Their flagProcesada comes from the
                    // bean as setDefaults leaves it, not from the comparison used in the 'S'
                    // insert path.
                    fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    int numeroDestino = 0;
                    for (BeanDestino beanDestino : lstDestino) {
                        beanDestino.setDefaults();
                        numeroDestino++;
                        beanDestino.setNumeroDestino(numeroDestino);
                        fnGrabarDestino(beanDestino);
                    }
                    return fnActualizarServicioUOferta(beanServicioOferta);
                } else {
                    int numeroDestino = 0;
                    for (BeanDestino beanDestino : lstDestino) {
                        beanDestino.setDefaults();
                        numeroDestino++;
                        beanDestino.setNumeroDestino(numeroDestino);
                        fnGrabarDestino(beanDestino);
                    }
                    return fnGrabarServicioUOferta(beanServicioOferta);
                }
            } else {
                // Any marker other than S or O is logged and nothing is written; the method then
                // returns false.
                Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
            }
        } catch (Exception ex) {
            // Exceptions from any step are logged, and the method returns false. Writes already
            // done by earlier steps, such as the deletes, are not undone here.
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + ex.getMessage());
        }
        return false;
    }

    private List<BeanDestino> subOrderLsit(List<BeanDestino> lstBeanDestinoNoOrdenada) {
        // Sorts the caller's list in place, using a BeanDestino instance as the Comparator. The
        // returned list is the same object, so the bean's own destination list is reordered too.
        Collections.sort(lstBeanDestinoNoOrdenada, new BeanDestino());
        return lstBeanDestinoNoOrdenada;
    }

    /**
     * Devuelve el valor como texto para un literal SQL entre comillas simples
     */
    private static String sqlText(Object value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal. Example:
        // O'Brien becomes O''Brien. A null argument becomes the text null, and numbers become
        // their Java string form.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Borra la lista completa de Destinos del Servicio
     */
    public boolean fnBorrarDestinos(int idServicio) {
        // Deletes every TRDestino row of the service. subGuardarServicioUOferta calls it before
        // re-inserting destinations, so the same service is never stored twice.
        Log.i(getClass().getSimpleName(), "fnBorrarOferta");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRDestino ");
            sql.append(" WHERE idServicio = ");
            sql.append(idServicio);
            Log.i(getClass().getSimpleName(), "SQL <fnBorrarDestinos" + sql.toString());
            return executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDestinos>: " + ex.getMessage());
        }
        return false;
    }

}
