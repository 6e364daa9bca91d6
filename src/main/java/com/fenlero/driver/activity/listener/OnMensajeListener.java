package com.fenlero.driver.activity.listener;

/**
 * The messaging tabs hand the screen the JSON of the message to send: a new message for the base
 * (onItemMensajeEnviar) or the answer to a received message (onItemMensajeEntrantes). The screen
 * makes the server call.
 */
public interface OnMensajeListener {

    void onItemMensajeEntrantes(Object object);

    void onItemMensajeEnviar(Object object);
}
