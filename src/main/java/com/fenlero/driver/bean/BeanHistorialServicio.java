package com.fenlero.driver.bean;

import java.util.ArrayList;

/**
 * Respuesta de api/conductor/listarHistorialServicio.
 */
public class BeanHistorialServicio {

    private ArrayList<BeanHistorialServicioDet> listBeanHistServ;
    // Respuesta del servidor: valor de ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Mensaje de la respuesta
    private String resultado;

    public ArrayList<BeanHistorialServicioDet> getListBeanHistServ() {
        return listBeanHistServ;
    }

    public void setListBeanHistServ(ArrayList<BeanHistorialServicioDet> listBeanHistServ) {
        this.listBeanHistServ = listBeanHistServ;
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
