package com.fenlero.driver.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Generic request and reply: parameters in values, a text in value and a list in list.
 */
public class BeanGeneric {

    private HashMap<String, String> values;
    private String value;
    private List<Object> list;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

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
