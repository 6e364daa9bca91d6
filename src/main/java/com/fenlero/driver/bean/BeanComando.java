package com.fenlero.driver.bean;

/**
 * Comando del conductor. Se envia como JSON a wmRegistrarComando y llega como value de los push
 * de inicio/fin de jornada.
 */
public class BeanComando {

    private String idConductor;
    private String idMovil;
    // 2 inicio de jornada, 3 fin de jornada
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
