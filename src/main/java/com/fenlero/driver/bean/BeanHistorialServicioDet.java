/*
 * Holds one past service of the driver: its id, date text, passenger name, origin and destination,
 * payment and service type, company, voucher number, amount and currency, plus flags for flat
 * rate, settlement and photo. setDefaults replaces each null text with an empty string, so display
 * code can read every String field without null checks. Numeric and boolean fields need no such
 * step, because they default to 0 and false. nombreEmpresa, liquidacion and haveFoto have getters
 * but no setters, so they hold only what reaches them from outside this class.
 */
package com.fenlero.driver.bean;

/**
 * A service of the driver's history.
 */
public class BeanHistorialServicioDet {

    private int idServicio;
    // Format "dd/MM/yyyy HH:mm:ss"
    private String dtfecha;
    private String nombreCompleto;
    private String dirOrigen;
    private String dirDestino;
    private int idTipoPago;
    private String tipoServicio;
    /**
     * Read-only here; it becomes "" only through setDefaults when it arrived null.
     */
    private String nombreEmpresa;
    private String nroVale;
    /**
     * Amount kept as a double; 0.0 when unset.
     */
    private double total;
    private String currencySymbol;
    // 1 when the service had a flat rate
    private int flagTarifaPlana;
    // 0 no status, 1 pending, 2 settled
    private int liquidacion;
    /**
     * false unless filled from outside this class, since there is no setter.
     */
    private boolean haveFoto;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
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

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getFlagTarifaPlana() {
        return flagTarifaPlana;
    }

    public void setFlagTarifaPlana(int flagTarifaPlana) {
        this.flagTarifaPlana = flagTarifaPlana;
    }

    public int getLiquidacion() {
        return liquidacion;
    }

    public boolean isHaveFoto() {
        return haveFoto;
    }

    /**
     * Sets the null texts to empty text.
     */
    public void setDefaults() {
        // Only the eight String fields are touched; ids, total, flags and haveFoto keep their
        // current values. Calling it more than once is harmless, because each line acts only on a
        // null.
        if (dtfecha == null) dtfecha = "";
        if (nombreCompleto == null) nombreCompleto = "";
        if (dirOrigen == null) dirOrigen = "";
        if (dirDestino == null) dirDestino = "";
        if (tipoServicio == null) tipoServicio = "";
        if (nombreEmpresa == null) nombreEmpresa = "";
        if (nroVale == null) nroVale = "";
        if (currencySymbol == null) currencySymbol = "";
    }
}
