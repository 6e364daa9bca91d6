package pe.com.selnelia.util;

/**
 * Constantes compartidas de la libreria: resultado de una conexion con el servidor, tipo de
 * componente que es dueño de una conexion y tipo de dialogo.
 */
public class ConfiguracionLib {

    private ConfiguracionLib() {
    }

    /**
     * Resultado de una conexion. Los beans del servidor traen el valor numerico en
     * "idResultado" y el texto en "resultado". Los *_MSG traen un mensaje para el usuario.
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
         * Valor numerico a enum. Un valor desconocido (por ejemplo 0 cuando el servidor no envio
         * idResultado) es ALGUNERROR, nunca null, porque los llamadores hacen switch sobre el resultado.
         */
        public static EnumServerResponse get(int value) {
            for (EnumServerResponse item : values()) {
                if (item.value == value) return item;
            }
            return ALGUNERROR;
        }
    }

    /**
     * Componente que lanza una HttpConexion y recibe su resultado en subAccDesMensaje.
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
