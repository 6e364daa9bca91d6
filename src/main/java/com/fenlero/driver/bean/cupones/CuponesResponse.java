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

    public void setCantCuponDisponible(int cantCuponDisponible) {
        this.cantCuponDisponible = cantCuponDisponible;
    }

    public int getCantCuponUsado() {
        return cantCuponUsado;
    }

    public void setCantCuponUsado(int cantCuponUsado) {
        this.cantCuponUsado = cantCuponUsado;
    }

    public String getAfiliacionFecha() {
        return afiliacionFecha;
    }

    public void setAfiliacionFecha(String afiliacionFecha) {
        this.afiliacionFecha = afiliacionFecha;
    }

    public void setDefaults() {
        if (afiliacionFecha == null) afiliacionFecha = "";
        if (getResultado() == null) setResultado("");
    }
}
