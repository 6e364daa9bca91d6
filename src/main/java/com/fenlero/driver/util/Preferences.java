/*
 * Defines string key constants named as preference keys, and nothing here reads or writes them.
 * Data saved under a key is found only by the same string, so changing a value leaves earlier
 * saved data unread.
 */
package com.fenlero.driver.util;

public class Preferences {
    public static final String PREFERENCE_KEY_TTS_ENABLE = "key_TTSEnable";
    public static final String PREFERENCE_KEY_MOCKUP = "key_Mockup";

    /**
     * The four primary server keys each have a twin below whose value adds "Backup". Their names
     * line up with the SERVICE_NAME, MQTT_HOST, SERVER and URL_SERVER constants of
     * Enums.ParamProperties, though nothing here links them.
     */
    public static final String PREFERENCE_KEY_SERVICE_NAME = "key_ServiceName";
    public static final String PREFERENCE_KEY_MQTT_HOST = "key_MqttHost";
    public static final String PREFERENCE_KEY_MQTT_BROADCAST = "key_MqttBroadcast";
    public static final String PREFERENCE_KEY_SERVER = "key_Server";
    /**
     * The value here is "key_UrlName", not something derived from the constant name, and its
     * backup twin follows the same pattern, so trace stored data by value.
     */
    public static final String PREFERENCE_KEY_URL_SERVER = "key_UrlName";
    public static final String PREFERENCE_KEY_UPDATE_IMEI = "key_UpdateImei";

    public static final String PREFERENCE_KEY_SERVICE_NAME_BACKUP = "key_ServiceNameBackup";
    public static final String PREFERENCE_KEY_MQTT_HOST_BACKUP = "key_MqttHostBackup";
    public static final String PREFERENCE_KEY_SERVER_BACKUP = "key_ServerBackup";
    public static final String PREFERENCE_KEY_URL_SERVER_BACKUP = "key_UrlNameBackup";

    public static final String PREFERENCE_KEY_MQTT_PORT = "key_MqttPort";
    public static final String PREFERENCE_KEY_MQTT_TOPIC = "key_MqttTopic";
    public static final String PREFERENCE_KEY_MQTT_USUARIO = "key_MqttUsuario";
    public static final String PREFERENCE_KEY_MQTT_PASSWORD = "key_MqttPassword";
    public static final String PREFERENCE_KEY_MQTT_AUTENTICAR = "key_MqttAutenticar";

    /**
     * From here down the values mix two styles: some start with "key_" and others equal the
     * constant name exactly. Copy a value rather than rebuild it from the constant name.
     */
    public static final String PREFERENCE_KEY_NUMERO_DNI = "key_NumeroDNIValue";
    public static final String PREFERENCE_KEY_NUMERO_VALE = "key_NumeroValeValue";
    public static final String PREFERENCE_KEY_PEAJE = "key_PeajeValue";
    public static final String PREFERENCE_KEY_PARQUEO = "key_ParqueoValue";

    public static final String PREFERENCE_KEY_NUMERO_DNI_ARRAY = "key_NumeroDNIArrayValue";

    public static final String PREFERENCE_KEY_CONF_MAP = "key_MapValue";
    public static final String PREFERENCE_KEY_CONF_MAP_FORZE = "PREFERENCE_KEY_CONF_MAP_FORZE";
    public static final String PREFERENCE_KEY_LAST_POSITION = "PREFERENCE_KEY_LAST_POSITION";

    public static final String PREFERENCE_KEY_COMUNIDAD_LOGIN = "key_ComunidadLogin";
    public static final String PREFERENCE_KEY_PARAMETER_CONNECTION = "key_ParameterConnection";

    public static final String PREFERENCE_KEY_THEME_MAP_DARK  = "PREFERENCE_KEY_THEME_MAP_DARK";
    public static final String PREFERENCE_KEY_THEME_OFERTA_DARK  = "PREFERENCE_KEY_THEME_OFERTA_DARK";
    public static final String PREFERENCE_KEY_THEME_MAPA_CALOR  = "PREFERENCE_KEY_THEME_MAPA_CALOR";
    public static final String PREFERENCE_KEY_WIDGET_GPS = "PREFERENCE_KEY_WIDGET_GPS";

    public static final String PREF_KEY_FAKEGPS = "PREF_KEY_FAKEGPS";

    public static final String PREF_KEY_SC_BEANMENSAJEPUSH = "key_beanMensajePush";
    public static final String PREF_KEY_INSTANCIA = "PREF_KEY_INSTANCIA";

    public static final String PREF_KEY_TOPIC_DRIVER = "PREF_KEY_TOPIC_DRIVER_";
}
