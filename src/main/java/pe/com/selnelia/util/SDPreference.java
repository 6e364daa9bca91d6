package pe.com.selnelia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferencias de la aplicacion, en el archivo compartido "Actual" (el mismo que la app abre
 * directamente con getSharedPreferences("Actual", 0)).
 */
public class SDPreference {

    public static final String PREFERENCE_NAME = "Actual";

    private SDPreference() {
    }

    private static SharedPreferences fnPreferences(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Valor guardado de la clave; "" si no existe (nunca null). */
    public static String fnRead(Context context, String key) {
        String value = fnPreferences(context).getString(key, "");
        return value == null ? "" : value;
    }

    /** Guarda el valor (se escribe al momento, para que otro proceso o pantalla lo lea ya). */
    public static void fnWrite(Context context, String key, String value) {
        fnPreferences(context).edit().putString(key, value).commit();
    }
}
