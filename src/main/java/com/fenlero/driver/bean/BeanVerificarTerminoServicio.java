/*
 * Carries one closing check both ways. The request fields are set before the call, and the result
 * id and message of the reply come back in the same type through HttpResponseBean. nroDni,
 * nroFactura, nroDniPasajero, idMotivoCancelacion and beanRptaPayu have setters only, so they can
 * be sent but not read back through this class.
 */
package com.fenlero.driver.bean;

/**
 * Closing check of a service (api/service/wmVerificarTerminoServicio): request and reply.
 */
public class BeanVerificarTerminoServicio extends HttpResponseBean {

    private int idServicio;
    /**
     * The destination id sent beside idServicio; like the other ints, it reads 0 when unset.
     */
    private int idDestino;
    private String idConductor;
    private int idTipoPago;
    private String observacion;
    private String nroVale;
    private String nroDni;
    private String nroFactura;
    private String nroDniPasajero;
    /**
     * An int, so it reads 0 when not set; nothing here checks its value.
     */
    private int idMotivoCancelacion;
    /**
     * A nested object stored by reference; it stays null unless setBeanRptaPayu is called.
     */
    private BeanRptaPayu beanRptaPayu;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public void setNroDni(String nroDni) {
        this.nroDni = nroDni;
    }

    public void setNroFactura(String nroFactura) {
        this.nroFactura = nroFactura;
    }

    public void setNroDniPasajero(String nroDniPasajero) {
        this.nroDniPasajero = nroDniPasajero;
    }

    public void setIdMotivoCancelacion(int idMotivoCancelacion) {
        this.idMotivoCancelacion = idMotivoCancelacion;
    }

    public void setBeanRptaPayu(BeanRptaPayu beanRptaPayu) {
        this.beanRptaPayu = beanRptaPayu;
    }
}
