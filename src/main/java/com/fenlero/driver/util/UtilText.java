package com.fenlero.driver.util;

/**
 * Arreglos de texto para mostrar y para guardar.
 */
public class UtilText {

    /**
     * Cada palabra (separada por espacios en blanco) queda con la primera letra en mayuscula y el
     * resto en minuscula: "AV. LOS OLIVOS 123" da "Av. Los Olivos 123". null devuelve null.
     */
    public static String capitalizeFully(String text) {
        return capitalizeFully(text, (char[]) null);
    }

    /**
     * Igual, pero las palabras se separan solo por el delimitador dado.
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
     * Texto limpio para guardar: null da "", los saltos de linea y tabuladores pasan a un espacio,
     * se quitan los demas caracteres de control, los espacios repetidos y los de los extremos.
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
