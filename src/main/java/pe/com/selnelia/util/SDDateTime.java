package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in the formats the app uses with the server.
 */
public class SDDateTime {

    public enum FORMAT {
        /** Date only: 25/12/2020. */
        DATE("dd/MM/yyyy"),
        /** Date and 24 h time: 25/12/2020 14:30:59 (default format). */
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        /** Compact date and 24 h time, for server requests: 20201225143059. */
        MILITAR_DATE_HOUR_POOL("yyyyMMddHHmmss");

        private final String pattern;

        FORMAT(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private SDDateTime() {
    }

    private static SimpleDateFormat fnFormat(FORMAT format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.getPattern(), Locale.US);
        dateFormat.setLenient(false);
        return dateFormat;
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** Current date and time in DEFAULT_FORMAT_24H. */
    public static String getCurrentStringDate() {
        return getCurrentStringDate(FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String getCurrentStringDate(FORMAT format) {
        return convertToString(new Date(), format);
    }

    public static String convertToString(Date date, FORMAT format) {
        if (date == null) return "";
        return fnFormat(format).format(date);
    }

    /** Text to date; null if the text does not have the format. */
    public static Date convertToDate(String date, FORMAT format) {
        if (date == null) return null;
        try {
            return fnFormat(format).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compares two dates as text: negative if the first is earlier, 0 if they are equal, positive
     * if it is later.
     *
     * @throws IllegalArgumentException if either does not have its format.
     */
    public static int compareDate(String date1, FORMAT format1, String date2, FORMAT format2) {
        Date d1 = convertToDate(date1, format1);
        Date d2 = convertToDate(date2, format2);
        if (d1 == null) throw new IllegalArgumentException("Fecha invalida: " + date1);
        if (d2 == null) throw new IllegalArgumentException("Fecha invalida: " + date2);
        return d1.compareTo(d2);
    }
}
