// Stand-in for Google Maps' CircleOptions: the settings a circle is added with
// (GoogleMap.addCircle); the radius is in metres.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private float strokeWidth = 10.0f;
    /**
     * There is no strokeColor(int) setter here, unlike Google Maps, so every circle built from
     * these options keeps this black stroke.
     */
    private int strokeColor = 0xff000000;
    private int fillColor = 0;
    private boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isVisible() {
        return visible;
    }
}
