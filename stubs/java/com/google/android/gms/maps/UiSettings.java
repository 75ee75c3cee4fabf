/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * The stand-in map draws no controls, so there is no button to show.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
