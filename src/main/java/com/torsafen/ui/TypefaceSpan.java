package com.torsafen.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

/**
 * Span drawing its text with a font of assets/fonts, e.g. "AllumiPtf-Regular.otf". Loaded fonts
 * are cached, since each title set through Utils.setActionBarTitle builds a new span.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final LruCache<String, Typeface> typefaceCache = new LruCache<>(8);

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        Typeface cached = typefaceCache.get(typefaceName);
        if (cached == null) {
            cached = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + typefaceName);
            typefaceCache.put(typefaceName, cached);
        }
        typeface = cached;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
