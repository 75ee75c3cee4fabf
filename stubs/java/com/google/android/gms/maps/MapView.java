/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * The map view draws no tiles, only a plain background; its GoogleMap keeps the map's state in
 * memory and takes its size from this view.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    public GoogleMap getMap() {
        return map;
    }

    // Nothing is loaded or drawn in the background, so the other lifecycle calls have nothing
    // to start, stop or free.

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
