/*
 * Carries the server's list of scheduled coupon activations; setDefaults fills in the parts the
 * reply left out.
 */
package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/Cupones/cuponesProgramados.
 */
public class CuponesProgramadosResponse extends HttpResponseBean {

    private List<CuponesProgramados> list;

    public List<CuponesProgramados> getList() {
        return list;
    }

    public void setList(List<CuponesProgramados> list) {
        this.list = list;
    }

    /**
     * Called after parsing: a missing list becomes an empty one and a missing result text becomes
     * "".
     */
    public void setDefaults() {
        if (list == null) list = new ArrayList<>();
        if (getResultado() == null) setResultado("");
    }
}
