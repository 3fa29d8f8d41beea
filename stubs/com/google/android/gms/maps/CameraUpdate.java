// Stand-in for Google Maps' CameraUpdate: a camera move made by CameraUpdateFactory (a target with
// a zoom, or bounds with a padding in pixels); GoogleMap.moveCamera records it, and the getters
// let a test read where the camera went.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera's target: the given point, or the centre of the bounds. */
    public LatLng getTarget() {
        return target != null ? target : bounds.getCenter();
    }

    /** The zoom level, or NaN when the zoom follows the bounds. */
    public float getZoom() {
        return zoom;
    }

    /** The bounds to show, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }

    @Override
    public String toString() {
        return bounds != null ? "CameraUpdate{" + bounds + ", padding=" + padding + "}"
                : "CameraUpdate{" + target + ", zoom=" + zoom + "}";
    }
}
