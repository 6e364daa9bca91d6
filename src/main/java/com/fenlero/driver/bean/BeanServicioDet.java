/*
 * Describes one service in full. It has the ids of the service, client, company, driver and
 * vehicle, and the payment, service, reservation and state codes. It also has the date, the origin
 * and destination addresses and coordinates, the zones, voucher, cost-centre, remark and passenger
 * texts, the amounts, and the notification flags. There is no logic beyond get and set, so nothing
 * is validated or defaulted: unset numbers read 0, unset texts null and unset flags false.
 * anticipada, telefono and totalCourier can be written but not read through this class.
 */
package com.fenlero.driver.bean;

/**
 * A service as sent to the server: created by the driver, assigned to him, or updated with its
 * amounts and payment type. Also an item of BeanServicio.lstDetBeanServ.
 */
public class BeanServicioDet {

    /**
     * 0 until set, and this class cannot tell that apart from a real id of 0.
     */
    private int idServicio;
    private int idCliente;
    private int idEmpresa;
    /**
     * The driver and vehicle ids are Strings, while the other ids are int.
     */
    private String idConductor;
    private String idMovil;
    /**
     * The code fields hold raw ints; no enum or range is enforced, so any value passes through.
     */
    private int idTipoPago;
    private int tipoServicio;
    private int modoReserva;
    private int flagEstado;
    /**
     * Write-only here: it can be set but never read through this class.
     */
    private boolean anticipada;
    private String telefono;
    /**
     * Date kept as text with no format check.
     */
    private String dtfechaServicio;
    private String dirOrigen;
    private String dirDestino;
    /**
     * Coordinates default to 0.0, so an unset point reads as latitude 0, longitude 0 rather than
     * as missing.
     */
    private double origenLatitud;
    private double origenLongitud;
    private double destinoLatitud;
    private double destinoLongitud;
    /**
     * Zone codes as int; 0 when unset.
     */
    private int zonaOrigen;
    private int zonaDestino;
    /**
     * Voucher, cost-centre, remark and passenger texts stay null unless set; no empty-string
     * default is applied.
     */
    private String nroVale;
    private String centroCostoCodigo;
    private String observacion;
    private String pasajero;
    /**
     * The amount fields are double and default to 0.0. Setting one amount leaves the others
     * unchanged, since no total is derived here.
     */
    private double totalServicio;
    private double totalParqueo;
    private double totalPeaje;
    private double totalOtro;
    private double totalCourier;
    /**
     * Both flags default to false when they are not set.
     */
    private boolean notificarCliente;
    private boolean notificarConductor;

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

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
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

    public int getModoReserva() {
        return modoReserva;
    }

    public void setModoReserva(int modoReserva) {
        this.modoReserva = modoReserva;
    }

    public int getFlagEstado() {
        return flagEstado;
    }

    public void setFlagEstado(int flagEstado) {
        this.flagEstado = flagEstado;
    }

    /**
     * No matching getter exists, so the value set here is reachable only through the field itself.
     */
    public void setAnticipada(boolean anticipada) {
        this.anticipada = anticipada;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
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

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public int getZonaOrigen() {
        return zonaOrigen;
    }

    public void setZonaOrigen(int zonaOrigen) {
        this.zonaOrigen = zonaOrigen;
    }

    public int getZonaDestino() {
        return zonaDestino;
    }

    public void setZonaDestino(int zonaDestino) {
        this.zonaDestino = zonaDestino;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public String getCentroCostoCodigo() {
        return centroCostoCodigo;
    }

    public void setCentroCostoCodigo(String centroCostoCodigo) {
        this.centroCostoCodigo = centroCostoCodigo;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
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

    /**
     * Like anticipada and telefono, this has a setter but no getter.
     */
    public void setTotalCourier(double totalCourier) {
        this.totalCourier = totalCourier;
    }

    public boolean isNotificarCliente() {
        return notificarCliente;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public boolean isNotificarConductor() {
        return notificarConductor;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }
}
