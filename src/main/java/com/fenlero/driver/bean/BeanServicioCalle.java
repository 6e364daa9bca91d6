package com.fenlero.driver.bean;

/**
 * Street service (api/tarifa/TarifaCalle) and zone query (api/tarifa/zona) of STLogicRetrofit;
 * no screen calls them, only the result fields are read.
 */
public class BeanServicioCalle extends HttpResponseBean {
}
