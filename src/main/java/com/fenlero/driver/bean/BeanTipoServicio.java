/*
 * Pairs a service-type id with its description; the id has only a getter, so no method here
 * changes it from 0.
 */
package com.fenlero.driver.bean;

/**
 * A service type (table TRTipoServicio).
 */
public class BeanTipoServicio {

    private int idTipoServicio;
    private String descripcion;

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
