/*
 * Exposes the C2D_MESSAGE permission name, prefixed with the application id.
 */
package com.fenlero.driver;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenlero.driver.maggytaxi.permission.C2D_MESSAGE";
    }
}
