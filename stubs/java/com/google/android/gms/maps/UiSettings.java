// Stand-in for Google Maps' UiSettings (play-services-maps 16/17 is not served): keeps whether the map takes gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean allGesturesEnabled = true;

    UiSettings() {}

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
