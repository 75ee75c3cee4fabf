/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * A marker of a stand-in GoogleMap, which keeps it until it is removed. Markers are equal only
 * to themselves.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.removeMarker(this);
    }

    /** Builds the window through the map's InfoWindowAdapter; the map keeps it. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
