/*
 * Picks one route's encoded overview polyline from a parsed directions response, ranking routes by
 * the distance of their first leg: the shortest for MINOR, the longest for MAJOR. The status and
 * routes fields are filled from outside, and a polyline is only chosen when status reads OK in any
 * letter case.
 */
package com.fenlero.driver.bean.direction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DirectionResult {

    public String status;
    public List<DirectionResultRoute> routes;

    public enum DirectionOverview {
        MINOR,
        MAJOR
    }

    /**
     * Returns null unless status is OK; an empty routes list makes distance.get(0) throw.
     */
    public String getRouteOverviewDistance(DirectionOverview type) {

        if (!status.toUpperCase().equals("OK"))
            return null;
        List<Double> distance = new ArrayList<>();
        HashMap<Double, Double> hmDistance = new HashMap<Double, Double>();
        HashMap<Double, String> hmOverviewPolyline = new HashMap<Double, String>();

        String poly = null;

        if(routes!=null) {

            // Both maps are keyed by first-leg distance, so two routes of 1200.0 collapse into one
            // entry and the later route's duration and polyline win.
            for (int i = 0; i < routes.size(); i++) {
                double dist = routes.get(i).legs.get(0).distance.value;
                double duration = routes.get(i).legs.get(0).duration.value;
                String overview = routes.get(i).overview_polyline.points;
                distance.add(dist);
                hmDistance.put(dist, duration);
                hmOverviewPolyline.put(dist, overview);
            }

            poly = hmOverviewPolyline.get((double) 0);

            double min = distance.get(0);
            double max = hmDistance.get(min);
            switch (type) {
                case MINOR:
                    // Ascending sort: distances [5300, 1200, 3400] give 1200 at index 0, so MINOR
                    // takes that route's polyline.
                    Collections.sort(distance);
                    poly = hmOverviewPolyline.get(distance.get(0));
                    max = hmDistance.get(distance.get(0));
                    break;
                case MAJOR:
                    Collections.sort(distance);
                    // Reversing the ascending list puts 5300 first, so MAJOR takes the longest
                    // route.
                    Collections.reverse(distance);
                    poly = hmOverviewPolyline.get(distance.get(0));
                    max = hmDistance.get(distance.get(0));
                    break;
            }
        }
        return poly;
    }
}
