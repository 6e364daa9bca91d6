package pe.com.selnelia.interfaces;

import android.content.Context;

import pe.com.selnelia.conection.sd.SDConexion;

/**
 * Dueño de una {@link SDConexion}: recibe la conexion terminada en el hilo principal.
 */
public interface SDConnection {

    /** Contexto del dueño; con el se muestra al usuario el mensaje de un resultado *_MSG. */
    Context getContext();

    /** La conexion termino: su resultado, mensaje y respuesta estan en poConexion. */
    void subConnectionResult(SDConexion poConexion);
}
