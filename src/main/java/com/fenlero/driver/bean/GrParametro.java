package com.fenlero.driver.bean;

/**
 * A company parameter of the configuration server. Sent (with codCliente, codProducto and
 * operacion) as the request object, and read back as codParametro/valor pairs.
 */
public class GrParametro {

    private String codCliente;
    private String codProducto;
    private int operacion;
    private String codParametro;
    private String valor;

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public void setCodProducto(String codProducto) {
        this.codProducto = codProducto;
    }

    public int getOperacion() {
        return operacion;
    }

    public void setOperacion(int operacion) {
        this.operacion = operacion;
    }

    public String getCodParametro() {
        return codParametro;
    }

    public String getValor() {
        return valor;
    }
}
