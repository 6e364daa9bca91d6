package com.fenlero.driver.bean;

import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;

import java.util.List;

/**
 * Master data of the driver (reply of wmDescargarMaestrosConductor).
 */
public class BeanDescMaestConduc {

    private List<BeanParametro> listParametro;
    private List<BeanMsgPred> listBeanMsgPredBase;
    private List<BeanMsgPred> listBeanMsgPredCliente;
    private List<BeanTipoPago> listTipoPago;
    private List<BeanTipoServicio> listTipoServicio;
    private List<BeanMotivoCancelacion> listBeanMotivoCancelacion;
    private List<BeanZona> lstZona;
    private List<BeanZonaPunto> lstZonaPunto;
    private List<BeanMaestro> lstMaestro;
    private List<String> lstTopics;

    public List<BeanParametro> getListParametro() {
        return listParametro;
    }

    public void setListParametro(List<BeanParametro> listParametro) {
        this.listParametro = listParametro;
    }

    public List<BeanMsgPred> getListBeanMsgPredBase() {
        return listBeanMsgPredBase;
    }

    public void setListBeanMsgPredBase(List<BeanMsgPred> listBeanMsgPredBase) {
        this.listBeanMsgPredBase = listBeanMsgPredBase;
    }

    public List<BeanMsgPred> getListBeanMsgPredCliente() {
        return listBeanMsgPredCliente;
    }

    public void setListBeanMsgPredCliente(List<BeanMsgPred> listBeanMsgPredCliente) {
        this.listBeanMsgPredCliente = listBeanMsgPredCliente;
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

    public void setListTipoServicio(List<BeanTipoServicio> listTipoServicio) {
        this.listTipoServicio = listTipoServicio;
    }

    public List<BeanMotivoCancelacion> getListBeanMotivoCancelacion() {
        return listBeanMotivoCancelacion;
    }

    public void setListBeanMotivoCancelacion(List<BeanMotivoCancelacion> listBeanMotivoCancelacion) {
        this.listBeanMotivoCancelacion = listBeanMotivoCancelacion;
    }

    public List<BeanZona> getLstZona() {
        return lstZona;
    }

    public void setLstZona(List<BeanZona> lstZona) {
        this.lstZona = lstZona;
    }

    public List<BeanZonaPunto> getLstZonaPunto() {
        return lstZonaPunto;
    }

    public void setLstZonaPunto(List<BeanZonaPunto> lstZonaPunto) {
        this.lstZonaPunto = lstZonaPunto;
    }

    public List<BeanMaestro> getLstMaestro() {
        return lstMaestro;
    }

    public void setLstMaestro(List<BeanMaestro> lstMaestro) {
        this.lstMaestro = lstMaestro;
    }

    public List<String> getLstTopics() {
        return lstTopics;
    }

    public void setLstTopics(List<String> lstTopics) {
        this.lstTopics = lstTopics;
    }
}
