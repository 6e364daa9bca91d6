package pe.com.selnelia.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;

/**
 * General utilities: the app's parameter file and number formatting.
 */
public class Utilitario {

    /** Parameter file inside assets. */
    public static final String PROPERTIES_FILE = "params.properties";

    private Utilitario() {
    }

    /**
     * Reads assets/params.properties. If the file cannot be read, an empty Properties is returned.
     */
    public static Properties readProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream input = context.getAssets().open(PROPERTIES_FILE)) {
            properties.load(input);
        } catch (IOException e) {
            Log.e("Utilitario", "No se pudo leer assets/" + PROPERTIES_FILE + ": " + e.getMessage());
        }
        return properties;
    }

    /**
     * Value of a parameter: the one in the parameter file; if the file does not have the key, the
     * one in the preferences. Never null ("" if it is in neither).
     */
    public static String fnReadParamProperty(Context context, String key) {
        String value = readProperties(context).getProperty(key);
        if (value == null) value = SDPreference.fnRead(context, key);
        return value == null ? "" : value;
    }

    /**
     * Number with the given count of decimals, HALF_UP rounding, a decimal point and no thousands
     * separator (the text is read back with Double.parseDouble): 3.5 -> "3.50".
     */
    public static String fnFormatDecimal(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) value = 0;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
