package com.fenlero.driver.bean;

/**
 * Body of api/Conductor/AutoAsignacionQR: the service read (or typed in) that is linked to the
 * current driver and vehicle.
 */
public class BeanAsignacionQR {

    private int idServicio;
    private String idMovil;
    private String idConductor;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }
}
