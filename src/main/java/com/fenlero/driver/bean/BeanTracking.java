/*
 * Holds one driver position sample: coordinates, time text, signal, battery, speed, a mock flag,
 * driver state and service id. It also has the public fields cliente and imei, which are written
 * directly. The private fields go through getters and setters without checks, and onesignalID has
 * a setter only.
 */
package com.fenlero.driver.bean;

/**
 * A GPS position of the driver: kept in table TRTracking until it is sent, and posted as JSON
 * (with the client code and the device id of the public fields cliente and imei).
 */
public class BeanTracking {

    private String idConductor;
    private int idServicio;
    /**
     * Coordinates are doubles that read 0.0 when unset; no range check is made here.
     */
    private double latitud;
    private double longitud;
    /**
     * The time stamp is kept as text, and no format is checked here.
     */
    private String dtfecha;
    private int senial;
    /**
     * Battery and speed are kept as text rather than numbers; nothing here parses or checks them.
     */
    private String bateria;
    private String velocidad;
    /**
     * A boolean, so it reads false when never set.
     */
    private boolean mockup;
    private int estadoConductor;
    /**
     * Written only through setOnesignalID; no method in this class reads it back.
     */
    private String onesignalID;

    // Client code and device id sent with each position
    public String cliente;
    /**
     * Like cliente, this field is public and set by direct assignment; neither one has an
     * accessor.
     */
    public String imei;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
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

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public int getSenial() {
        return senial;
    }

    public void setSenial(int senial) {
        this.senial = senial;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(String velocidad) {
        this.velocidad = velocidad;
    }

    public boolean isMockup() {
        return mockup;
    }

    public void setMockup(boolean mockup) {
        this.mockup = mockup;
    }

    public int getEstadoConductor() {
        return estadoConductor;
    }

    public void setEstadoConductor(int estadoConductor) {
        this.estadoConductor = estadoConductor;
    }

    public void setOnesignalID(String onesignalID) {
        this.onesignalID = onesignalID;
    }
}
