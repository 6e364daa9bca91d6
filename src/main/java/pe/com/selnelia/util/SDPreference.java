package pe.com.selnelia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences, in the shared file "Actual" (the same one the app opens directly with
 * getSharedPreferences("Actual", 0)).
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

    /** Saved value of the key; "" if it does not exist (never null). */
    public static String fnRead(Context context, String key) {
        String value = fnPreferences(context).getString(key, "");
        return value == null ? "" : value;
    }

    /** Saves the value (written at once, so another process or screen reads it right away). */
    public static void fnWrite(Context context, String key, String value) {
        fnPreferences(context).edit().putString(key, value).commit();
    }
}
