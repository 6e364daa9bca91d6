package com.fenlero.driver.util;

/**
 * Text fixes for display and for storage.
 */
public class UtilText {

    /**
     * Each word (separated by whitespace) gets its first letter in upper case and the rest in
     * lower case: "AV. LOS OLIVOS 123" gives "Av. Los Olivos 123". null returns null.
     */
    public static String capitalizeFully(String text) {
        return capitalizeFully(text, (char[]) null);
    }

    /**
     * The same, but words are separated only by the given delimiter.
     */
    public static String capitalizeFully(String text, char delimiter) {
        return capitalizeFully(text, new char[]{delimiter});
    }

    private static String capitalizeFully(String text, char[] delimiters) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        String lower = text.toLowerCase();
        StringBuilder result = new StringBuilder(lower.length());
        boolean inicioPalabra = true;
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (isDelimiter(c, delimiters)) {
                inicioPalabra = true;
                result.append(c);
            } else if (inicioPalabra) {
                result.append(Character.toTitleCase(c));
                inicioPalabra = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isDelimiter(char c, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(c);
        }
        for (char delimiter : delimiters) {
            if (c == delimiter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clean text for storage: null gives "", line breaks and tabs become a space, and other
     * control characters, repeated spaces and leading/trailing spaces are removed.
     */
    public static String cleanString(String text) {
        if (text == null) {
            return "";
        }
        String limpio = text.replaceAll("[\\r\\n\\t]+", " ")
                .replaceAll("\\p{Cntrl}", "")
                .replaceAll(" {2,}", " ");
        return limpio.trim();
    }
}
