/*
 * Holds the request fields for redeeming coupons over a date span. fechaTermino and cantCupones
 * have setters only, so they are written before sending and not read back here.
 */
package com.fenlero.driver.bean.cupones;

/**
 * Redeems coupons for the days fechaInicio..fechaTermino (yyyy-MM-dd) (api/Cupones/canjearCupon).
 */
public class CanjearCuponRequest {

    private String idConductor;
    private String fechaInicio;
    /**
     * Both dates are texts; nothing here checks that fechaInicio comes before fechaTermino.
     */
    private String fechaTermino;
    private int cantCupones;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public void setCantCupones(int cantCupones) {
        this.cantCupones = cantCupones;
    }
}
