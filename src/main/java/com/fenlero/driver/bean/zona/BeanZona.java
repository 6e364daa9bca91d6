/*
 * Describes one zone for drawing on the map: its id, its description, and the fill colour, outline
 * colour and outline width to use. Its vertices are held separately in BeanZonaPunto and linked to
 * it by idZona.
 */
package com.fenlero.driver.bean.zona;

/**
 * A zone of the company (table GRZona) and how it is drawn on the map.
 */
public class BeanZona {

    /**
     * Key shared with BeanZonaPunto.idZona, which groups a zone's vertices under it.
     */
    private int idZona;
    private String descripcion;
    private String fillColor;
    private String strokeColor;
    private int strokeSize;

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }
}
