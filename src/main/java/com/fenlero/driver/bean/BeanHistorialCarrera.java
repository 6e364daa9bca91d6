package com.fenlero.driver.bean;

/**
 * Historial de carreras de un vehiculo. No tiene datos en uso.
 */
public class BeanHistorialCarrera {
}
