// Stand-in for Google Maps' BitmapDescriptor: says what a marker icon is (a default marker of a
// hue, a bitmap or a drawable resource); the getters let a test read a marker's colour.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final float hue;
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(float hue, Bitmap bitmap, int resourceId) {
        this.hue = hue;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The hue of a default marker, or NaN for a bitmap or resource icon. */
    public float getHue() {
        return hue;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
