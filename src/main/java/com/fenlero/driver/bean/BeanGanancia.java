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

    public int getEfectivo() {
        return efectivo;
    }

    public int getVale() {
        return vale;
    }

    public int getCredito() {
        return credito;
    }

    public BigDecimal getTotalEfectivo() {
        return totalEfectivo;
    }

    public BigDecimal getTotalVale() {
        return totalVale;
    }

    public BigDecimal getTotalCredito() {
        return totalCredito;
    }

    public BigDecimal getComision() {
        return comision;
    }

    public BigDecimal getTotalProducido() {
        return totalProducido;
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
