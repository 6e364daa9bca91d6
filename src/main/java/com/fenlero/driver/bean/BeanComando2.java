/*
 * Holds one telemetry command as a plain mutable bean: the command id, a free text, the driver,
 * vehicle and service it concerns, the device IMEI and a position. Every field starts at its Java
 * default (0, 0.0 or null) until its setter runs, and no method checks or combines values.
 */
package com.fenlero.driver.bean;

/**
 * Telemetry command sent to api/Conductor/wmRegistrarComandoV2.
 */
public class BeanComando2 {

    private int idComando;
    private String mensaje;
    private String idConductor;
    private String idMovil;
    private int idServicio;
    private String IMEI;
    /**
     * The position is two plain doubles, so an unset latitude or longitude reads as 0.0, not as
     * missing.
     */
    private double latitud;
    private double longitud;

    public int getIdComando() {
        return idComando;
    }

    public void setIdComando(int idComando) {
        this.idComando = idComando;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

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

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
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
