/*
 * Carries the driver's coupon counts and affiliation date from the server. The counts are
 * read-only here, and setDefaults replaces missing texts with empty strings.
 */
package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of api/Cupones/getCuponesConductor: coupons available and used, and the affiliation date (dd-MM-yyyy).
 */
public class CuponesResponse extends HttpResponseBean {

    private int cantCuponDisponible;
    private int cantCuponUsado;
    private String afiliacionFecha;

    public int getCantCuponDisponible() {
        return cantCuponDisponible;
    }

    public int getCantCuponUsado() {
        return cantCuponUsado;
    }

    public String getAfiliacionFecha() {
        return afiliacionFecha;
    }

    /**
     * The int counts are left as parsed; only the date and the result text are turned from null
     * into "".
     */
    public void setDefaults() {
        if (afiliacionFecha == null) afiliacionFecha = "";
        if (getResultado() == null) setResultado("");
    }
}
