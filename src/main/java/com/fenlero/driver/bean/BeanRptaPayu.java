/*
 * Holds a payment request: the service and client ids, the amount, a token, and order and contact
 * texts. Only the ids, amount and token can be read back. The description, company and contact
 * fields have setters but no getters, so this class never hands them back to the app.
 */
package com.fenlero.driver.bean;

/**
 * PayU payment data sent with the service verification (payment type 7).
 */
public class BeanRptaPayu {

    private int idServicio;
    private int idCliente;
    /**
     * Amount as a double; no check on sign or decimal places happens here.
     */
    private double monto;
    /**
     * Token text; null until set.
     */
    private String idToken;
    private String orderDescription;
    private String companyName;
    private String contactFullName;
    private String contactPhone;
    private String contactStreet;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContactFullName(String contactFullName) {
        this.contactFullName = contactFullName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactStreet(String contactStreet) {
        this.contactStreet = contactStreet;
    }
}
