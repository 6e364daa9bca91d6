/*
 * Stores incoming push notifications in TRMensajesPush and answers two questions about them:
 * whether a notification id was already saved, and whether an incoming type-2 push should be
 * handled. Lookups run through the inherited getSQLQuery with RowListener callbacks, and writes go
 * through executeSQLBatch. The existence check passes its result through the inherited
 * getObject/setObject slot rather than a local variable. The validation method decodes the JSON in
 * each message's value column into a BeanPreviewNotification to compare service ids.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.util.Parameters;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DAOGestor;

public class DaoPushService extends DaoMaestros
{

    public DaoPushService(Context context)
    {
        super(context);
    }

    /**
     * Verifica si existe esta notificacion almacenada en dispositivo
     */
    public boolean fnPushMensajeExiste(int idNotification)
    {
        // Stays false when no row matches or when the query throws, since the catch only logs.
        boolean lrsRet = false;

        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("Select idNotificacion ");
            sql.append("FROM TRMensajesPush ");
            sql.append("WHERE idNotificacion = ").append(idNotification).append(";");

            Log.v(getClass().getSimpleName(), "SQL <fnExistNotification>: " + sql.toString());

            getSQLQuery(sql.toString(), new DAOGestor.RowListener()
            {
                @Override
                public void setRow(long currentRow, Cursor row) throws Exception
                {
                    // Called for a matching row. The flag is stored on the DAO instance because
                    // the anonymous listener cannot assign a local variable of the enclosing
                    // method.
                    DaoPushService.this.setObject(true);
                }
            });

            // The slot may be null when nothing was set, so it is checked before the cast to
            // boolean.
            if ((getObject() != null) && (boolean) getObject())
                lrsRet = true;

        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnExistNotification>: " + e.getMessage());
        }
        return lrsRet;
    }

    public boolean fnPushMensajeGuardar(BeanMensajePush mensajePush)
    {
        try
        {
            List<String> loListQuerys = new ArrayList<String>();
            StringBuilder loQuery = new StringBuilder();
            loQuery.append("INSERT INTO ");
            loQuery.append("TRMensajesPush ");
            loQuery.append("(");
            loQuery.append("idMensaje, ");
            loQuery.append("tipoMensaje, ");
            loQuery.append("tituloMensaje, ");
            loQuery.append("cuerpoMensaje, ");
            loQuery.append("value, ");
            loQuery.append("topic,");
            loQuery.append("idNotificacion");
            loQuery.append(") ");
            loQuery.append("VALUES ");
            loQuery.append("(");
            // The current time in milliseconds becomes idMensaje, so two pushes saved in the same
            // millisecond get equal ids.
            loQuery.append(System.currentTimeMillis()).append(",");
            loQuery.append(mensajePush.getTipoMensaje()).append(",");
            // Single quotes are doubled so the text stays inside the SQL literals
            loQuery.append("'").append(String.valueOf(mensajePush.getTituloMensaje()).replace("'", "''")).append("',");
            loQuery.append("'").append(String.valueOf(mensajePush.getCuerpoMensaje()).replace("'", "''")).append("',");
            loQuery.append("'").append(String.valueOf(mensajePush.getValue()).replace("'", "''")).append("',");
            loQuery.append("'").append(String.valueOf(mensajePush.getTopic()).replace("'", "''")).append("',");

            // The notification id is written as a quoted literal, unlike the unquoted tipoMensaje,
            // and it does not go through the quote-doubling replace.
            loQuery.append("'").append(mensajePush.getIdNotificacion());
            loQuery.append("'");
            loQuery.append(")");
            loListQuerys.add(loQuery.toString());
            Log.v(getClass().getSimpleName(), "SQL <fnGrabarMensajePush>: " + loQuery.toString());
            return executeSQLBatch(loListQuerys);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns false only when three things hold: the notification checks are enabled, the push is
     * type 2, and its cancelable service has the same idServicio as the stored type-2 row selected
     * below. Every other path, including any exception, returns true.
     */
    public boolean fnPushMensajeValidarServicioV2(BeanMensajePush mensajePush)
    {
        try
        {
            //Validar exclusion de notificaciones, para que todo siga igual
            if (!Parameters.validacionesNotificacionesUltra(context))
            {
                return true;
            }
            if (mensajePush.getTipoMensaje() != 2)
            {
                return true;
            }

            // The inner query takes the two newest type-2 rows by _id, and the outer query keeps
            // the older of them. For example, type-2 rows with _id 5, 8 and 11 give 11 and 8, and
            // then 8 is returned. With a single type-2 row, that row is returned. The fragments
            // have no trailing spaces, so the leading tabs are what keep the keywords apart.
            StringBuilder query = new StringBuilder();
            query.append("SELECT idMensaje, value ");
            query.append("FROM   trmensajespush ");
            query.append("WHERE  _id IN (SELECT _id ");
            query.append("\t\tFROM   trmensajespush");
            query.append("\t\tWHERE  tipomensaje = 2");
            query.append("\t\tORDER  BY _id DESC");
            query.append("\t\tLIMIT  2)");
            query.append("ORDER  BY _id ");
            query.append("LIMIT  1");

            final List<BeanMensajePush> list = new ArrayList<>();

            getSQLQuery(query.toString(),
                    new DAOGestor.RowListener()
                    {
                        @Override
                        public void setRow(long currentRow, Cursor row) throws Exception
                        {
                            BeanMensajePush temp = new BeanMensajePush();
                            temp.setIdMensajePush(row.getInt(0));
                            temp.setValue(row.getString(1));
                            list.add(temp);
                        }
                    });

            //Si es el primer push service, returnar inmediatamente
            if (list.isEmpty())
            {
                return true;
            }

            BeanPreviewNotification currentService = BeanMapper
                    .fromJson(mensajePush.getValue(),
                            BeanPreviewNotification.class);
            //Si no es cancelable el servicio en cola, retornar true
            if (!currentService.isCancelable())
            {
                return true;
            }

            BeanMensajePush lastMensajePush = list.get(0);
            BeanPreviewNotification lastService = BeanMapper
                    .fromJson(lastMensajePush.getValue(),
                            BeanPreviewNotification.class);

            //si el servicio que viene es diferente, entonces validar como nuevo servicio.
            if (currentService.getIdServicio() != lastService.getIdServicio())
            {
                return true;
            } else
            {
                return false;
            }
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
        }
        // Reached only after an exception, so a failure in the query or in JSON decoding lets the
        // push through.
        return true;
    }
}
