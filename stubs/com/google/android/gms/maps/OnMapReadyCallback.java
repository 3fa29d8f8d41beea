// Stand-in for Google Maps' OnMapReadyCallback: told the GoogleMap of a MapView once it is ready
// (MapView.getMapAsync).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
