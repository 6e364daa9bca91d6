/*
 * Describes one available service in a zone by its service, client and company ids, pickup address
 * and scheduled date, as plain fields with getters and setters. The date stays an unparsed String,
 * so sorting or comparing services by time needs parsing outside this class.
 */
package com.fenlero.driver.bean;

/**
 * Available service within a zone.
 */
public class BeanDisponiblesPorZonasDetalle {

    /**
     * The three ids are ints and read 0 when unset.
     */
    private int idServicio;
    private int idCliente;
    private int idEmpresa;
    private String dirOrigen;
    // Format "dd/MM/yyyy hh:mm:ss a.m."
    private String dtfechaServicio;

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

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }
}
