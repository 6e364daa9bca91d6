package com.fenlero.driver.bean;

import java.util.ArrayList;

/**
 * Reply of the flight query: the flights found.
 */
public class BeanVuelo {

    private ArrayList<BeanVueloDet> resultados;

    public ArrayList<BeanVueloDet> getResultados() {
        return resultados;
    }
}
