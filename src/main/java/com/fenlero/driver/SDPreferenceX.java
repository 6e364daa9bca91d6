package com.fenlero.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Thin wrapper over SharedPreferences. The "Actual" file backs fnWrite/fnRead and the Private
 * variants, which differ only in the mode flag. The "preferences_public" file backs the Public
 * variants.
 */
public class SDPreferenceX {

    /**
     * Returns "" when the key is absent, so callers cannot tell a missing key from one stored as
     * empty.
     */
    private static String fnPreferencesRead(Context context, String _preferenceName, String _keyPreference, @SuppressLint("InlinedApi") int _mode) {

        Log.i("Util/Utilitario", "-> /subReadPreference -> Context:[" + context + "], keyPreference:[" + _keyPreference + "]");

        //noinspection WrongConstant
        SharedPreferences settings = context.getSharedPreferences(_preferenceName,_mode);

        return settings.getString(_keyPreference,"");
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously, so a read in
     * this process right after sees the new value.
     */
    private static void fnPreferencesWrite(Context context, String _preferenceName, String _keyPreference, String _valuePreference, @SuppressLint("InlinedApi") int _mode) {

        Log.i("Util/Utilitario", "-> /subWritePreference -> Context:[" + context + "], keyPreference:[" + _keyPreference + "], value:[" + _valuePreference + "]");

        //noinspection WrongConstant
        SharedPreferences settings = context.getSharedPreferences(_preferenceName,_mode);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(_keyPreference, _valuePreference);
        editor.apply();
    }

    /**
     * Escribir en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     * @param _valuePreference {@link String} - Valor de la preferencia
     */
    public static void fnWrite(Context context, String _keyPreference, String _valuePreference) {

        //noinspection deprecation
        fnPreferencesWrite(context, "Actual", _keyPreference, _valuePreference, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Leer en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     *
     * @return {@link String} - value
     */
    public static String fnRead(Context context, String _keyPreference) {

        //noinspection deprecation
        return fnPreferencesRead(context, "Actual", _keyPreference, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Escribir en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     * @param _valuePreference {@link String} - Valor de la preferencia
     */
    public static void fnWritePrivate(Context context, String _keyPreference, String _valuePreference) {

        //noinspection WrongConstant
        fnPreferencesWrite(context, "Actual", _keyPreference, _valuePreference, Context.MODE_PRIVATE);
    }

    /**
     * Leer en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     *
     * @return {@link String} - value
     */
    public static String fnReadPrivate(Context context, String _keyPreference) {

        //noinspection WrongConstant
        return fnPreferencesRead(context, "Actual", _keyPreference,  Context.MODE_PRIVATE);
    }

    /**
     * Escribir en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     * @param _valuePreference {@link String} - Valor de la preferencia
     */
    public static void fnWritePublic(Context context, String _keyPreference, String _valuePreference) {

        //noinspection WrongConstant
        fnPreferencesWrite(context, "preferences_public", _keyPreference, _valuePreference, Context.MODE_PRIVATE);
    }

    /**
     * Leer en Preferences pojo [PREFERENCES].
     *
     * @param context Context
     * @param _reTPackage {@link String}   - Paquete de la aplicacion que guarda la preferencia.
     * @param _keyPreference {@link String}   - Nombre de la preferencia
     *
     * @return {@link String} - value
     */
    public static String fnReadPublic(Context context, String _reTPackage, String _keyPreference) {

        // Stays "" if the other package's context cannot be created or read, so failures look the
        // same as an unset key.
        String stringRead = "";

        try {
            // Flags 0 give a context for the other package's data directory without loading its
            // code. An unknown package throws and is caught below.
            Context ctx = context.createPackageContext(_reTPackage, 0);

            //noinspection WrongConstant
            stringRead = fnPreferencesRead(ctx, "preferences_public", _keyPreference,  Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringRead;
    }
}
