package com.fenlero.driver.bean;

/**
 * Rating of the client by the driver at the end of a service.
 */
public class BeanServicioCalif extends HttpResponseBean {

    private int idServicio;
    private String comentario;
    private float estrellas;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public float getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(float estrellas) {
        this.estrellas = estrellas;
    }
}
