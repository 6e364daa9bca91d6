package com.fenlero.driver.bean;

/**
 * Zona (o paradero) con sus moviles y servicios disponibles. Su orden natural es el numero de
 * zona; toString es el nombre que muestran las listas.
 */
public class BeanDisponiblePorZonasDet implements Comparable<BeanDisponiblePorZonasDet> {

    // 0 representa todas las zonas
    private int zona;
    private String nombreZona;
    // Moviles libres en la zona
    private int cantidadMoviles;
    // Servicios disponibles en la zona
    private int cantidadServicios;
    // Distancia del conductor a la zona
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

    public void setCantidadMoviles(int cantidadMoviles) {
        this.cantidadMoviles = cantidadMoviles;
    }

    public int getCantidadServicios() {
        return cantidadServicios;
    }

    public void setCantidadServicios(int cantidadServicios) {
        this.cantidadServicios = cantidadServicios;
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
