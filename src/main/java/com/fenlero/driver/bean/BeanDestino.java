/*
 * Describes one destination of a service: origin and destination addresses with coordinates,
 * zones, fare, passenger contact data, times and the server reply fields. Besides plain accessors
 * it has two pieces of logic: setDefaults turns null texts into empty Strings, and compare orders
 * two destinations by ascending idDestino. Because compare reads only its two arguments, any
 * instance, even an empty one, can serve as the Comparator, for example in Collections.sort(list,
 * new BeanDestino()).
 */
package com.fenlero.driver.bean;

import java.util.Comparator;

/**
 * Destination of a service (table TRDestino; JSON of wmActualizarDestino and
 * wmGuardarNuevoDestino). As a Comparator it sorts destinations by ascending idDestino, which is
 * the order of the route.
 */
public class BeanDestino implements Comparator<BeanDestino> {

    /**
     * idDestino is the sort key used by compare; numeroDestino, the position within the service,
     * takes no part in that ordering.
     */
    private int idDestino;
    private int idServicio;
    private int idEmpresa;
    // Order of the destination within the service, from 1
    private int numeroDestino;
    private String dirOrigen;
    private String dirOrigenNumero;
    /**
     * Coordinates are plain doubles, so an unset point reads as 0.0, 0.0 rather than as missing.
     */
    private double origenLat;
    private double origenLong;
    private String dirDestino;
    private String dirDestinoNumero;
    private double destinoLat;
    private double destinoLong;
    private String referencia;
    private int zonaOrigen;
    private int zonaDestino;
    /**
     * The fare is a bare double and its currency symbol a separate String, so formatting an amount
     * needs both fields.
     */
    private double tarifa;
    private String currencySymbol;
    // 1 when the driver has already passed this destination
    private int flagProcesada;
    private String pasajero;
    private String numeroContacto;
    private String msjConductor;
    private String instruccion;
    /**
     * horaContacto, horaInicio, horaTermino and espera have getters only, so inside this class
     * their value changes only in setDefaults, from null to an empty String.
     */
    private String horaContacto;
    private String horaInicio;
    private String horaTermino;
    private String espera;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getNumeroDestino() {
        return numeroDestino;
    }

    public void setNumeroDestino(int numeroDestino) {
        this.numeroDestino = numeroDestino;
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

    public double getOrigenLat() {
        return origenLat;
    }

    public void setOrigenLat(double origenLat) {
        this.origenLat = origenLat;
    }

    public double getOrigenLong() {
        return origenLong;
    }

    public void setOrigenLong(double origenLong) {
        this.origenLong = origenLong;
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

    public double getDestinoLat() {
        return destinoLat;
    }

    public void setDestinoLat(double destinoLat) {
        this.destinoLat = destinoLat;
    }

    public double getDestinoLong() {
        return destinoLong;
    }

    public void setDestinoLong(double destinoLong) {
        this.destinoLong = destinoLong;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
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

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getFlagProcesada() {
        return flagProcesada;
    }

    public void setFlagProcesada(int flagProcesada) {
        this.flagProcesada = flagProcesada;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public String getMsjConductor() {
        return msjConductor;
    }

    public void setMsjConductor(String msjConductor) {
        this.msjConductor = msjConductor;
    }

    public String getInstruccion() {
        return instruccion;
    }

    public void setInstruccion(String instruccion) {
        this.instruccion = instruccion;
    }

    public String getHoraContacto() {
        return horaContacto;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public String getHoraTermino() {
        return horaTermino;
    }

    public String getEspera() {
        return espera;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    /**
     * Sets the null texts to empty text.
     */
    public void setDefaults() {
        // Each text field is checked on its own, so a field that already holds a value, even an
        // empty String, is left as it is, and numeric fields are not touched. After this call none
        // of these fourteen fields is null, so callers can concatenate or compare them without
        // null checks; resultado is not covered and may still be null.
        if (dirOrigen == null) dirOrigen = "";
        if (dirOrigenNumero == null) dirOrigenNumero = "";
        if (dirDestino == null) dirDestino = "";
        if (dirDestinoNumero == null) dirDestinoNumero = "";
        if (referencia == null) referencia = "";
        if (currencySymbol == null) currencySymbol = "";
        if (pasajero == null) pasajero = "";
        if (numeroContacto == null) numeroContacto = "";
        if (msjConductor == null) msjConductor = "";
        if (instruccion == null) instruccion = "";
        if (horaContacto == null) horaContacto = "";
        if (horaInicio == null) horaInicio = "";
        if (horaTermino == null) horaTermino = "";
        if (espera == null) espera = "";
    }

    /**
     * compare ignores the fields of the instance it is called on and uses only its two arguments.
     */
    @Override
    public int compare(BeanDestino destino1, BeanDestino destino2) {
        // Integer.compare avoids the overflow that subtracting the ids could cause; with ids 7 and
        // 3 it returns a positive value, so destination 3 sorts first. Equal ids give 0, and a
        // null argument throws NullPointerException.
        return Integer.compare(destino1.getIdDestino(), destino2.getIdDestino());
    }
}
