/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * Plain Web Mercator arithmetic: at zoom z the world is 256 * density * 2^z pixels wide, and the
 * map shows its own width and height of it around the camera's target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int width, int height, float density) {
        double worldSize = 256 * density * Math.pow(2, camera.zoom);
        double halfWidth = width / 2.0 / worldSize;
        double halfHeight = height / 2.0 / worldSize;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double west = -180;
        double east = 180;
        if (halfWidth < 0.5) {
            west = longitude(x - halfWidth);
            east = longitude(x + halfWidth);
        }
        LatLng southwest = new LatLng(latitude(Math.min(1, y + halfHeight)), west);
        LatLng northeast = new LatLng(latitude(Math.max(0, y - halfHeight)), east);
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** Longitude to world x, from 0 at 180 W to 1 at 180 E. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to world y, from 0 at the top (85.05 N) to 1 at the bottom. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
