// Stand-in for Google Maps' LatLngBounds: the smallest box (south-west / north-east corners) that
// holds the points given to its Builder; the longitude span may cross the 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The corners are taken as given, with no check that south is at most north, unlike Google
     * Maps, which throws IllegalArgumentException then.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && lngContains(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (east < west) east += 360.0;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (west + east) / 2);
    }

    /**
     * No equals or hashCode is defined here, unlike Google Maps, so two bounds with equal corners
     * compare unequal.
     */
    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    private static boolean lngContains(double west, double east, double lng) {
        return west <= east ? west <= lng && lng <= east : lng >= west || lng <= east;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!lngContains(west, east, lng)) {
                // Widen the box on the side that needs the shorter stretch.
                double eastward = ((lng - east) % 360.0 + 360.0) % 360.0;
                double westward = ((west - lng) % 360.0 + 360.0) % 360.0;
                if (eastward < westward) {
                    east = lng;
                } else {
                    west = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
