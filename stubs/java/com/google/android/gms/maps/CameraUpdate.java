// Stand-in for Google Maps' CameraUpdate (no support-library-era play-services-maps is served): a camera move, here always to a given position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
