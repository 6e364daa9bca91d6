package com.fenlero.driver.estados;

import android.content.Context;

import com.fenlero.driver.dao.DaoMaestros;

/**
 * Service types (tipoServicio of a service) and their names.
 */
public class TipoServicios {

    private TipoServicios() {
    }

    /**
     * The name of the service type, as downloaded with the master data (table TRTipoServicio);
     * "" when it is unknown.
     */
    public static String subTipoServicioNombre(Context context, int tipoServicio) {
        try {
            String nombre = new DaoMaestros(context).fnNameTipoServicio(tipoServicio);
            return nombre == null ? "" : nombre;
        } catch (Exception e) {
            return "";
        }
    }
}
