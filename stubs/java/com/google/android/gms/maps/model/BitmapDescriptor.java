/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * The image of a marker: a bitmap, or else a drawable resource id. The stand-in map draws
 * nothing, so it is only kept.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
