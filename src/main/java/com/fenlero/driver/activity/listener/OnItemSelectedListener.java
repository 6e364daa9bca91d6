package com.fenlero.driver.activity.listener;

/**
 * Receives the item the user picked in a list (the row's bean).
 */
public interface OnItemSelectedListener {

    void onItemSelected(Object object);
}
