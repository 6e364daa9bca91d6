package com.fenlero.driver.activity.listener;

/**
 * Las pestañas de mensajeria entregan a la pantalla el JSON del mensaje a enviar: un mensaje
 * nuevo para la base (onItemMensajeEnviar) o la respuesta a un mensaje recibido
 * (onItemMensajeEntrantes). La pantalla hace la llamada al servidor.
 */
public interface OnMensajeListener {

    void onItemMensajeEntrantes(Object object);

    void onItemMensajeEnviar(Object object);
}
