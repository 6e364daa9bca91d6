package com.fenlero.driver.bean;

/**
 * Trip history of a vehicle. Has no data in use.
 */
public class BeanHistorialCarrera {
}
