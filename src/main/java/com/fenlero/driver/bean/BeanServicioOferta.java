/*
 * Carries one driver service or offer as a mutable record. Because it extends HttpResponseBean, a
 * single object holds both the result id and message of the call and the service data. Getters and
 * setters copy fields without checks. setDefaults is the one method with logic: it replaces null
 * texts, the inherited message and the destination list, so callers reading after it can use them
 * without null tests. Numeric and boolean fields need no such step, because Java gives them 0, 0.0
 * or false when never set.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A service ("S") or an offer ("O") of the driver, as the server sends it and as table TROferta
 * keeps it (column byteTipoServicio = tipoServicio, tiempoEspera = alertaEsperaCliente,
 * tarifaPlana = flagTarifaPlana, pausarServicio = flagPausarServicio), with its destinations.
 */
public class BeanServicioOferta extends HttpResponseBean {

    /**
     * The server id of the service; it reads 0 when unset, since int fields default to zero.
     */
    private int idServicio;
    private int idCliente;
    private int idEmpresa;
    private int idTipoPago;
    /**
     * A numeric service type stored as it comes; this class defines no codes for it and checks
     * none.
     */
    private int tipoServicio;
    private int modoReserva;
    /**
     * A state code kept as a raw int; no constants or checks in this class restrict its value.
     */
    private int flagEstado;
    /**
     * Id of a destination, held apart from beanDestinoList; nothing here keeps the two in step.
     */
    private int idDestino;
    /**
     * Kept as an int rather than a boolean, so any number fits; this class does not limit it to 0
     * or 1.
     */
    private int multidestino;
    /**
     * An int distinct from the boolean anticipadoAlMomento; this class does not link the two or
     * derive one from the other.
     */
    private int anticipada;
    /**
     * An int with no unit fixed in this class.
     */
    private int tiempo;
    private int alertaEsperaCliente;
    private int flagTarifaPlana;
    /**
     * After setDefaults a missing value becomes "", which matches neither "S" nor "O". Code that
     * tests for one letter or the other therefore falls through both for such a record.
     */
    private String servicioUOferta;
    /**
     * Street and number are split into two texts each for origin and destination. setDefaults
     * blanks each null one on its own, so one part may be "" while the other is filled.
     */
    private String dirOrigen;
    private String dirOrigenNumero;
    private String dirDestino;
    private String dirDestinoNumero;
    private String referencia;
    private String refDestino;
    /**
     * Coordinates are doubles that stay 0.0 when unset, and setDefaults leaves them so. A missing
     * point thus cannot be told from a real point at 0.0.
     */
    private double origenLatitud;
    private double origenLongitud;
    private double destinoLatitud;
    private double destinoLongitud;
    private String celular;
    private String nombreCompleto;
    private String tipoCliente;
    private String nomEmpresa;
    /**
     * The service date is kept as text and not parsed here; setDefaults turns null into "".
     */
    private String dtfechaServicio;
    /**
     * A plain double with no unit fixed in this class.
     */
    private double distancia;
    /**
     * monto, totalServicio and promociones are separate amounts. No method here adds them up or
     * checks one against another, so any total built from them is made outside this class.
     */
    private double monto;
    private double totalServicio;
    /**
     * totalCarga and totalCurrier expose getters only. The methods of this class never assign
     * them, so they hold 0.0 unless set from outside those methods.
     */
    private double totalCarga;
    private double totalCurrier;
    private double promociones;
    private String numeroVuelo;
    private String procedencia;
    private String lineaAerea;
    private String pasajero;
    private String obsCliente;
    private String observacionInterna;
    private String centroCostoCodigo;
    /**
     * Billing texts; like the other strings, they may be null until setDefaults runs.
     */
    private String ruc;
    private String razonSocial;
    private String numeroContacto;
    private String clienteCargo;
    private String edadAsiento;
    private String currencySymbol;
    /**
     * Stored as free text; this class neither checks nor parses it.
     */
    private String formaCalculo;
    /**
     * A boolean, so it reads false when never set; setDefaults does not touch it.
     */
    private boolean flagPausarServicio;
    private boolean anticipadoAlMomento;
    /**
     * The destinations of the service. The list may be null until setDefaults swaps in an empty
     * ArrayList.
     */
    private List<BeanDestino> beanDestinoList;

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

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getMultidestino() {
        return multidestino;
    }

    public void setMultidestino(int multidestino) {
        this.multidestino = multidestino;
    }

    public int getAnticipada() {
        return anticipada;
    }

    public void setAnticipada(int anticipada) {
        this.anticipada = anticipada;
    }

    public int getTiempo() {
        return tiempo;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

    public int getAlertaEsperaCliente() {
        return alertaEsperaCliente;
    }

    public void setAlertaEsperaCliente(int alertaEsperaCliente) {
        this.alertaEsperaCliente = alertaEsperaCliente;
    }

    public int getFlagTarifaPlana() {
        return flagTarifaPlana;
    }

    public void setFlagTarifaPlana(int flagTarifaPlana) {
        this.flagTarifaPlana = flagTarifaPlana;
    }

    public String getServicioUOferta() {
        return servicioUOferta;
    }

    public void setServicioUOferta(String servicioUOferta) {
        this.servicioUOferta = servicioUOferta;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirOrigenNumero() {
        return dirOrigenNumero;
    }

    public void setDirOrigenNumero(String dirOrigenNumero) {
        this.dirOrigenNumero = dirOrigenNumero;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirDestinoNumero() {
        return dirDestinoNumero;
    }

    public void setDirDestinoNumero(String dirDestinoNumero) {
        this.dirDestinoNumero = dirDestinoNumero;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getRefDestino() {
        return refDestino;
    }

    public void setRefDestino(String refDestino) {
        this.refDestino = refDestino;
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

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public String getNomEmpresa() {
        return nomEmpresa;
    }

    public void setNomEmpresa(String nomEmpresa) {
        this.nomEmpresa = nomEmpresa;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }

    public double getTotalCarga() {
        return totalCarga;
    }

    public double getTotalCurrier() {
        return totalCurrier;
    }

    public double getPromociones() {
        return promociones;
    }

    public void setPromociones(double promociones) {
        this.promociones = promociones;
    }

    public String getNumeroVuelo() {
        return numeroVuelo;
    }

    public void setNumeroVuelo(String numeroVuelo) {
        this.numeroVuelo = numeroVuelo;
    }

    public String getProcedencia() {
        return procedencia;
    }

    public void setProcedencia(String procedencia) {
        this.procedencia = procedencia;
    }

    public String getLineaAerea() {
        return lineaAerea;
    }

    public void setLineaAerea(String lineaAerea) {
        this.lineaAerea = lineaAerea;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getObsCliente() {
        return obsCliente;
    }

    public void setObsCliente(String obsCliente) {
        this.obsCliente = obsCliente;
    }

    public String getObservacionInterna() {
        return observacionInterna;
    }

    public void setObservacionInterna(String observacionInterna) {
        this.observacionInterna = observacionInterna;
    }

    public String getCentroCostoCodigo() {
        return centroCostoCodigo;
    }

    public void setCentroCostoCodigo(String centroCostoCodigo) {
        this.centroCostoCodigo = centroCostoCodigo;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public String getClienteCargo() {
        return clienteCargo;
    }

    public void setClienteCargo(String clienteCargo) {
        this.clienteCargo = clienteCargo;
    }

    public String getEdadAsiento() {
        return edadAsiento;
    }

    public void setEdadAsiento(String edadAsiento) {
        this.edadAsiento = edadAsiento;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getFormaCalculo() {
        return formaCalculo;
    }

    public void setFormaCalculo(String formaCalculo) {
        this.formaCalculo = formaCalculo;
    }

    public boolean isFlagPausarServicio() {
        return flagPausarServicio;
    }

    public void setFlagPausarServicio(boolean flagPausarServicio) {
        this.flagPausarServicio = flagPausarServicio;
    }

    public boolean isAnticipadoAlMomento() {
        return anticipadoAlMomento;
    }

    public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
        this.anticipadoAlMomento = anticipadoAlMomento;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes to it show in this
     * object too.
     */
    public List<BeanDestino> getBeanDestinoList() {
        return beanDestinoList;
    }

    /**
     * Stores the reference given, so a caller that keeps the list shares it with this object.
     * Passing null puts the field back to null until setDefaults runs again.
     */
    public void setBeanDestinoList(List<BeanDestino> beanDestinoList) {
        this.beanDestinoList = beanDestinoList;
    }

    /**
     * Replaces null texts with "" and a null destination list with an empty one, so the screens
     * can compare and show them directly.
     */
    public void setDefaults() {
        // Each null text becomes "" and non-null values are kept as they are, so calling
        // setDefaults more than once changes nothing after the first call.
        if (servicioUOferta == null) servicioUOferta = "";
        if (dirOrigen == null) dirOrigen = "";
        if (dirOrigenNumero == null) dirOrigenNumero = "";
        if (dirDestino == null) dirDestino = "";
        if (dirDestinoNumero == null) dirDestinoNumero = "";
        if (referencia == null) referencia = "";
        if (refDestino == null) refDestino = "";
        if (celular == null) celular = "";
        if (nombreCompleto == null) nombreCompleto = "";
        if (tipoCliente == null) tipoCliente = "";
        if (nomEmpresa == null) nomEmpresa = "";
        if (dtfechaServicio == null) dtfechaServicio = "";
        if (numeroVuelo == null) numeroVuelo = "";
        if (procedencia == null) procedencia = "";
        if (lineaAerea == null) lineaAerea = "";
        if (pasajero == null) pasajero = "";
        if (obsCliente == null) obsCliente = "";
        if (observacionInterna == null) observacionInterna = "";
        if (centroCostoCodigo == null) centroCostoCodigo = "";
        if (ruc == null) ruc = "";
        if (razonSocial == null) razonSocial = "";
        if (numeroContacto == null) numeroContacto = "";
        if (clienteCargo == null) clienteCargo = "";
        if (edadAsiento == null) edadAsiento = "";
        if (currencySymbol == null) currencySymbol = "";
        if (formaCalculo == null) formaCalculo = "";
        // resultado is private to HttpResponseBean, so it is reached through its getter and
        // setter; a message already present is kept.
        if (getResultado() == null) setResultado("");
        // A new empty list is made only when the field is null. An existing list, even an empty
        // one, is left in place, so references callers hold stay the same object.
        if (beanDestinoList == null) beanDestinoList = new ArrayList<>();
    }
}
