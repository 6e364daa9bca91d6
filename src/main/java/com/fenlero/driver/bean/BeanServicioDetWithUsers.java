package com.fenlero.driver.bean;

/**
 * Service update of the final summary, with the amount to pay and the users dispatched at the
 * destination (the destination state sent before).
 */
public class BeanServicioDetWithUsers extends BeanServicioDet {

    private double totalPagar;
    private BeanServActEstadoWithUsers usuarios;

    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
    }

    public BeanServActEstadoWithUsers getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(BeanServActEstadoWithUsers usuarios) {
        this.usuarios = usuarios;
    }
}
