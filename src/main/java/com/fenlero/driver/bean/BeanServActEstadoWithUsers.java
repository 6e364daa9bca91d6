package com.fenlero.driver.bean;

import java.util.List;

/**
 * State change of a destination together with the users dispatched there.
 */
public class BeanServActEstadoWithUsers extends BeanServActEstado {

    private List<BeanGeneric> usuarios;

    public List<BeanGeneric> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<BeanGeneric> usuarios) {
        this.usuarios = usuarios;
    }
}
