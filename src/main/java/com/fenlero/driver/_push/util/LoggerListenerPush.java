package com.fenlero.driver._push.util;

/**
 * Receives each message that LoggerPush lets through (per its mode and level), before writing it.
 */
public interface LoggerListenerPush {

    void notifyMessage(String message);
}
