/*
 * Pairs two lists from one reply, the per-zone summaries and the detail of the available services,
 * with the reply code and message. Both lists have getters only and start as null, so a caller
 * must check them before iterating.
 */
package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of the methods api/service/wmListar*Zonas / *Paradero.
 */
public class BeanDisponiblesPorZonas {

    /**
     * No field in either element type links a detail row back to its zone.
     */
    private List<BeanDisponiblePorZonasDet> listDisponiblePorZonas;
    private List<BeanDisponiblesPorZonasDetalle> listDetalleServiciosPorZonas;
    // Server reply: value of ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Message of the reply
    private String resultado;

    public List<BeanDisponiblePorZonasDet> getListDisponiblePorZonas() {
        return listDisponiblePorZonas;
    }

    public List<BeanDisponiblesPorZonasDetalle> getListDetalleServiciosPorZonas() {
        return listDetalleServiciosPorZonas;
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
}
