package com.fenlero.driver.bean;

/**
 * Envio de la configuracion de la empresa: {operacion, objeto}.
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

    public Object getObjeto() {
        return objeto;
    }

    public void setObjeto(Object objeto) {
        this.objeto = objeto;
    }
}
