// Stand-in for Google Maps' GoogleMap (no support-library-era play-services-maps is served; no map service is reachable here): keeps the markers and camera the app sets and has its MapView show them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    CameraPosition camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
