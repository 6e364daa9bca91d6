/*
 * Holds one message: its numeric id and type, the body, a timestamp text, the driver and vehicle
 * ids, and an emergency flag. Every field has a plain getter and setter except emergencia, which
 * can be set but not read back through this class.
 */
package com.fenlero.driver.bean;

/**
 * Message between the base and the driver (table TRMensajes; JSON of wmEnviarMensaje).
 */
public class BeanMensajeEntrante {

    private int idMensaje;
    private int tipoMensaje;
    private String cuerpoMensaje;
    /**
     * Timestamp kept as text; no format is checked here.
     */
    private String fechaHora;
    /**
     * Driver and vehicle ids are Strings, while idMensaje and tipoMensaje are int.
     */
    private String idConductor;
    private String idMovil;
    /**
     * false unless set; there is no getter.
     */
    private boolean emergencia;

    public int getIdMensaje() {
        return idMensaje;
    }

    public void setIdMensaje(int idMensaje) {
        this.idMensaje = idMensaje;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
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

    public void setEmergencia(boolean emergencia) {
        this.emergencia = emergencia;
    }
}
