package com.fenlero.driver.bean;

import java.util.List;

/**
 * Respuesta de los metodos api/service/wmListar*Zonas / *Paradero.
 */
public class BeanDisponiblesPorZonas {

    private List<BeanDisponiblePorZonasDet> listDisponiblePorZonas;
    private List<BeanDisponiblesPorZonasDetalle> listDetalleServiciosPorZonas;
    // Respuesta del servidor: valor de ConfiguracionLib.EnumServerResponse
    private int idResultado;
    // Mensaje de la respuesta
    private String resultado;

    public List<BeanDisponiblePorZonasDet> getListDisponiblePorZonas() {
        return listDisponiblePorZonas;
    }

    public void setListDisponiblePorZonas(List<BeanDisponiblePorZonasDet> listDisponiblePorZonas) {
        this.listDisponiblePorZonas = listDisponiblePorZonas;
    }

    public List<BeanDisponiblesPorZonasDetalle> getListDetalleServiciosPorZonas() {
        return listDetalleServiciosPorZonas;
    }

    public void setListDetalleServiciosPorZonas(List<BeanDisponiblesPorZonasDetalle> listDetalleServiciosPorZonas) {
        this.listDetalleServiciosPorZonas = listDetalleServiciosPorZonas;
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
