package com.fenlero.driver.bean;

import java.util.List;

/**
 * Respuesta de api/Service/RecuperaServiciopreAsignado: los servicios pre asignados.
 */
public class BeanMultiServicio {

    private List<BeanServicioOferta> beanServicioOferta;
    // Respuesta del servidor: valor de ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Mensaje de la respuesta
    private String resultado;

    public List<BeanServicioOferta> getBeanServicioOferta() {
        return beanServicioOferta;
    }

    public void setBeanServicioOferta(List<BeanServicioOferta> beanServicioOferta) {
        this.beanServicioOferta = beanServicioOferta;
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
