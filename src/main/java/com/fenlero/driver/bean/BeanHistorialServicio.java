/*
 * Carries a list of history rows together with the server's numeric result code and message text.
 * The list can be read but not set here. It therefore stays null unless it is filled from outside
 * this class.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;

/**
 * Reply of api/conductor/listarHistorialServicio.
 */
public class BeanHistorialServicio {

    /**
     * There is no setter, so check this for null before iterating over it.
     */
    private ArrayList<BeanHistorialServicioDet> listBeanHistServ;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

    public ArrayList<BeanHistorialServicioDet> getListBeanHistServ() {
        return listBeanHistServ;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
