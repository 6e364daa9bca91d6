/*
 * Holds only string key constants and no behaviour. Data written under one of these keys is found
 * only through the identical string, so changing a value cuts off anything still keyed with the
 * old one.
 */
package com.fenlero.driver.util;

public class ExtraKeys {
    /**
     * These two values carry a "com.fenlero.client." prefix while the rest are bare names, so a
     * value cannot be inferred from its constant name.
     */
    public static final String KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR";
    public static final String KEY_EXTRA_WEB_VIEW_TITLE = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE";

    /**
     * The three parameter keys share the "key_pc" prefix, and their values do not repeat the
     * constant names.
     */
    public static final String KEY_PARAMETER_INTERVAL_GPS = "key_pcIntervalGps";
    public static final String KEY_PARAMETER_CONNECTION_PROPERTIES = "key_pcProperties";
    public static final String KEY_PARAMETER_CONNECTION_COMPANY = "key_pcCompany";

    public static final String EXTRA_KEY_BROADCAST_BEANMENSAJEPUSH = "keyBroadcastBeanMensajePush";

    public static final String EXTRA_KEY_MENSAJE_SUSPENSION = "EXTRA_KEY_MENSAJE_SUSPENSION";

    public static final String EXTRA_KEY_FIRMA_NOMBRE  = "EXTRA_KEY_FIRMA_NOMBRE";
    public static final String EXTRA_KEY_FIRMA_CONCRETADA  = "EXTRA_KEY_FIRMA_CONCRETADA";
    public static final String EXTRA_KEY_FOTO_CONCRETADA  = "EXTRA_KEY_FOTO_CONCRETADA";

    public static final String EXTRA_KEY_ACTUALIZACION = "EXTRA_KEY_ACTUALIZACION";

    public static final String EXTRA_KEY_ESTADO = "EXTRA_KEY_ESTADO";
    public static final String EXTRA_KEY_MAPA_CALOR = "EXTRA_KEY_MAPA_CALOR";

    public static final String EXTRA_KEY_BUTTON_BACK_NOTIFICATION = "key_ExtraButtonBackNot";
    public static final String EXTRA_KEY_NOTIFICATION = "key_Notification";
}
