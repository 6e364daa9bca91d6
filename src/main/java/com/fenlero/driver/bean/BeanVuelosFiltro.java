/*
 * Holds the filter fields of a flight query, all as texts. vuelo has a setter but no getter, while
 * the others have both.
 */
package com.fenlero.driver.bean;

/**
 * Filter of the flight query: operacion "L"/"S", origen "I"/"N"/"" (international, national, all), city, flight number and date (yyyy-M-d).
 */
public class BeanVuelosFiltro {

    private String operacion;
    /**
     * A null value is not turned into "" here, so a caller meaning all must set "" itself.
     */
    private String origen;
    private String destino;
    private String vuelo;
    /**
     * A date text in the pattern given above; this class neither builds nor checks it, so the
     * caller must format it.
     */
    private String fecha;

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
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

    public void setVuelo(String vuelo) {
        this.vuelo = vuelo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
