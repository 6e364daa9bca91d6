package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas con un patron de SimpleDateFormat dado por el llamador.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** Fecha y hora actual con el patron dado, por ejemplo "dd/MM/yyyy". */
    public static String fnGetFechaHoraActual(String pattern) {
        return fnGetFechaHoraActualWithDate(pattern, new Date());
    }

    public static String fnGetFechaHoraActualWithDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date != null ? date : new Date());
    }

    /** Texto a fecha con el patron dado; null si el texto es null o no tiene el patron. */
    public static Date fnGetDateWithStringFormat(String pattern, String date) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
