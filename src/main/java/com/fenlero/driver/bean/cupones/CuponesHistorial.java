package com.fenlero.driver.bean.cupones;

/**
 * A used coupon activation: request date, first and last day (yyyy-MM-dd) and number of coupons.
 */
public class CuponesHistorial {

    private String fechaActivacion;
    private String fechaInicio;
    private String fechaFin;
    private int nroCupones;

    public String getFechaActivacion() {
        return fechaActivacion;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public int getNroCupones() {
        return nroCupones;
    }
}
