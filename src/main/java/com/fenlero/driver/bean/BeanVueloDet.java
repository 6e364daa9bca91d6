/*
 * Holds one flight row. Most fields have getters only, while destino and estado also have setters,
 * so those two are the only ones this class lets a caller change after the object is built.
 */
package com.fenlero.driver.bean;

/**
 * A flight: code, airline, city, scheduled and estimated time, state, and tipope "L" (arrival) or "S" (departure).
 */
public class BeanVueloDet {

    private String codvuelo;
    private String aerolinea;
    private String destino;
    /**
     * Both times are kept as text and are not parsed or compared here.
     */
    private String horaprogramada;
    private String horaestimada;
    private String estado;
    /**
     * Kept as raw text; no check here keeps it to the two letters.
     */
    private String tipope;

    public String getCodvuelo() {
        return codvuelo;
    }

    public String getAerolinea() {
        return aerolinea;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getHoraprogramada() {
        return horaprogramada;
    }

    public String getHoraestimada() {
        return horaestimada;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getTipope() {
        return tipope;
    }
}
