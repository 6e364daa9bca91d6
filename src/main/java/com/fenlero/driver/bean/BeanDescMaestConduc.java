/*
 * Groups the master lists kept for a driver: parameters, two lists of predefined messages, payment
 * and service types, cancellation reasons, zones with their points, generic masters and topic
 * names. The lists are only read through getters; listTipoPago alone also has a setter. No list is
 * created here, so each getter returns null until its list is filled in.
 */
package com.fenlero.driver.bean;

import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;

import java.util.List;

/**
 * Master data of the driver (reply of wmDescargarMaestrosConductor).
 */
public class BeanDescMaestConduc {

    private List<BeanParametro> listParametro;
    /**
     * Base and client messages share the BeanMsgPred type, so only the list an item sits in tells
     * them apart.
     */
    private List<BeanMsgPred> listBeanMsgPredBase;
    private List<BeanMsgPred> listBeanMsgPredCliente;
    private List<BeanTipoPago> listTipoPago;
    private List<BeanTipoServicio> listTipoServicio;
    private List<BeanMotivoCancelacion> listBeanMotivoCancelacion;
    private List<BeanZona> lstZona;
    private List<BeanZonaPunto> lstZonaPunto;
    private List<BeanMaestro> lstMaestro;
    /**
     * Topics are plain Strings rather than beans.
     */
    private List<String> lstTopics;

    public List<BeanParametro> getListParametro() {
        return listParametro;
    }

    public List<BeanMsgPred> getListBeanMsgPredBase() {
        return listBeanMsgPredBase;
    }

    public List<BeanMsgPred> getListBeanMsgPredCliente() {
        return listBeanMsgPredCliente;
    }

    public List<BeanTipoPago> getListTipoPago() {
        return listTipoPago;
    }

    public void setListTipoPago(List<BeanTipoPago> listTipoPago) {
        this.listTipoPago = listTipoPago;
    }

    public List<BeanTipoServicio> getListTipoServicio() {
        return listTipoServicio;
    }

    public List<BeanMotivoCancelacion> getListBeanMotivoCancelacion() {
        return listBeanMotivoCancelacion;
    }

    public List<BeanZona> getLstZona() {
        return lstZona;
    }

    public List<BeanZonaPunto> getLstZonaPunto() {
        return lstZonaPunto;
    }

    public List<BeanMaestro> getLstMaestro() {
        return lstMaestro;
    }

    public List<String> getLstTopics() {
        return lstTopics;
    }
}
