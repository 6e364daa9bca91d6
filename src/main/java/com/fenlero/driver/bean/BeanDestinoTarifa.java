/*
 * Carries the new fare of one destination, identified by idDestino together with idServicio, as
 * three plain fields with accessors and no checks.
 */
package com.fenlero.driver.bean;

/**
 * Body of api/destino/ActualizarTarifa: the new fare of a destination of the service.
 */
public class BeanDestinoTarifa {

    private int idDestino;
    private int idServicio;
    /**
     * An unset tarifa reads as 0.0.
     */
    private double tarifa;

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }
}
