package com.fenlero.driver.bean;

import java.util.List;

/**
 * Mensaje push (tabla TRMensajesPush; JSON de MQTT, de la descarga de notificaciones y de
 * api/service/wmConsultarEstadoServicio).
 */
public class BeanMensajePush {

    // Servicio de la notificacion y su estado; se leen y escriben directamente.
    public int idServicio;
    public int estadoServicio;

    private int idMensajePush;
    // Identifica el push para no procesarlo dos veces
    private int idNotificacion;
    private int tipoMensaje;
    private String tituloMensaje;
    private String cuerpoMensaje;
    // JSON anidado o un id como texto, segun tipoMensaje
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

    public void setIdNotificacion(int idNotificacion) {
        this.idNotificacion = idNotificacion;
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

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Pone texto vacio en los textos nulos.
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
     * Indica si la lista ya tiene este mensaje, comparando idMensajePush.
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
