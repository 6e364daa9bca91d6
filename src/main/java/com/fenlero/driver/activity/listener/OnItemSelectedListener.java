package com.fenlero.driver.activity.listener;

/**
 * Recibe el elemento que el usuario escogio en una lista (el bean de la fila).
 */
public interface OnItemSelectedListener {

    void onItemSelected(Object object);
}
