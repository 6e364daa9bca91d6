/*
 * Handles Messenger messages from a bound client, but only while the push configuration has
 * broadcast communication turned off. It keeps one client reply Messenger in the shared static
 * PushServicePaho.mCliente, so a new registration replaces the previous client. Send requests are
 * echoed back to that stored client.
 */
package com.fenlero.driver._push.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.fenlero.driver._push.service.ConfiguracionPush;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.LoggerPush;

public class PushIncomingHandler extends Handler {

    public PushIncomingHandler() {
        super();
    }

    @Override
    public void handleMessage(Message msg) {
        // Broadcast mode is on by default in ConfiguracionPush, and while it is on every message
        // is dropped, even unknown ones never reach super.handleMessage.
        if (ConfiguracionPush.isComunicacionBroadcast() == false) {
            switch (msg.what) {
                case ConfiguracionPush.MSG_REGISTER_CLIENT:
                    PushServicePaho.mCliente = msg.replyTo;
                    LoggerPush.v("Se registr\ufffd un nuevo cliente sobre el servicio");
                    break;
                case ConfiguracionPush.MSG_UNREGISTER_CLIENT:
                    PushServicePaho.mCliente = null;
                    LoggerPush.v("Se elimin\ufffd el registro del cliente activo.");
                    break;
                case ConfiguracionPush.MSG_SEND_MESSAGE:
                    LoggerPush.v("Recibio un mensaje del cliente asociado");
                    try {
                        // The reply reuses the MSG_SEND_MESSAGE code, copies the sender's arg1 and
                        // sets arg2 to 0; for example, an incoming arg1 of 5 comes back as arg1 5.
                        Message msgStatus = Message.obtain(null, ConfiguracionPush.MSG_SEND_MESSAGE, msg.arg1, 0);
                        if (PushServicePaho.mCliente != null) {
                            PushServicePaho.mCliente.send(msgStatus);
                        }
                    } catch (RemoteException e) {
                        // When the stored Messenger can no longer be reached it is cleared, so
                        // later sends are skipped until a client registers again.
                        PushServicePaho.mCliente = null;
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
