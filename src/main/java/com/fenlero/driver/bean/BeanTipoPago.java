package com.fenlero.driver.bean;

/**
 * A payment type (table TRTipoPago); also the reply of the payment-type change.
 */
public class BeanTipoPago extends HttpResponseBean {

    private int idTipoPago;
    private String descripcion;

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
