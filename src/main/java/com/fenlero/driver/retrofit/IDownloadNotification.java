package com.fenlero.driver.retrofit;

/**
 * Receives a notification downloaded by NexusRequestNotificacion: its numeric id, the JSON of the
 * push message and the MQTT topic it arrived on.
 */
public interface IDownloadNotification {

    void subAccNotification(int idNotification, String jsonMensajePush, String topic);
}
