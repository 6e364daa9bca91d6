/*
 * Holds an operation code and a payload of any type; only the code can be read back, because the
 * payload has a setter but no getter.
 */
package com.fenlero.driver.bean;

/**
 * Sending of the company configuration: {operacion, objeto}.
 */
public class BeanEnvio {

    private int operacion;
    private Object objeto;

    public int getOperacion() {
        return operacion;
    }

    public void setOperacion(int operacion) {
        this.operacion = operacion;
    }

    public void setObjeto(Object objeto) {
        this.objeto = objeto;
    }
}
