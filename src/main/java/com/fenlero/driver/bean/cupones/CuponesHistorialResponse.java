/*
 * A reply holding the coupon history list plus the inherited result id and message.
 */
package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/Cupones/cuponHistorial.
 */
public class CuponesHistorialResponse extends HttpResponseBean {

    private List<CuponesHistorial> list;

    public List<CuponesHistorial> getList() {
        return list;
    }

    public void setList(List<CuponesHistorial> list) {
        this.list = list;
    }

    /**
     * Replaces a null list with an empty ArrayList and a null message with "", keeping present
     * values, so readers can loop and show them without null tests.
     */
    public void setDefaults() {
        if (list == null) list = new ArrayList<>();
        if (getResultado() == null) setResultado("");
    }
}
