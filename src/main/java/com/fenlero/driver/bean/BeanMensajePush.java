package com.fenlero.driver.bean;

import java.util.List;

/**
 * Push message (table TRMensajesPush; JSON from MQTT, from the notification download and from
 * api/service/wmConsultarEstadoServicio).
 */
public class BeanMensajePush {

    // Service of the notification and its state; read and written directly.
    public int idServicio;
    public int estadoServicio;

    private int idMensajePush;
    // Identifies the push so it is not processed twice
    private int idNotificacion;
    private int tipoMensaje;
    private String tituloMensaje;
    private String cuerpoMensaje;
    // Nested JSON or an id as text, depending on tipoMensaje
    private String value;
    private String topic;

    public int getIdMensajePush() {
        return idMensajePush;
    }

    public void setIdMensajePush(int idMensajePush) {
        this.idMensajePush = idMensajePush;
    }

    public int getIdNotificacion() {
        return idNotificacion;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public String getTituloMensaje() {
        return tituloMensaje;
    }

    public void setTituloMensaje(String tituloMensaje) {
        this.tituloMensaje = tituloMensaje;
    }

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Replaces null texts with empty text.
     */
    public void setDefaults() {
        if (tituloMensaje == null) tituloMensaje = "";
        if (cuerpoMensaje == null) cuerpoMensaje = "";
        if (value == null) value = "";
        if (topic == null) topic = "";
    }

    public int getIdServicio() {
        return idServicio;
    }

    /**
     * Tells whether the list already has this message, comparing idMensajePush.
     */
    public boolean containsNotification(List<BeanMensajePush> notificaciones) {
        if (notificaciones == null) {
            return false;
        }
        for (BeanMensajePush notificacion : notificaciones) {
            if (notificacion != null && notificacion.getIdMensajePush() == idMensajePush) {
                return true;
            }
        }
        return false;
    }
}
