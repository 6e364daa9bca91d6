package com.fenlero.driver._push.util;

/**
 * Recibe cada mensaje que LoggerPush deja pasar (segun su modo y nivel), antes de escribirlo.
 */
public interface LoggerListenerPush {

    void notifyMessage(String message);
}
