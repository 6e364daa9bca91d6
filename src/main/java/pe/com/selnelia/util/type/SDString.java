package pe.com.selnelia.util.type;

public class SDString {

    private SDString() {
    }

    /** Texto del valor; "" si es null. */
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** true si el texto no esta vacio y solo tiene digitos. */
    public static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /** true si el texto no esta vacio y solo tiene letras. */
    public static boolean isText(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) return false;
        }
        return true;
    }
}
