// Stand-in for Google Maps' UiSettings (no support-library-era play-services-maps is served): keeps whether the map takes gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean allGesturesEnabled = true;

    UiSettings() {}

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
