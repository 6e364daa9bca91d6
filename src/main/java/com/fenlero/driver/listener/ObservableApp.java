/*
 * Holds one process-wide Observable; updatePushValue marks it changed and notifies the registered
 * observers with the data under one lock.
 */
package com.fenlero.driver.listener;

import java.util.Observable;

public class ObservableApp extends Observable {

    private static ObservableApp instance = new ObservableApp();

    private ObservableApp() {};

    public static ObservableApp getInstance() {
        return instance;
    }

    public void updatePushValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
