package pe.com.selnelia.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;

/**
 * Utilidades generales: archivo de parametros de la app y formato de numeros.
 */
public class Utilitario {

    /** Archivo de parametros dentro de assets. */
    public static final String PROPERTIES_FILE = "params.properties";

    private Utilitario() {
    }

    /**
     * Lee assets/params.properties. Si el archivo no se puede leer se devuelve un Properties vacio.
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
     * Valor de un parametro: el del archivo de parametros; si el archivo no tiene la clave, el de
     * las preferencias. Nunca null ("" si no esta en ninguno).
     */
    public static String fnReadParamProperty(Context context, String key) {
        String value = readProperties(context).getProperty(key);
        if (value == null) value = SDPreference.fnRead(context, key);
        return value == null ? "" : value;
    }

    /**
     * Numero con la cantidad de decimales dada, redondeo HALF_UP, punto decimal y sin separador de
     * miles (el texto se vuelve a leer con Double.parseDouble): 3.5 -> "3.50".
     */
    public static String fnFormatDecimal(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) value = 0;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
