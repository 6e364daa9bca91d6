package com.fenlero.driver.bean;

/**
 * State change (or cancellation) of a service sent by the driver. It extends BeanServicio
 * because the screens read every reply of these calls as a BeanServicio.
 */
public class BeanServActEstado extends BeanServicio {

    /**
     * Holds a state update for one service: the service and destination ids, the driver id, the
     * new state code, whether the client and the driver are to be notified, and a document number.
     * It inherits the list and result fields of BeanServicio, so one object type serves both as
     * the request and as the reply. dni can be set but not read back here.
     */
    private int idServicio;
    private int idDestino;
    private String idConductor;
    /**
     * Raw state code with no range check; 0 when unset.
     */
    private int estado;
    /**
     * Both notification flags default to false when they are not set.
     */
    private boolean notificarCliente;
    private boolean notificarConductor;
    private String dni;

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

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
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

    public void setDni(String dni) {
        this.dni = dni;
    }
}
