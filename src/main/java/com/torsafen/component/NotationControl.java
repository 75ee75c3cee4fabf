/*
 * Star rating bar fixed to five whole stars, with a single int reading for callers.
 */
package com.torsafen.component;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * A skill's notation, from 1 to 5 stars. It starts on 1 and never gives less.
 */
public class NotationControl extends AppCompatRatingBar {

    private static final int MAX_NOTATION = 5;
    private static final int DEFAULT_NOTATION = 1;

    public NotationControl(Context context) {
        this(context, null);
    }

    public NotationControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(MAX_NOTATION);
        setMax(MAX_NOTATION);
        // Step 1 snaps touches to whole stars, so the rating stays integral.
        setStepSize(1);
        setRating(DEFAULT_NOTATION);
    }

    public int getSelectedValue() {
        // Rounds the float rating, then lifts 0 (for instance a cleared bar) to 1: a rating of 0
        // gives 1, and 3 gives 3.
        return Math.max(DEFAULT_NOTATION, Math.round(getRating()));
    }

    public void setSelectedValue(int value) {
        setRating(value);
    }
}
