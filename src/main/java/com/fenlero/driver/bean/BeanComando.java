package com.fenlero.driver.bean;

/**
 * Driver command. Sent as JSON to wmRegistrarComando and arrives as the value of the start/end of
 * shift pushes.
 */
public class BeanComando {

    private String idConductor;
    private String idMovil;
    // 2 start of shift, 3 end of shift
    private int idComando;
    private int estado;
    private double latitud;
    private double longitud;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdComando() {
        return idComando;
    }

    public void setIdComando(int idComando) {
        this.idComando = idComando;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
