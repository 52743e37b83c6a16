// Stand-in for Google Maps' CameraUpdate (play-services-maps 16/17 is not served): a camera move, here always to a given position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
