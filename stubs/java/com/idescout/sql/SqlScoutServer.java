/*
 * Stand-in for SQLScout's com.idescout.sql.SqlScoutServer (a database inspector that an IDE
 * plugin connects to), which no registry serves. Not the vendor's code: create() only logs; no
 * server is opened.
 */
package com.idescout.sql;

import android.content.Context;
import android.util.Log;

public class SqlScoutServer {

    private SqlScoutServer() {
    }

    public static SqlScoutServer create(Context context, String packageName) {
        Log.i("SqlScoutStandIn", "create(" + packageName + ") (stand-in: no inspector server)");
        return new SqlScoutServer();
    }
}
