package com.fenlero.driver.bean;

/**
 * A row of table TRNotification: the id and body of a pushed message, its type (the push
 * tipoMensaje) and its status (0 = not read, 1 = read).
 */
public class BeanNotificationSqllite {

    private int idNotification;
    private String bodyNotification;
    private int typeNotification;
    private int statusNotification;

    public int getIdNotification() {
        return idNotification;
    }

    public void setIdNotification(int idNotification) {
        this.idNotification = idNotification;
    }

    public String getBodyNotification() {
        return bodyNotification;
    }

    public void setBodyNotification(String bodyNotification) {
        this.bodyNotification = bodyNotification;
    }

    public int getTypeNotification() {
        return typeNotification;
    }

    public void setTypeNotification(int typeNotification) {
        this.typeNotification = typeNotification;
    }

    public int getStatusNotification() {
        return statusNotification;
    }

    public void setStatusNotification(int statusNotification) {
        this.statusNotification = statusNotification;
    }
}
