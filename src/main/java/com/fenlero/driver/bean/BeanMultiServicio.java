package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of api/Service/RecuperaServiciopreAsignado: the pre-assigned services.
 */
public class BeanMultiServicio {

    private List<BeanServicioOferta> beanServicioOferta;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

    public List<BeanServicioOferta> getBeanServicioOferta() {
        return beanServicioOferta;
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
