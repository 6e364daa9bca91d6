/*
 * Keeps map zones in two local tables. GRZona holds one row per zone with its label, fill and
 * stroke colors and stroke width. GRZonaPuntos holds coordinate points linked to a zone by idZona.
 * The read methods turn each cursor row into a bean through a RowListener and read columns by
 * their SELECT position. The write methods build one INSERT per bean and run the whole list
 * through a single executeSQLBatch call, reporting false on any exception. Zones and points are
 * read and written separately, so callers match them by idZona.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoZona extends DaoMaestros {

    public DaoZona(Context context) {
        super(context);
    }

    /**
     * Returns every zone with no filter or ordering. Column indexes 0 to 4 follow the SELECT list,
     * with colors read as text and stroke size as an int.
     */
    public ArrayList<BeanZona> fnAllZonas()
    {
        Log.d("...","fnAllZonas");
        StringBuilder loQuery = new StringBuilder();
        loQuery.append(" Select idZona,descripcion,fillColor,strokeColor,strokeSize");
        loQuery.append(" from GRZona");

        final ArrayList<BeanZona> loList = new ArrayList<BeanZona>();

        getSQLQuery(loQuery.toString(),
                new DAOGestor.RowListener()
                {
                    @Override
                    public void setRow(long currentRow, Cursor row) throws Exception
                    {
                        BeanZona bn = new BeanZona();
                        bn.setIdZona(row.getInt(0));
                        bn.setDescripcion(row.getString(1));
                        bn.setFillColor(row.getString(2));
                        bn.setStrokeColor(row.getString(3));
                        bn.setStrokeSize(row.getInt(4));
                        loList.add(bn);
                    }
                });
        return loList;
    }

    /**
     * Only points of the given zone are returned, in the order the database yields them, since the
     * query has no ORDER BY. An unknown zone gives an empty list.
     */
    public ArrayList<BeanZonaPunto> fnAllZonasPuntos(final int idZona)
    {
        Log.d("...","fnAllZonasPuntos");
        String where=" where idZona="+idZona;
        StringBuilder loQuery = new StringBuilder();
        loQuery.append(" Select idZona,latitud,longitud");
        loQuery.append(" from GRZonaPuntos");
        loQuery.append(where);

        final ArrayList<BeanZonaPunto> loList = new ArrayList<BeanZonaPunto>();

        getSQLQuery(loQuery.toString(),
                new DAOGestor.RowListener()
                {
                    @Override
                    public void setRow(long currentRow, Cursor row) throws Exception
                    {
                        BeanZonaPunto bn = new BeanZonaPunto();
                        bn.setIdZona(row.getInt(0));
                        // Coordinates are read with getFloat, so they come back at float precision
                        // whatever precision was stored.
                        bn.setLatitud(row.getFloat(1));
                        bn.setLongitud(row.getFloat(2));
                        loList.add(bn);
                    }
                });
        return loList;
    }

        /**
         * Colors and description are stored as quoted text, and idZona and strokeSize as bare
         * numbers. A null description or color is written as the text 'null' by String.valueOf.
         */
        public boolean fnGrabarZonas(List<BeanZona> pValores)
        {
            try
            {
                List<String> loListQuerys = new ArrayList<String>();
                for (BeanZona datos : pValores)
                {
                    StringBuffer loQuery = new StringBuffer();
                    loQuery.append("INSERT INTO ");
                    loQuery.append("GRZona ");
                    loQuery.append("(");
                    loQuery.append("idZona, ");
                    loQuery.append("descripcion,");
                    loQuery.append("fillColor,");
                    loQuery.append("strokeColor,");
                    loQuery.append("strokeSize");
                    loQuery.append(") ");
                    loQuery.append("VALUES ");
                    loQuery.append("(");
                    loQuery.append(datos.getIdZona() + ",");
                    // Single quotes are doubled so the text stays inside the SQL literals
                    loQuery.append("'" + String.valueOf(datos.getDescripcion()).replace("'", "''") + "',");
                    loQuery.append("'" + String.valueOf(datos.getFillColor()).replace("'", "''") + "',");
                    loQuery.append("'" + String.valueOf(datos.getStrokeColor()).replace("'", "''") + "',");
                    loQuery.append(datos.getStrokeSize());
                    loQuery.append(")");
                    loListQuerys.add(loQuery.toString());
                }
                // An empty list passes an empty batch, and the result is whatever executeSQLBatch
                // reports for it.
                return executeSQLBatch(loListQuerys);
            } catch (Exception e)
            {
                Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarZonas>: " + e.getMessage());
                return false;
            }
        }

    /**
     * Each point becomes one INSERT with all three values unquoted, written in their Java string
     * form. This method does not check that the zone exists in GRZona.
     */
    public boolean fnGrabarZonasPuntos(List<BeanZonaPunto> pValores)
    {
        try
        {
            List<String> loListQuerys = new ArrayList<String>();
            for (BeanZonaPunto datos : pValores)
            {
                StringBuffer loQuery = new StringBuffer();
                loQuery.append("INSERT INTO ");
                loQuery.append("GRZonaPuntos ");
                loQuery.append("(");
                loQuery.append("idZona, ");
                loQuery.append("latitud,");
                loQuery.append("longitud");
                loQuery.append(") ");
                loQuery.append("VALUES ");
                loQuery.append("(");
                loQuery.append(datos.getIdZona() + ",");
                loQuery.append(datos.getLatitud() + ",");
                loQuery.append(datos.getLongitud() );
                loQuery.append(")");
                loListQuerys.add(loQuery.toString());
            }
            return executeSQLBatch(loListQuerys);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarZonasPuntos>: " + e.getMessage());
            return false;
        }
    }
}
