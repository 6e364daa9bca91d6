/*
 * Holds one past service as a plain mutable record: its id, date text, origin and destination
 * texts, payment-type id, currency symbol and total. Each field is read and written through a
 * getter and setter pair with no checks.
 */
package com.fenlero.driver.bean;

/**
 * A service of the earnings history (AdapterHistorialServicioGanancia).
 */
public class BeanServicioHistorial {

    private int idServicio;
    private String fecha;
    private String origen;
    private String destino;
    private int idTipoPago;
    /**
     * The currency symbol is text kept apart from total; no method here joins the two, and it
     * stays null until set.
     */
    private String currencySymbol;
    /**
     * A plain double that reads 0.0 when never set, so an unset total looks the same as a service
     * that totalled zero.
     */
    private double total;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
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

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
