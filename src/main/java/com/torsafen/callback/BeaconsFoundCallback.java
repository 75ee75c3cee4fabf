/*
 * Receives found and changed ActionBeacon lists in one call; it declares no failure method.
 */
package com.torsafen.callback;

import com.torsafen.beans.ActionBeacon;

import java.util.ArrayList;

public interface BeaconsFoundCallback {
    void onBeaconsListChanged(ArrayList<ActionBeacon> beaconsFound, ArrayList<ActionBeacon> beaconsChanged);
}
