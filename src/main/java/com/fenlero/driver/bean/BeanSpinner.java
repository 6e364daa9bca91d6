package com.fenlero.driver.bean;

/**
 * An item of a company list (id and name), shown by its name in spinners and drop-downs.
 */
public class BeanSpinner {

    private String id;
    private String descripcion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * The name, which ArrayAdapter shows and filters on.
     */
    @Override
    public String toString() {
        return descripcion == null ? "" : descripcion;
    }
}
