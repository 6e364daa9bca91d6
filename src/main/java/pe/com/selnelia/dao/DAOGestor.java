package pe.com.selnelia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to the app's local SQLite database. The app's DAO classes extend it and build their SQL.
 * <ul>
 * <li>The database (one per name, shared by all DAOs) is created the first time with the schema
 * of assets/schema.sql.</li>
 * <li>{@link #getSQLQuery(String, RowListener)} walks the rows of a query.</li>
 * <li>{@link #executeSQLQuery(String)} and {@link #executeSQLBatch(List)} write.</li>
 * <li>{@link #setObject(Object)}/{@link #getObject()}: a result that the RowListener leaves for
 * the DAO.</li>
 * </ul>
 * No method throws exceptions: an SQL error is logged and false is returned.
 */
public class DAOGestor {

    private static final String TAG = "DAOGestor";
    /** Schema file inside assets. */
    public static final String SCHEMA_FILE = "schema.sql";
    private static final int DB_VERSION = 1;

    private static Context sAppContext;
    private static final Map<String, Helper> HELPERS = new HashMap<>();

    private final Context context;
    private final String dbName;
    private final boolean logWrite;
    private Object object;

    /**
     * @param logWrite true: each write statement is logged
     */
    public DAOGestor(Context context, String dbName, boolean logWrite) {
        this.context = context;
        this.dbName = dbName;
        this.logWrite = logWrite;
    }

    /** Receives each row of {@link #getSQLQuery}; the cursor is on that row. */
    public interface RowListener {
        void setRow(long id, Cursor cursor) throws Exception;
    }

    /** Error of the data layer. */
    public static class DALException extends RuntimeException {
        public DALException(String message) {
            super(message);
        }

        public DALException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public Context getContext() {
        return context;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Runs the query and calls listener.setRow(position, cursor) for each row, in order. If the
     * query fails or setRow throws an exception, it is logged, no more rows are read and false is
     * returned.
     */
    public boolean getSQLQuery(String sql, RowListener listener) {
        Cursor cursor = null;
        try {
            cursor = fnDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                listener.setRow(cursor.getPosition(), cursor);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "getSQLQuery [" + sql + "]: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** Runs a write statement (INSERT, UPDATE, DELETE). */
    public boolean executeSQLQuery(String sql) {
        if (logWrite) Log.i(TAG, "executeSQLQuery: " + sql);
        try {
            fnDatabase().execSQL(sql);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "executeSQLQuery [" + sql + "]: " + e.getMessage());
            return false;
        }
    }

    /** Runs the statements in order in a single transaction: all or none. */
    public boolean executeSQLBatch(List<String> sqls) {
        SQLiteDatabase db = fnDatabase();
        String current = null;
        db.beginTransaction();
        try {
            for (String sql : sqls) {
                current = sql;
                if (logWrite) Log.i(TAG, "executeSQLBatch: " + sql);
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "executeSQLBatch [" + current + "]: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private SQLiteDatabase fnDatabase() {
        return fnHelper(context, dbName).getWritableDatabase();
    }

    /** One helper per database name, for the current application. */
    private static synchronized Helper fnHelper(Context context, String dbName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != sAppContext) {
            for (Helper helper : HELPERS.values()) helper.close();
            HELPERS.clear();
            sAppContext = appContext;
        }
        Helper helper = HELPERS.get(dbName);
        if (helper == null) {
            helper = new Helper(appContext, dbName);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    /** Statements of the schema (assets/schema.sql), without "--" comments. */
    static List<String> fnSchema(Context context) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(SCHEMA_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf("--");
                if (comment >= 0) line = line.substring(0, comment);
                text.append(line).append('\n');
            }
        }
        List<String> statements = new ArrayList<>();
        for (String statement : text.toString().split(";")) {
            if (!statement.trim().isEmpty()) statements.add(statement.trim());
        }
        return statements;
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            subCrearEsquema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            subCrearEsquema(db);
        }

        private void subCrearEsquema(SQLiteDatabase db) {
            List<String> statements;
            try {
                statements = fnSchema(context);
            } catch (IOException e) {
                throw new DALException("No se pudo leer assets/" + SCHEMA_FILE, e);
            }
            for (String statement : statements) {
                db.execSQL(statement);
            }
        }
    }
}
