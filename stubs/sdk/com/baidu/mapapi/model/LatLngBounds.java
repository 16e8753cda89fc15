// Stands in for the Baidu map/location/search SDK (not served here): the smallest latitude/longitude
// rectangle around the points that were included.
package com.baidu.mapapi.model;

/**
 * Keeps its corners private, unlike Baidu's class, which exposes them as the public LatLng fields
 * northeast and southwest.
 */
public class LatLngBounds {
    private final double south;
    private final double west;
    private final double north;
    private final double east;

    private LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= south && point.latitude <= north
                && point.longitude >= west && point.longitude <= east;
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(south, west, north, east);
        }
    }
}
