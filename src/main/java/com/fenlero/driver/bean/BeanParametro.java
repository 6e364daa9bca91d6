/*
 * Holds one parameter as a numeric id, a name and a value. The value is kept as a String with no
 * typed accessor, so any numeric or boolean use needs a conversion by whoever reads it.
 */
package com.fenlero.driver.bean;

/**
 * A company parameter (table TRParametro), also used for the busy reasons of GRMaestro.
 */
public class BeanParametro {

    private int idParametro;
    private String nombreParametro;
    /**
     * null when unset; nothing here supplies a default.
     */
    private String valorParametro;

    public int getIdParametro() {
        return idParametro;
    }

    public void setIdParametro(int idParametro) {
        this.idParametro = idParametro;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public String getValorParametro() {
        return valorParametro;
    }

    public void setValorParametro(String valorParametro) {
        this.valorParametro = valorParametro;
    }
}
