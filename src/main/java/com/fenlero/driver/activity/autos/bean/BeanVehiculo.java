/*
 * Plain data holder for one vehicle, with five private fields: name, model, plate and color have
 * getters and setters, while the id has only a setter. No checks or defaults are applied, so unset
 * strings stay null and the id stays 0.
 */
package com.fenlero.driver.activity.autos.bean;

/**
 * A vehicle of the vehicle list.
 */
public class BeanVehiculo {

    private int idVehiculo;
    private String nombre;
    private String modelo;
    private String placa;
    private String color;

    public void setIdVehiculo(int idVehiculo) {
        this.idVehiculo = idVehiculo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
