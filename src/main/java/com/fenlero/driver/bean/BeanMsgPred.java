/*
 * Pairs a predefined message's numeric id with its description text through plain getters and
 * setters, with no checks on either.
 */
package com.fenlero.driver.bean;

/**
 * Predefined message (table TRMsgPred).
 */
public class BeanMsgPred {

    private int idMsgPreg;
    private String descripcion;

    public int getIdMsgPreg() {
        return idMsgPreg;
    }

    public void setIdMsgPreg(int idMsgPreg) {
        this.idMsgPreg = idMsgPreg;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
