package com.fenlero.driver.bean.direction;

import java.util.List;

/**
 * A route of the Google Directions JSON reply: its legs, each with a distance (metres) and a
 * duration (seconds), and the encoded polyline of the whole route. Field names follow the JSON.
 */
public class DirectionResultRoute {

    public List<Leg> legs;
    public OverviewPolyline overview_polyline;

    public static class Leg {
        public Value distance;
        public Value duration;
    }

    /**
     * A measure as Google sends it: text for display and value as a number.
     */
    public static class Value {
        public String text;
        public double value;
    }

    public static class OverviewPolyline {
        public String points;
    }
}
