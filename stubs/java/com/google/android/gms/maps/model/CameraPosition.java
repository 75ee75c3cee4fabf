/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * Where the camera looks (no tilt or bearing: the stand-in map is always seen from above,
 * north up).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
