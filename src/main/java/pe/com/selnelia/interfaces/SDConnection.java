package pe.com.selnelia.interfaces;

import android.content.Context;

import pe.com.selnelia.conection.sd.SDConexion;

/**
 * Owner of an {@link SDConexion}: receives the finished connection on the main thread.
 */
public interface SDConnection {

    /** Context of the owner; used to show the user the message of a *_MSG result. */
    Context getContext();

    /** The connection finished: its result, message and reply are in poConexion. */
    void subConnectionResult(SDConexion poConexion);
}
