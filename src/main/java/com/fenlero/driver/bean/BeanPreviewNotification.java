/*
 * Holds the summary of an offered service: the service and client ids, a cancellable flag, origin
 * and mode codes, promotion and advance flags, service and payment type codes, and the origin and
 * destination texts. There is no logic. origenServicio, modoServicio, promocion and tipoPago have
 * getters but no setters, so they keep 0 or false unless they are filled from outside this class.
 */
package com.fenlero.driver.bean;

/**
 * Preview of a new service offered by push (the JSON in the value of a type-2 BeanMensajePush),
 * shown in the new-service overlay.
 */
public class BeanPreviewNotification {

    private int idServicio;
    private int idCliente;
    private boolean cancelable;
    private int origenServicio;
    private int modoServicio;
    private boolean promocion;
    private boolean anticipadoAlMomento;
    private int tipoServicio;
    private int tipoPago;
    /**
     * Address texts get no default here, so they read null when absent and display code must
     * handle that.
     */
    private String origen;
    private String destino;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getOrigenServicio() {
        return origenServicio;
    }

    public int getModoServicio() {
        return modoServicio;
    }

    public boolean isPromocion() {
        return promocion;
    }

    public boolean isAnticipadoAlMomento() {
        return anticipadoAlMomento;
    }

    public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
        this.anticipadoAlMomento = anticipadoAlMomento;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }
}
