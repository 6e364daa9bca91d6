package com.fenlero.driver.bean;

import java.math.BigDecimal;

/**
 * Earnings summary of a period (item of the list of api/service/wmServicioGanancia).
 */
public class BeanGanancia {

    private String currencySymbol;
    private int totalServicios;
    // Services paid in cash
    private int efectivo;
    // Services paid with a voucher
    private int vale;
    // Services paid by card
    private int credito;
    private BigDecimal totalEfectivo;
    private BigDecimal totalVale;
    private BigDecimal totalCredito;
    private BigDecimal comision;
    private BigDecimal totalProducido;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getTotalServicios() {
        return totalServicios;
    }

    public void setTotalServicios(int totalServicios) {
        this.totalServicios = totalServicios;
    }

    public int getEfectivo() {
        return efectivo;
    }

    public void setEfectivo(int efectivo) {
        this.efectivo = efectivo;
    }

    public int getVale() {
        return vale;
    }

    public void setVale(int vale) {
        this.vale = vale;
    }

    public int getCredito() {
        return credito;
    }

    public void setCredito(int credito) {
        this.credito = credito;
    }

    public BigDecimal getTotalEfectivo() {
        return totalEfectivo;
    }

    public void setTotalEfectivo(BigDecimal totalEfectivo) {
        this.totalEfectivo = totalEfectivo;
    }

    public BigDecimal getTotalVale() {
        return totalVale;
    }

    public void setTotalVale(BigDecimal totalVale) {
        this.totalVale = totalVale;
    }

    public BigDecimal getTotalCredito() {
        return totalCredito;
    }

    public void setTotalCredito(BigDecimal totalCredito) {
        this.totalCredito = totalCredito;
    }

    public BigDecimal getComision() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision = comision;
    }

    public BigDecimal getTotalProducido() {
        return totalProducido;
    }

    public void setTotalProducido(BigDecimal totalProducido) {
        this.totalProducido = totalProducido;
    }

    /**
     * Sets the null texts to empty text and the null amounts to zero.
     */
    public void setDefaults() {
        if (currencySymbol == null) currencySymbol = "";
        if (totalEfectivo == null) totalEfectivo = BigDecimal.ZERO;
        if (totalVale == null) totalVale = BigDecimal.ZERO;
        if (totalCredito == null) totalCredito = BigDecimal.ZERO;
        if (comision == null) comision = BigDecimal.ZERO;
        if (totalProducido == null) totalProducido = BigDecimal.ZERO;
    }
}
