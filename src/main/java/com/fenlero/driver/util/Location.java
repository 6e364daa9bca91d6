/*
 * Immutable latitude/longitude pair in degrees: both fields are final and set only in the
 * constructor, so an instance never changes.
 */
package com.fenlero.driver.util;

/**
 * A point (latitude, longitude) in degrees.
 */
public class Location {

    private final double latitude;
    private final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
