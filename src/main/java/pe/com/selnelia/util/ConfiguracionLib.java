package pe.com.selnelia.util;

/**
 * Shared constants of the library: result of a connection with the server, type of component
 * that owns a connection and type of dialog.
 */
public class ConfiguracionLib {

    private ConfiguracionLib() {
    }

    /**
     * Result of a connection. The server beans carry the numeric value in "idResultado" and the
     * text in "resultado". The *_MSG values carry a message for the user.
     */
    public enum EnumServerResponse {
        OK_MSG(1),
        OK_NOMSG(2),
        ERROR_MSG(3),
        ERROR_NOMSG(4),
        ERROR_SERVER(5),
        ALGUNERROR(6);

        private final int value;

        EnumServerResponse(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Numeric value to enum. An unknown value (for example 0 when the server sent no
         * idResultado) is ALGUNERROR, never null, because the callers switch on the result.
         */
        public static EnumServerResponse get(int value) {
            for (EnumServerResponse item : values()) {
                if (item.value == value) return item;
            }
            return ALGUNERROR;
        }
    }

    /**
     * Component that starts an HttpConexion and receives its result in subAccDesMensaje.
     */
    public enum EnumTypeActivity {
        SD_COMPACT_ACTIVITY,
        SD_FRAGMENT,
        SD_SERVICE
    }

    public enum EnumTypeDialog {
        ERROR,
        INFORMATION
    }
}
