/*
 * Id and label pair matched and sorted by label only; id plays no part in equals, hashCode or
 * compareTo.
 */
package com.torsafen.beans.candidate;

import android.util.Log;

public class EoliaListItem implements Comparable<EoliaListItem>, Cloneable {

    private static final String TAG = EoliaListItem.class.getSimpleName();

    private int id;
    private String label;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int compareTo(EoliaListItem eoliaListItem) {
        // Lower-cases both labels before comparing, so "b" sorts after "A"; a null label on either
        // side throws NullPointerException.
        return getLabel().toLowerCase().compareTo(eoliaListItem.getLabel().toLowerCase());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o.getClass() == getClass())
            return getLabel().equals(((EoliaListItem) o).getLabel());
        else
            return super.equals(o);
    }

    @Override
    public Object clone() {
        EoliaListItem o = null;

        try {
            // Object.clone copies fields one by one; an int and an immutable String leave nothing
            // shared that could change. The catch logs and returns null, which cannot happen while
            // the class implements Cloneable.
            o = (EoliaListItem) super.clone();
        } catch (CloneNotSupportedException cnse) {
            Log.e(TAG, "exception", cnse);
        }

        return o;
    }

    @Override
    public int hashCode() {
        // Only the label, which equals compares, so equal items hash alike.
        return label != null ? label.hashCode() : 0;
    }
}
