/*
 * Persists and reads back the list of topic names kept in GRTopic, one row per name. Inserts are
 * built as one statement per topic and run together through the inherited executeSQLBatch. Reads
 * collect column 0 of each row returned by getSQLQuery.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoTopic extends DaoMaestros {

    public DaoTopic(Context context) {
        super(context);
    }

    /**
     * Existing rows are not removed first, so inserting a topic that is already stored adds
     * another row unless the table schema rejects it. The result is executeSQLBatch's result, or
     * false on any exception.
     */
    public boolean insert( List<String> topics) {
        try {

            List<String> loListQuerys = new ArrayList<String>();

            for (String topic : topics) {
                StringBuffer loQuery = new StringBuffer();

                loQuery.append("INSERT INTO ");
                loQuery.append("GRTopic (topic) ");
                loQuery.append("VALUES ");
                // Single quotes are doubled so the text stays inside the SQL literal
                loQuery.append("('").append(String.valueOf(topic).replace("'", "''")).append("'");
                loQuery.append(")");
                loListQuerys.add(loQuery.toString());
            }

            Log.i(getClass().getSimpleName(), "SQL <DaoTopic.insert>: "
                    + loListQuerys.toString());
            return executeSQLBatch(loListQuerys);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL<DaoTopic.insert>"+ e.getMessage());
            return false;
        }
    }


    public List<String> select(){
        Log.d(getClass().getSimpleName(),"select -> ");
        try
        {
            StringBuilder loQuery = new StringBuilder();
            loQuery.append(" Select topic");
            loQuery.append(" from GRTopic");
            final List<String> loList = new ArrayList<String>();
            getSQLQuery(loQuery.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long currentRow, Cursor row) throws Exception {
                    loList.add(row.getString(0));
                }
            });
            return loList;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(),"Error SQL <select>: " + e.getMessage());
        }
        // Reached only when the query throws, so callers always get a list, which is empty on
        // failure.
        return new ArrayList<>();

    }

}
