/*
 * Carries the money breakdown of one service. The screen sets parking, toll, other, total to pay,
 * ids, addresses and token. Waiting amount and minutes, discount, voucher number, pin flag and
 * destinations have getters only, so their values come only from outside this class. The result
 * message is inherited from HttpResponseBean. Calling setDefaults once a reply is in lets readers
 * use every text field, the result message and the destination list without null checks.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Amounts of a service: sent by the destination summary (parking, toll, other and the
 * taximeter amount) and returned by the server for the final summary with the totals, the
 * destinations and the PayU token.
 */
public class BeanResumenServicio extends HttpResponseBean {

    private int idServicio;
    private int idTipoPago;
    private int tipoServicio;
    private String dirOrigen;
    private String dirDestino;
    private String currencySymbol;
    /**
     * All amounts are double and default to 0.0, so an amount that was never set reads as zero,
     * not as absent.
     */
    private double totalParqueo;
    private double totalPeaje;
    private double totalOtro;
    private double totalEspera;
    /**
     * Waiting time arrives as text, not a number; setDefaults turns a missing value into "".
     */
    private String totalMinutosEspera;
    private double descuento;
    private double totalPagar;
    private String numeroVale;
    /**
     * Token text; after setDefaults an empty string means that no token was received.
     */
    private String idToken;
    private boolean excluirPin;
    private List<BeanDestino> listBeanDestino;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getTotalParqueo() {
        return totalParqueo;
    }

    public void setTotalParqueo(double totalParqueo) {
        this.totalParqueo = totalParqueo;
    }

    public double getTotalPeaje() {
        return totalPeaje;
    }

    public void setTotalPeaje(double totalPeaje) {
        this.totalPeaje = totalPeaje;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public String getTotalMinutosEspera() {
        return totalMinutosEspera;
    }

    public double getDescuento() {
        return descuento;
    }

    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
    }

    public String getNumeroVale() {
        return numeroVale;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public boolean isExcluirPin() {
        return excluirPin;
    }

    public List<BeanDestino> getListBeanDestino() {
        return listBeanDestino;
    }

    /**
     * Replaces null texts with "" and a null destination list with an empty one.
     */
    public void setDefaults() {
        // Touches only nulls, so values that were already received are never overwritten.
        if (dirOrigen == null) dirOrigen = "";
        if (dirDestino == null) dirDestino = "";
        if (currencySymbol == null) currencySymbol = "";
        if (totalMinutosEspera == null) totalMinutosEspera = "";
        if (numeroVale == null) numeroVale = "";
        if (idToken == null) idToken = "";
        // resultado belongs to the parent class, so it is reached through the inherited accessors.
        if (getResultado() == null) setResultado("");
        // An empty list means that a loop over the destinations runs zero times instead of failing
        // on null.
        if (listBeanDestino == null) listBeanDestino = new ArrayList<>();
    }
}
