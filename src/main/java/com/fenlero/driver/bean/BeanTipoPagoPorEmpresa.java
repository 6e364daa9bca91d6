package com.fenlero.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Request (idEmpresa) and reply (listTipoPago) of the payment types a company accepts.
 */
public class BeanTipoPagoPorEmpresa extends HttpResponseBean {

    private int idEmpresa;
    private List<BeanTipoPago> listTipoPago;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public List<BeanTipoPago> getListTipoPago() {
        return listTipoPago;
    }

    public void setListTipoPago(List<BeanTipoPago> listTipoPago) {
        this.listTipoPago = listTipoPago;
    }

    /**
     * Replaces a null list with an empty one and a null message with "".
     */
    public void setDefaults() {
        if (listTipoPago == null) listTipoPago = new ArrayList<>();
        if (getResultado() == null) setResultado("");
    }
}
