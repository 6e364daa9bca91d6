/*
 * Reads master rows for a table name through DaoMaestros, building a new DAO on every call;
 * obtenerComunidad fixes the table to TBL_COMUNIDAD.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;

import java.util.ArrayList;

public class Maestros {

    private static String TBL_COMUNIDAD = "TBL_COMUNIDAD";

    public static ArrayList<BeanMaestro> obtenerComunidad(Context context) {
        return obtenerMaestros(context, TBL_COMUNIDAD);
    }

    /**
     * The table name goes straight to fnObtenerMaestros, so the result and the handling of an
     * unknown name depend on DaoMaestros.
     */
    public static ArrayList<BeanMaestro> obtenerMaestros(Context context, String tabla) {
        DaoMaestros daoMaestros = new DaoMaestros(context);
        return daoMaestros.fnObtenerMaestros(tabla);
    }

}
