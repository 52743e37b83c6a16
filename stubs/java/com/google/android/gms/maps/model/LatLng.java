// Stand-in for Google Maps' LatLng (no support-library-era play-services-maps is served): a point in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
