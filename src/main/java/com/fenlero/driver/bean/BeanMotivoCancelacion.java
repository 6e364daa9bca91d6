/*
 * Pairs a cancellation-reason id with its description. There are no checks, so an unset reason
 * reads id 0 and a null text.
 */
package com.fenlero.driver.bean;

/**
 * Cancellation reason (table TRMotivoCancelacion).
 */
public class BeanMotivoCancelacion {

    private int idMotivoCancel;
    private String descripcion;

    public int getIdMotivoCancel() {
        return idMotivoCancel;
    }

    public void setIdMotivoCancel(int idMotivoCancel) {
        this.idMotivoCancel = idMotivoCancel;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
