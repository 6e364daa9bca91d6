/*
 * Carries a driver's record together with the vehicle he drives, his shift and GPS window, and the
 * outcome of a server call in idResultado and resultado. It is a plain mutable bean: each field is
 * read or written only through its own accessor, nothing is validated or derived, and numeric and
 * boolean fields read 0, 0.0 or false until set. FragMensajeEnviar reads idConductor and idMovil
 * from the current driver to fill an outgoing message, so those two must be set before a message
 * is sent.
 */
package com.fenlero.driver.bean;

/**
 * Driver and his vehicle (table TRConductor; reply of the driver validation).
 */
public class BeanConductor {

    /**
     * idConductor and idMovil are Strings, while idEmpresaTaxi and idServicioEnCurso are ints;
     * BeanComando, BeanComando2 and BeanAsignacionQR hold these two ids as Strings too, so values
     * copy across without conversion.
     */
    private String idConductor;
    private String idMovil;
    private int idEmpresaTaxi;
    private double estrellas;
    private double puntuacion;
    /**
     * enTurno is a boolean kept apart from the textual turno and estado fields; nothing here keeps
     * them consistent, so code that changes one must update the others itself.
     */
    private boolean enTurno;
    private String nombreCompleto;
    private String telefonoMovil;
    private String activacion;
    /**
     * The GPS window is held twice, as horaInicioGps/horaFinGps and as
     * fecHoraIniGps/fecHoraFinGps, all as unparsed Strings, so any parsing, comparison or format
     * check happens outside this class.
     */
    private String horaInicioGps;
    private String horaFinGps;
    private String turno;
    /**
     * As an int, idServicioEnCurso reads 0 when no value has been set.
     */
    private int idServicioEnCurso;
    private String fecHoraIniGps;
    private String fecHoraFinGps;
    private boolean useServerBackup;
    private String marca;
    private String color;
    private String placa;
    // inicioJornada, finJornada or ocupadoJornada
    private String estado;
    /**
     * The field keeps this underscored name, and its accessors follow it exactly as
     * getI001_TipoVehiculo and setI001_TipoVehiculo.
     */
    private int I001_TipoVehiculo;
    private int company;
    private String codigoIMEI;
    private String email;
    private String clave;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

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

    public int getIdEmpresaTaxi() {
        return idEmpresaTaxi;
    }

    public void setIdEmpresaTaxi(int idEmpresaTaxi) {
        this.idEmpresaTaxi = idEmpresaTaxi;
    }

    public double getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public double getPuntuacion() {
        return puntuacion;
    }

    public void setPuntuacion(double puntuacion) {
        this.puntuacion = puntuacion;
    }

    public boolean isEnTurno() {
        return enTurno;
    }

    public void setEnTurno(boolean enTurno) {
        this.enTurno = enTurno;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
    }

    public String getActivacion() {
        return activacion;
    }

    public void setActivacion(String activacion) {
        this.activacion = activacion;
    }

    public String getHoraInicioGps() {
        return horaInicioGps;
    }

    public void setHoraInicioGps(String horaInicioGps) {
        this.horaInicioGps = horaInicioGps;
    }

    public String getHoraFinGps() {
        return horaFinGps;
    }

    public void setHoraFinGps(String horaFinGps) {
        this.horaFinGps = horaFinGps;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public int getIdServicioEnCurso() {
        return idServicioEnCurso;
    }

    public void setIdServicioEnCurso(int idServicioEnCurso) {
        this.idServicioEnCurso = idServicioEnCurso;
    }

    public String getFecHoraIniGps() {
        return fecHoraIniGps;
    }

    public void setFecHoraIniGps(String fecHoraIniGps) {
        this.fecHoraIniGps = fecHoraIniGps;
    }

    public String getFecHoraFinGps() {
        return fecHoraFinGps;
    }

    public void setFecHoraFinGps(String fecHoraFinGps) {
        this.fecHoraFinGps = fecHoraFinGps;
    }

    public boolean isUseServerBackup() {
        return useServerBackup;
    }

    public void setUseServerBackup(boolean useServerBackup) {
        this.useServerBackup = useServerBackup;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getI001_TipoVehiculo() {
        return I001_TipoVehiculo;
    }

    public void setI001_TipoVehiculo(int I001_TipoVehiculo) {
        this.I001_TipoVehiculo = I001_TipoVehiculo;
    }

    public int getCompany() {
        return company;
    }

    public String getCodigoIMEI() {
        return codigoIMEI;
    }

    public void setCodigoIMEI(String codigoIMEI) {
        this.codigoIMEI = codigoIMEI;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    /**
     * Until set, idResultado reads 0 and resultado reads null, so a caller cannot tell an unset
     * code from a code of 0.
     */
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
}
