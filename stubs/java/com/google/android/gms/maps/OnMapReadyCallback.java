// Stand-in for Google Maps' OnMapReadyCallback (no support-library-era play-services-maps is served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
