/*
 * Gathers the app's shared constants: preference keys, intent extra names, status and type codes,
 * server path fragments and date formats, plus two helpers. EstadoConductor.getEstado maps an
 * integer state code to a journey preference key. fnUrl appends a fixed path to a server base for
 * each EnumUrl value. Several fields are public static but not final, so any class can reassign
 * them and every reader sees the change. The two SimpleDateFormat fields are shared by all callers
 * in the same way.
 */
package com.fenlero.driver;

import java.text.SimpleDateFormat;

public class Configuracion {

    public static String URL_REPORTE_ERROR = "https://goo.gl/rre8Pq";
    public static String KEY_URL_REPORTE_ERROR = "KEY_URL_REPORTE_ERROR";
    /**
     * Mutable shared slots that stay empty until some caller assigns them.
     */
    public static String JSON_FILTRO_VUELO = "";
    public static String JSON_FILTRO_VUELO_RESPONSE = "";

    public static String KEY_ZONA_DIRECCION = "KEY_ZONA_DIRECCION";
    public static String KEY_ZONA_ORIGEN = "KEY_ZONA_ORIGEN";
    public static String KEY_LATITUD = "KEY_LATITUD";
    public static String KEY_LONGITUD = "KEY_LONGITUD";

    /**
     * Network timeouts; the photo value (300) is larger than the general one (120). The unit
     * depends on the client that reads them.
     */
    public static final int RETROFIT_TIMEOUT_PHOTO = 300;
    public static final int RETROFIT_TIMEOUT = 120;

    //KEYS PREFERENCE JORNADA
    public static class EstadoConductor {

        public final static String KEY_JORNADA_INICIO = "inicioJornada";
        public final static String KEY_JORNADA_OCUPADO = "ocupadoJornada";
        public final static String KEY_JORNADA_FIN = "finJornada";

        /**
         * Maps 1 to the start key, 13 to the end key and ComandoConductor.COMANDO_OCUPADO (15) to
         * the busy key; any other code returns an empty string. Case labels must be distinct
         * compile-time constants, so COMANDO_OCUPADO must stay final and must not become 1 or 13.
         */
        public static String getEstado(int tipo) {
            String value = "";
            switch (tipo) {
                case 1:
                    value = KEY_JORNADA_INICIO;
                    break;
                case 13:
                    value = KEY_JORNADA_FIN;
                    break;
                case ComandoConductor.COMANDO_OCUPADO:
                    value = KEY_JORNADA_OCUPADO;
                    break;
            }

            return value;
        }
    }


    public static final String VUELOS_ORIGEN_NACIONAL = "N";
    public static final String VUELOS_ORIGEN_INTERNACIONAL = "I";
    public static final String VUELOS_ORIGEN_NAC_E_INTERNAC = "";
    public static final String VUELOS_SALIDA = "S";
    public static final String VUELOS_LLEGADA = "L";
    public static final String VUELOS_HINT_SALIDA = "Destino";
    public static final String VUELOS_HINT_LLEGADA = "Procedencia";

    public static final String PROJECT_NUMBER = "000000000000";


    public static final String GPS_CHANNEL = "GPS_CHANNEL";

    /**
     * Service mode codes 1 to 5 and 7; 6 is not part of this set.
     */
    public static class modoServicio {
        public static final int SERVICIO_BASE = 1;
        public static final int SERVICIO_APLICATIVO = 2;
        public static final int SERVICIO_WEB_API = 3;
        public static final int SERVICIO_WEB = 4;
        public static final int SERVICIO_COMUNIDAD = 5;
        public static final int SERVICIO_IVR = 7;
    }

    public static class origenServicio {
        public static final int APP = 0;
        public static final int TURUTA = 1;
        public static final int TAXISPE = 2;
    }


    /**
     * Driver command codes. COMANDO_OCUPADO is also used as a case label in
     * EstadoConductor.getEstado.
     */
    public static class ComandoConductor {
        public static final int COMANDO_LIBRE = 1;
        public static final int COMANDO_INICIO_JORNADA = 2;
        public static final int COMANDO_FIN_JORNADA = 3;
        public static final int COMANDO_OCUPADO = 15;
    }


    public static class DatosCompartidos {
        public static final String COMUNIDAD_INICIO_SESION = "COMUNIDAD_INICIO_SESION";
    }

    /**
     * Fare calculation codes, stored as the strings "0" to "3" rather than as integers.
     */
    public static class FormaCalculo {

        public static final String ZONA = "0";
        public static final String KILOMETRO = "1";
        public static final String TAXIMETRO = "2";
        public static final String TARIFA_PACTAR = "3";

    }


    /**
     * Message urgency codes 1 to 3, followed by driver active and inactive flags kept as the
     * strings "1" and "0".
     */
    public final static int MENSAJE_NORMAL = 1;
    public final static int MENSAJE_URGENTE = 2;
    public final static int MENSAJE_URGENTE_RESPONDIDO = 3;
    public final static String ESTADO_CONDUCTOR_ACTIVO = "1";
    public final static String ESTADO_CONDUCTOR_INACTIVO = "0";

    /**
     * Instance names compared as plain strings, so case and spelling must match exactly wherever
     * they are checked.
     */
    public static final String INSTANCIA_PRODUCCION = "PRODUCCION";
    public static final String INSTANCIA_DESARROLLO = "DESARROLLO";
    public final static String INSTANCIA_CERTIFICACION = "CERTIFICACION";

    public final static String SERVICIOUOFERTA_SERVICIO = "S";
    public final static String SERVICIOUOFERTA_OFERTA = "O";


    public static final int CONDUCTOR_TURNO_FALSE = 0;
    public static final int CONDUCTOR_TURNO_TRUE = 1;

    public final static String WEB_VIEW_NO_TOOLBAR = "no_toolbar";
    public final static String WEB_VIEW_WITH_TOOLBAR = "with_toolbar";

    public static final String BUTTON_BACK_NOTIFICATION_TRUE = "true";

    /**
     * Preference name and keys. Renaming any of these strings loses access to values already saved
     * under the old one.
     */
    public final static String PREFERENCE_NAME = "Actual";
    public final static String PREFERENCE_KEY_CONDUCTOR_LOGIN = "LoginConductor";
    public final static String PREFERENCE_KEY_RETIRO_CONDUTOR = "RetiroConductor";
    public final static String PREFERENCE_KEY_MENSAJE_ALERTA = "MensajeAlerta";
    public final static String PREFERENCE_KEY_SUSCRIPTORCORP = "SusCorporativo";
    public final static String PREFERENCE_KEY_MONTOS_RESUMEN_SERVICIO = "MontoResumenServicio";
    public final static String PREFERENCE_KEY_MONTOS_ADICIONALES = "MontosAdicionales";
    public final static String PREFERENCE_KEY_CLIENTEUSUARIO = "BeanUsuario";

    public final static String PREFERENCE_KEY_FECHA_AMAZON = "PREFERENCE_KEY_FECHA_AMAZON";
    public final static String PREFERENCE_KEY_DESPACHO_DESTINO = "PREFERENCE_KEY_DESPACHO_DESTINO";

    public static final String PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS = "";

    public static final String PREFERENCE_KEY_VERSION_APP = "PREFERENCE_KEY_VERSION_APP";

    /**
     * Intent extra keys; the sender and the receiver must use the same constant for the value to
     * be found.
     */
    public final static String EXTRA_PROCESS_FOTO = "EXTRA_PROCESS_FOTO";
    public final static String EXTRA_PROCESS_FIRMA = "EXTRA_PROCCESS_FIRMA";
    public final static String EXTRA_PROCESS_FIRMA_JSON = "EXTRA_PROCCESS_FIRMA_JSON";
    public final static String EXTRA_PROCESS_FOTO_USAR_VALIDACION = "EXTRA_PROCESS_FOTO_USAR_VALIDACION";

    public final static String EXTRA_TAB_POSITION = "isTabPosition";
    public final static String EXTRA_ESTADO_PLAY_SERVICES = "EXTRA_ESTADO_PLAY_SERVICES";
    public final static String INFORMACION_SERVICIO_ID = "InformacionServicioId";
    public final static String INFORMACION_EMPRESA_ID = "InformacionEmpresaId";
    public final static String INFORMACION_EMPRESA_NOMBRE = "InformacionEmpresaNombre";
    public final static String STRING_TODAS = "Todas";

    public static final String TABLE_TRUE = "1";

    /**
     * Server response codes compared as the strings "1" to "4".
     */
    public static final String RESPUESTA_SERVICIO_ACTIVO = "1";
    public static final String RESPUESTA_SERVICIO_YA_TERMINADO = "2";
    public static final String RESPUESTA_SERVICIO_NO_ENCONTRADO = "3";
    public static final String RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO = "4";

    public static final String EXTRA_ID_SERVICIO = "idServicio";
    public static final String EXTRA_KEY_ID_MENSAJE_PUSH = "idMensajePush";

    public static final String CONDUCTOR_RETIRADO = "ConductorRetirado";
    public static final String CONDUCTOR_INICIO_SESION = "ConductorInicioSesionExterno";




    public static final int DESTINO_NO_PROCESADO = 0;
    public static final int DESTINO_PROCESADO = 1;

    public static final int SERVICIO_MULTIDESTINO_FALSE = 0;
    public static final int SERVICIO_MULTIDESTINO_TRUE = 1;

    public static final String ALERT_ACTION_START = "ALERT_ACTION_START";
    public static final String ALERT_ACTION_DESTROY = "ALERT_ACTION_DESTROY";


    public static final String COMUNIDAD_USUARIO_LOGEADO = "COMUNIDAD_USUARIO_LOGEADO";
    public static final String COMUNIDAD_USUARIO_NO_LOGEADO = "COMUNIDAD_USUARIO_NO_LOGEADO";



    /**
     * Settlement status codes 0 to 2.
     */
    public static class EstadoLiquidacion {
        public static final int NO_VISIBLE = 0;
        public static final int LIQUIDADO = 1;
        public static final int NO_LIQUIDADO = 2;
    }

    /**
     * Each value needs its own branch in fnUrl; a value without one gives an empty URL.
     */
    public enum EnumUrl {
        GRABARGPS,
        DESCARGARFOTOCONDUCTOR
    }

    public static final int TSERVICIO_VALE = 1;
    public static final int TSERVICIO_EFECTIVO = 2;
    public static final int TSERVICIO_TARJETA_CREDIDO = 3;

    /**
     * Predefined message type codes 1 to 3.
     */
    public final static int TIPO_MENSAJE_PREDETERMINADO_BASE = 1;
    public final static int TIPO_MENSAJE_PREDETERMINADO_USUARIO = 2;
    public final static int TIPO_MENSAJE_PREDETERMINADO_NUEVOS = 3;

    /**
     * Read status codes: 0 for unread, 1 for read.
     */
    public final static int NOTIFICATION_STATUS_NO_READ = 0;
    public final static int NOTIFICATION_STATUS_READ = 1;

    public final static int NOTIFICATION_ID = 0;
    /**
     * Item type codes 999 and 888, distinct from each other and from the 0 and 1 status values.
     */
    public static final int NOTIFICATION_TYPE_NO_ITEMS = 999;
    public static final int NOTIFICATION_TYPE_HEADER_LIST = 888;
    public static final int TIEMPO_ELIMINAR_NOTIFICACION = 2000;

    public static final int REINTENTOS_VALUE = 0;

    /**
     * Broadcast action string that starts with the application id from BuildConfig. Senders and
     * receivers must use this same value; because it is not final, reassigning it would make them
     * disagree.
     */
    public static String broadCastEstados = "com.fenlero.driver.maggytaxi.broadCastEstados";

    public static final int NOTIFICACION_JORNADA_ESTADO_CON_MENSAJE = 1;
    public static final int NOTIFICACION_JORNADA_SIN_MENSAJE = 2;
    public static final int NOTIFICACION_JORNADA_CON_ACCION = 3;

    /**
     * Not final, so code that compares against it sees any reassignment.
     */
    public static int SIN_SERVICIO_EN_CURSO = 0;

    /**
     * Shared SimpleDateFormat instances using the default locale. SimpleDateFormat is not
     * synchronized, so two threads must not use the same instance at once. The first uses a
     * 12-hour clock with an AM/PM marker and the second a 24-hour clock, so hour 14 prints as 02
     * PM in the first and 14 in the second.
     */
    public static SimpleDateFormat ioFormatoFechaAMPM = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
    public static SimpleDateFormat ioFormatoFechaCompleta = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");





    /**
     * Utility state codes 1 to 4, with the byte constant SERVICIO_TIPO_SMARTPHONE_CONDUCTOR
     * declared among them.
     */
    public static final int UTIL_GPS_DESHABILITADO = 1;
    public static final byte SERVICIO_TIPO_SMARTPHONE_CONDUCTOR = 6;
    public static final int UTIL_INCONSISTENCIA = 2;
    public static final int UTIL_DATOS_DESHABILITADO = 3;
    public static final int UTIL_PLAY_SERVICES_DESHABILITADO = 4;


    /**
     * Mutable flag, false until some class switches it at run time.
     */
    public static boolean LOG_DB_WRITE = false;


    public static String TIPO_CLIENTE_CORPORATIVO = "C";
    public static String TIPO_CLIENTE_PARTICULAR = "P";

    /**
     * Returns the base plus a fixed path: for base srv, GRABARGPS gives
     * srv/posicionamiento/GuardaTracking.ashx and DESCARGARFOTOCONDUCTOR gives srv/photo/. A null
     * pURL matches neither branch and returns an empty string, and a null base is concatenated as
     * the text null.
     */
    public static String fnUrl(

            EnumUrl pURL,
            String pURLAWS) {

        String vURL = "";
        if (pURL == EnumUrl.GRABARGPS) {
            vURL = pURLAWS + "/posicionamiento/GuardaTracking.ashx";
        } else if (pURL == EnumUrl.DESCARGARFOTOCONDUCTOR) {
            vURL = pURLAWS + "/photo/";
        }

        return vURL;
    }

}
