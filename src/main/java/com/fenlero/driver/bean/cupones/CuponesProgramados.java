package com.fenlero.driver.bean.cupones;

/**
 * A scheduled coupon activation, which the driver can still cancel by its id.
 */
public class CuponesProgramados extends CuponesHistorial {

    private int idCuponActivacion;

    public int getIdCuponActivacion() {
        return idCuponActivacion;
    }

    public void setIdCuponActivacion(int idCuponActivacion) {
        this.idCuponActivacion = idCuponActivacion;
    }
}
