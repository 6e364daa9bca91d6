/*
 * Reformats parsed date strings for display and builds seven-day lists of Calendar objects.
 * getDate and getHour reparse a string into a date-only or hour-only pattern. getTime and
 * getTimeAMPM produce an uppercase relative label by joining DateUtils time formatting with the
 * private getDay, which uses daysBetween to choose between a weekday name and a numeric date. The
 * two week builders move a date back to a chosen weekday, then step forward one day at a time.
 * Parse failures inside the try blocks are caught, and those methods fall back to the input
 * string.
 */
package com.fenlero.driver.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.fenlero.driver.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilDatetime {

    /**
     * Weekday codes for dayParameter run from Monday 1 to Sunday 7. Calendar.DAY_OF_WEEK uses
     * SUNDAY 1 to SATURDAY 7, so callers must pass these values and not Calendar constants.
     */
    private static int LUNES = 1;
    private static int DOMINGO = 7;
    private static int MARTES = 2;
    private static int MIERCOLES = 3;
    private static int JUEVES = 4;
    private static int VIERNES = 5;
    private static int SABADO = 6;

    /**
     * Counts whole days by dividing the millisecond gap by 86,400,000 and truncating toward zero.
     * Two instants 36 hours apart give 1, and an end before the start gives a negative count.
     */
    private static int daysBetween(long startDay, long endDay) {
        return (int) ((endDay - startDay) / (1000 * 60 * 60 * 24));
    }

    /**
     * Parses dateOnline with inputFormat in the default locale and rewrites it as yyyy-MM-dd, so
     * only day, month and year survive. On a parse failure the stack trace is printed and the
     * original string is returned. The pattern is compiled before the try, so an invalid
     * inputFormat still throws.
     */
    public static String getDate(String dateOnline, String inputFormat) {
        String forDate = dateOnline;
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputFormat);
        try {
            Date finalDateNew = sdfInput.parse(dateOnline);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd");
            forDate = sdfOutput.format(finalDateNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forDate;
    }

    /**
     * Under 7 whole days from now gives the full weekday name in the default locale, otherwise
     * dd/MM/yyyy. For example, 3 days and 5 hours ago gives diff 3 and a weekday name, while 10
     * days ago gives the numeric form. A future instant has a negative diff and also gets a
     * weekday name.
     */
    private static String getDay(long dateMillis) {
        Calendar fecha = Calendar.getInstance();
        fecha.setTimeInMillis(dateMillis);
        fecha.get(Calendar.DAY_OF_YEAR);
        Calendar rightNow = Calendar.getInstance();
        rightNow.get(Calendar.DAY_OF_YEAR);
        int diff = daysBetween(fecha.getTimeInMillis(), rightNow.getTimeInMillis());
        if (diff < 7)
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Timestamp(dateMillis));
        else
            return new SimpleDateFormat("dd/MM/yyyy").format(new Timestamp(dateMillis));
    }

    /**
     * Returns seven consecutive days starting at the latest occurrence, on or before
     * firstDayCalendar, of weekday dayParameter. Each branch maps the current weekday to a
     * backward offset from 0 to -6. The target weekday has no case of its own, so its offset stays
     * 0, and so does any dayParameter outside 1..7. The time of day of firstDayCalendar is kept on
     * every entry.
     */
    public static List<Calendar> getDaysFromDayParameters(Date firstDayCalendar, int dayParameter) {
        List<Calendar> calendarList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDayCalendar);
        int numberDaysByWeek = 7;
        int correctDay = 0;

        // A Sunday with LUNES takes 1 - 7 = -6, back to the previous Monday. A Thursday with
        // MARTES, in the next branch, takes -2 to reach Tuesday.
        if (dayParameter == LUNES) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = 1 - numberDaysByWeek;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -1;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -2;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -3;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -4;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -5;
            }
        } else if (dayParameter == MARTES) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = -5;
                    break;
                case Calendar.MONDAY:
                    correctDay = -6;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -1;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -2;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -3;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -4;
            }
        } else if (dayParameter == MIERCOLES) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = -4;
                    break;
                case Calendar.MONDAY:
                    correctDay = -5;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -6;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -1;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -2;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -3;
            }
        } else if (dayParameter == JUEVES) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = -3;
                    break;
                case Calendar.MONDAY:
                    correctDay = -4;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -5;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -6;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -1;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -2;
                    break;
            }
        } else if (dayParameter == VIERNES) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = -2;
                    break;
                case Calendar.MONDAY:
                    correctDay = -3;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -4;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -5;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -6;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -1;
                    break;
            }
        } else if (dayParameter == SABADO) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    correctDay = -1;
                    break;
                case Calendar.MONDAY:
                    correctDay = -2;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -3;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -4;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -5;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -6;
                    break;
            }
        } else if (dayParameter == DOMINGO) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    correctDay = -1;
                    break;
                case Calendar.TUESDAY:
                    correctDay = -2;
                    break;
                case Calendar.WEDNESDAY:
                    correctDay = -3;
                    break;
                case Calendar.THURSDAY:
                    correctDay = -4;
                    break;
                case Calendar.FRIDAY:
                    correctDay = -5;
                    break;
                case Calendar.SATURDAY:
                    correctDay = -6;
            }
        }
        // Each pass copies the cursor into a fresh Calendar before advancing it. Adding the cursor
        // itself would leave seven references to one object, all ending on the day after the week.
        calendar.add(Calendar.DAY_OF_MONTH, correctDay);
        for (int i = 0; i < numberDaysByWeek; i++) {
            Calendar calendarAux = Calendar.getInstance();
            calendarAux.setTime(calendar.getTime());
            calendarList.add(calendarAux);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendarList;
    }

    /**
     * Behaves like getDaysFromDayParameters with LUNES and builds the Monday-to-Sunday week
     * containing firstDayCalendar. A Sunday gets 1 - 7 = -6, and a Monday matches no case and
     * stays at 0.
     */
    public static List<Calendar> getDaysFromNumberWeekDate(Date firstDayCalendar) {
        List<Calendar> calendarList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDayCalendar);

        int correctDay = 0;
        int numberDaysByWeek = 7;

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                correctDay = 1 - numberDaysByWeek;
                break;
            case Calendar.TUESDAY:
                correctDay = -1;
                break;
            case Calendar.WEDNESDAY:
                correctDay = -2;
                break;
            case Calendar.THURSDAY:
                correctDay = -3;
                break;
            case Calendar.FRIDAY:
                correctDay = -4;
                break;
            case Calendar.SATURDAY:
                correctDay = -5;
                break;
        }


        calendar.add(Calendar.DAY_OF_MONTH, correctDay);
        for (int i = 0; i < numberDaysByWeek; i++) {
            Calendar calendarAux = Calendar.getInstance();
            calendarAux.setTime(calendar.getTime());
            calendarList.add(calendarAux);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendarList;
    }

    /**
     * Like getDate, but outputs the 24-hour HH:mm time of the parsed value. On a parse failure the
     * input is returned unchanged.
     */
    public static String getHour(String dateOnline, String inputFormat) {
        String forDate = dateOnline;
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputFormat);
        try {
            Date finalDateNew = sdfInput.parse(dateOnline);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("HH:mm");
            forDate = sdfOutput.format(finalDateNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forDate;
    }

    /**
     * Produces a label made of a day part, a comma and a time. The time follows the device's
     * 24-hour setting. The day part is the uppercased util_datetime_now string when the instant
     * falls today, otherwise the uppercased result of getDay.
     */
    public static String getTime(Context context, String dateOnline, String inputFormat) {

        String salida = dateOnline;
        String invalidate = context.getString(R.string.util_datetime_invalidate);

        // Parsing uses Locale.US, so any month or weekday names matched by inputFormat must be in
        // English, whatever the device language.
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputFormat, Locale.US);

        try {
            Date finalDateNew = sdfInput.parse(dateOnline);
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdfOutput = new SimpleDateFormat(pattern);
            // Round-trips through a yyyy-MM-dd HH:mm:ss string to get epoch millis from
            // Timestamp.valueOf. Both sides use the default time zone, so the instant is kept but
            // its milliseconds are dropped.
            Timestamp timeStampDate = Timestamp.valueOf(sdfOutput.format(finalDateNew));

            long dateMillis = timeStampDate.getTime();

            String timeString = null;
            if (DateFormat.is24HourFormat(context))
                timeString = DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
            else
                timeString = DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);


            if (DateUtils.isToday(timeStampDate.getTime()))
                salida = context.getString(R.string.util_datetime_now).toUpperCase() + ", " + timeString;
            else
                salida = getDay(dateMillis).toUpperCase() + ", " + timeString;
        } catch (Exception e) {
            // On any failure the result is the input uppercased. Because this calls toUpperCase on
            // dateOnline, a null input throws from the catch block.
            salida = dateOnline.toUpperCase();
            e.printStackTrace();
        }

        return salida;
    }

    /**
     * Gives the same label as getTime, but first logs the raw value and parses with inputFormat in
     * the default locale.
     */
    public static String getTimeAMPM(Context context, String dateOnline, String inputFormat) {

        String salida = dateOnline;
        String invalidate = context.getString(R.string.util_datetime_invalidate);
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputFormat);

        try {
            Log.e(UtilDatetime.class.getSimpleName(),"getTimeAMPM: Date = " + dateOnline);
            // Only the first two space-separated tokens are kept. Fewer than two tokens throws
            // ArrayIndexOutOfBoundsException, and the catch returns the original uppercased. If
            // the failure comes later, dateOnline already holds the two-token form, so that
            // shorter string is uppercased and returned.
            String[] parts = dateOnline.split(" ");
            dateOnline = parts[0] + " " + parts[1];
            Date finalDateNew = sdfInput.parse(dateOnline);
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdfOutput = new SimpleDateFormat(pattern);
            Timestamp timeStampDate = Timestamp.valueOf(sdfOutput.format(finalDateNew));

            long dateMillis = timeStampDate.getTime();

            String timeString = null;
            if (DateFormat.is24HourFormat(context))
                timeString = DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
            else
                timeString = DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);

            if (DateUtils.isToday(timeStampDate.getTime()))
                salida = context.getString(R.string.util_datetime_now).toUpperCase() + ", " + timeString;
            else
                salida = getDay(dateMillis).toUpperCase() + ", " + timeString;
        } catch (Exception e) {
            salida = dateOnline.toUpperCase();
            e.printStackTrace();
        }

        return salida;
    }

}
