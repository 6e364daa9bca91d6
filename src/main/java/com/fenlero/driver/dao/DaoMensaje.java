/*
 * Reads and writes predefined driver messages in the local TRMsgPred table, keyed by idMsgPreg and
 * grouped by idTipoMensaje. The read methods build a SELECT, hand it to the inherited getSQLQuery
 * and collect each cursor row into a BeanMsgPred through an anonymous RowListener. The write
 * methods build INSERT strings and pass them together to the inherited executeSQLBatch, turning
 * any exception into a false result. Reads depend on the column order of the SELECT, since values
 * are fetched by index.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanMsgPred;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoMensaje extends DaoMaestros
{
    public DaoMensaje(Context context)
    {
        super(context);
    }

    /**
     * Returns messages of either of two types joined with OR, so passing the same type twice gives
     * the same rows as the one-argument overload. Rows come in whatever order the database
     * returns, since no ORDER BY is given.
     */
    public ArrayList<BeanMsgPred> fnAllMsgPred(int idTipoMensaje, int idTipoMensaje2)
    {
        Log.i("DaoMaestros", "fnAllMsgPred");
        StringBuilder loQuery = new StringBuilder();
        loQuery.append(" Select idMsgPreg, descripcion ");
        loQuery.append(" from TRMsgPred  where ");
        loQuery.append("idTipoMensaje = " + idTipoMensaje + " or idTipoMensaje = " + idTipoMensaje2);

        final ArrayList<BeanMsgPred> loList = new ArrayList<BeanMsgPred>();

        getSQLQuery(loQuery.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long currentRow, Cursor row) throws Exception
                    {
                        BeanMsgPred bn = new BeanMsgPred();
                        // Index 0 is idMsgPreg and index 1 is descripcion, matching the SELECT
                        // list, so reordering those columns means changing these indexes too.
                        bn.setIdMsgPreg(row.getInt(0));
                        bn.setDescripcion(row.getString(1));
                        loList.add(bn);
                    }
                });
        return loList;
    }

    /**
     * Single-type variant; a type with no rows yields an empty list rather than null.
     */
    public List<BeanMsgPred> fnAllMsgPred(int idTipoMensaje)
    {
        Log.i("DaoMaestros", "fnAllMsgPred");

        StringBuilder loQuery = new StringBuilder();
        loQuery.append(" Select idMsgPreg, descripcion ");
        loQuery.append(" from TRMsgPred  where ");
        loQuery.append("idTipoMensaje = " + idTipoMensaje);

        final List<BeanMsgPred> loList = new ArrayList<>();

        getSQLQuery(loQuery.toString(),
                new DAOGestor.RowListener() {
                    @Override
                    public void setRow(long currentRow, Cursor row) throws Exception
                    {
                        BeanMsgPred bn = new BeanMsgPred();
                        bn.setIdMsgPreg(row.getInt(0));
                        bn.setDescripcion(row.getString(1));
                        loList.add(bn);
                    }
                });
        return loList;
    }


    /**
     * Builds one INSERT per bean and runs them all in a single executeSQLBatch call. Every row
     * gets the idTipoMensaje argument, not any type held by the bean. An empty list still reaches
     * executeSQLBatch, with no statements. A null description is stored as the text 'null',
     * because String.valueOf turns null into that string.
     */
    public boolean fnGrabarMsgPred(List<BeanMsgPred> pValores, int idTipoMensaje)
    {
        try
        {
            List<String> loListQuerys = new ArrayList<String>();
            for (BeanMsgPred datos : pValores)
            {
                StringBuffer loQuery = new StringBuffer();
                loQuery.append("INSERT INTO ");
                loQuery.append("TRMsgPred ");
                loQuery.append("(");
                loQuery.append("idMsgPreg, ");
                loQuery.append("descripcion,");
                loQuery.append("idTipoMensaje");
                loQuery.append(") ");
                loQuery.append("VALUES ");
                loQuery.append("(");
                loQuery.append(datos.getIdMsgPreg() + ",");
                // Single quotes are doubled so the text stays inside the SQL literal
                loQuery.append("'" + String.valueOf(datos.getDescripcion()).replace("'", "''") + "',");
                loQuery.append(idTipoMensaje);
                loQuery.append(")");
                loListQuerys.add(loQuery.toString());
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarMsgPred>: " + loQuery.toString());
            }
            return executeSQLBatch(loListQuerys);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Adds one message whose id is computed inside the INSERT itself. For example, if the highest
     * idMsgPreg is 14, the new row gets 15. On an empty table the subquery returns no row, so the
     * id value is NULL.
     */
    public boolean fnGrabarNuevoMsgPred(String descripcion)
    {
        try
        {
            List<String> listQuerys = new ArrayList<String>();
            StringBuffer loQuery = new StringBuffer();
            loQuery.append("INSERT INTO ");
            loQuery.append("TRMsgPred ");
            loQuery.append("(");
            loQuery.append("idMsgPreg, ");
            loQuery.append("descripcion,");
            loQuery.append("idTipoMensaje");
            loQuery.append(") ");
            loQuery.append("VALUES ");
            loQuery.append("(");
            // Next id is the current highest id plus one
            loQuery.append("(select  (idMsgPreg+1) from TRMsgPred ORDER BY idMsgPreg DESC LIMIT 1)");
            loQuery.append(",");
            loQuery.append("'" + String.valueOf(descripcion).replace("'", "''") + "',");
            // The type is always the new-message type, whatever type the caller is working with.
            loQuery.append(Configuracion.TIPO_MENSAJE_PREDETERMINADO_NUEVOS);
            loQuery.append(")");
            listQuerys.add(loQuery.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarNuevoMsgPred>: " + loQuery.toString());
            return executeSQLBatch(listQuerys);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarNuevoMsgPred>: " + e.getMessage());
            return false;
        }
    }


}
