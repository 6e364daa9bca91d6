package com.fenlero.driver.bean;

/**
 * A flight: code, airline, city, scheduled and estimated time, state, and tipope "L" (arrival) or "S" (departure).
 */
public class BeanVueloDet {

    private String codvuelo;
    private String aerolinea;
    private String destino;
    private String horaprogramada;
    private String horaestimada;
    private String estado;
    private String tipope;

    public String getCodvuelo() {
        return codvuelo;
    }

    public void setCodvuelo(String codvuelo) {
        this.codvuelo = codvuelo;
    }

    public String getAerolinea() {
        return aerolinea;
    }

    public void setAerolinea(String aerolinea) {
        this.aerolinea = aerolinea;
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

    public void setHoraprogramada(String horaprogramada) {
        this.horaprogramada = horaprogramada;
    }

    public String getHoraestimada() {
        return horaestimada;
    }

    public void setHoraestimada(String horaestimada) {
        this.horaestimada = horaestimada;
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

    public void setTipope(String tipope) {
        this.tipope = tipope;
    }
}
