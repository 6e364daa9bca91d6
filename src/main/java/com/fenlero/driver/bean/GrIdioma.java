package com.fenlero.driver.bean;

/**
 * A language the app can be shown in (AdapterLanguage).
 */
public class GrIdioma {

    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
