// Stand-in for Google Play services' LocationServices: the entry point to the fused location
// provider (see FusedLocationProviderClient).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
