package com.fenlero.driver.bean.direction;

/**
 * Origin and destination of a route asked to the Google Directions server (HttpDirectionPoints).
 */
public class DirectionRequest {

    public double latitudOrigen;
    public double longitudOrigen;
    public double latitudDestino;
    public double longitudDestino;
}
