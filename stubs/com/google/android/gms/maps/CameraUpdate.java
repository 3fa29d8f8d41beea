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

    /** The bounds to show, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    @Override
    public String toString() {
        return bounds != null ? "CameraUpdate{" + bounds + ", padding=" + padding + "}"
                : "CameraUpdate{" + target + ", zoom=" + zoom + "}";
    }
}
