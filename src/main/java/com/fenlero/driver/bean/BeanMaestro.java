/*
 * Holds one master-table row as a table code, a numeric id, a description, a value and a url, with
 * plain accessors and no checks.
 */
package com.fenlero.driver.bean;

/**
 * Row of table GRMaestro (COD_TABLA, COD_ID, DESCRIPCION, VALUE, URL).
 */
public class BeanMaestro {

    /**
     * Has a getter but no setter, so it stays null unless it is filled from outside this class.
     */
    private String codTabla;
    private int id;
    private String description;
    private String value;
    private String url;

    public String getCodTabla() {
        return codTabla;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
