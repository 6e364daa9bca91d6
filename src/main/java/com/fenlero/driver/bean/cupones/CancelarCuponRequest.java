/*
 * Holds the request fields for cancelling a coupon activation: the driver id as text and the
 * activation id as an int.
 */
package com.fenlero.driver.bean.cupones;

/**
 * Cancels a scheduled coupon activation (api/Cupones/cancelarCupon).
 */
public class CancelarCuponRequest {

    private String idConductor;
    /**
     * Reads 0 when never set, since it is an int.
     */
    private int idCuponActivacion;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdCuponActivacion() {
        return idCuponActivacion;
    }

    public void setIdCuponActivacion(int idCuponActivacion) {
        this.idCuponActivacion = idCuponActivacion;
    }
}
