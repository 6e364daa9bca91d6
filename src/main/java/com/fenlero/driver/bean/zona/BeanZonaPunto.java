/*
 * Holds one vertex of a zone's outline. The vertices carrying the same idZona together form the
 * polygon of the BeanZona with that id.
 */
package com.fenlero.driver.bean.zona;

/**
 * A vertex of a zone polygon (table GRZonaPuntos).
 */
public class BeanZonaPunto {

    /**
     * Refers to BeanZona.idZona and is the only link between a vertex and its zone.
     */
    private int idZona;
    private double latitud;
    private double longitud;

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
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
