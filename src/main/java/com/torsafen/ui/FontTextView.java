/*
 * A TextView that sets the regular asset font in each of its three constructors, so it gets the
 * font whether it is inflated from XML or built in code.
 */
package com.torsafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torsafen.utils.Utils;

public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public FontTextView(Context context) {
        super(context);
        setType(context);
    }

    private void setType(Context context) {
        // Each instance gets a new Typeface, because loadFontRegular calls createFromAsset on
        // every call.
        setTypeface(Utils.loadFontRegular(context));
    }
}
