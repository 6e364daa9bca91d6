package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates with a SimpleDateFormat pattern given by the caller.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** Current date and time with the given pattern, for example "dd/MM/yyyy". */
    public static String fnGetFechaHoraActual(String pattern) {
        return fnGetFechaHoraActualWithDate(pattern, new Date());
    }

    public static String fnGetFechaHoraActualWithDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date != null ? date : new Date());
    }

    /** Text to date with the given pattern; null if the text is null or does not fit it. */
    public static Date fnGetDateWithStringFormat(String pattern, String date) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
