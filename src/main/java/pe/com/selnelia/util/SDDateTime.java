package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas como texto en los formatos que usa la app con el servidor.
 */
public class SDDateTime {

    public enum FORMAT {
        /** Fecha sola: 25/12/2020. */
        DATE("dd/MM/yyyy"),
        /** Fecha y hora de 24 h: 25/12/2020 14:30:59 (formato por defecto). */
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        /** Fecha y hora de 24 h compacta, para consultas al servidor: 20201225143059. */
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

    /** Fecha y hora actual en DEFAULT_FORMAT_24H. */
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

    /** Texto a fecha; null si el texto no tiene el formato. */
    public static Date convertToDate(String date, FORMAT format) {
        if (date == null) return null;
        try {
            return fnFormat(format).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compara dos fechas en texto: negativo si la primera es anterior, 0 si son iguales, positivo si
     * es posterior.
     *
     * @throws IllegalArgumentException si alguna no tiene su formato.
     */
    public static int compareDate(String date1, FORMAT format1, String date2, FORMAT format2) {
        Date d1 = convertToDate(date1, format1);
        Date d2 = convertToDate(date2, format2);
        if (d1 == null) throw new IllegalArgumentException("Fecha invalida: " + date1);
        if (d2 == null) throw new IllegalArgumentException("Fecha invalida: " + date2);
        return d1.compareTo(d2);
    }
}
