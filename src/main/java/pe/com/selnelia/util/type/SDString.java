package pe.com.selnelia.util.type;

public class SDString {

    private SDString() {
    }

    /** Text of the value; "" if it is null. */
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** true if the text is not empty and has only digits. */
    public static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /** true if the text is not empty and has only letters. */
    public static boolean isText(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) return false;
        }
        return true;
    }
}
