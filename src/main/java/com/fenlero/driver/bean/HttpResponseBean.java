package com.fenlero.driver.bean;

/**
 * Result of a server call: idResultado is a ConfiguracionLib.EnumServerResponse value
 * (OK_MSG=1, OK_NOMSG=2, ERROR_MSG=3, ERROR_NOMSG=4, ERROR_SERVER=5, ...) and resultado its message.
 * The reply beans of the REST and SOAP calls extend it, so their JSON carries both fields.
 */
public class HttpResponseBean {

    private int idResultado;
    private String resultado;

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
