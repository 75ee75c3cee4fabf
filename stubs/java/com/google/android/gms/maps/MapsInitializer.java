/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * The stand-in factories need no native code, so there is nothing to set up.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
