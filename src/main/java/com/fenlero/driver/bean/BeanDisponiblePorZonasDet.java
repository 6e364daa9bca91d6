package com.fenlero.driver.bean;

/**
 * Zone (or stop) with its vehicles and available services. Its natural order is the zone
 * number; toString is the name that the lists show.
 */
public class BeanDisponiblePorZonasDet implements Comparable<BeanDisponiblePorZonasDet> {

    // 0 stands for all zones
    private int zona;
    private String nombreZona;
    // Free vehicles in the zone
    private int cantidadMoviles;
    // Services available in the zone
    private int cantidadServicios;
    // Distance from the driver to the zone
    private double distancia;

    public int getZona() {
        return zona;
    }

    public void setZona(int zona) {
        this.zona = zona;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public int getCantidadMoviles() {
        return cantidadMoviles;
    }

    public int getCantidadServicios() {
        return cantidadServicios;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    @Override
    public int compareTo(BeanDisponiblePorZonasDet otra) {
        return Integer.compare(zona, otra.getZona());
    }

    @Override
    public String toString() {
        return nombreZona == null ? "" : nombreZona;
    }
}
