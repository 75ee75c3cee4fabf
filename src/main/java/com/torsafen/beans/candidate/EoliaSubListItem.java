/*
 * Id and title pair whose equality, hash and sort order depend on the title alone, with id
 * ignored; clone gives an independent copy.
 */
package com.torsafen.beans.candidate;

import android.util.Log;

public class EoliaSubListItem implements Comparable<EoliaSubListItem>, Cloneable {

    private static final String TAG = EoliaSubListItem.class.getSimpleName();

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(EoliaSubListItem eoliaSubListItem) {
        // Compares lower-cased titles, so "apple" and "Apple" tie at 0 while equals still tells
        // them apart; null titles throw NullPointerException.
        return getTitle().toLowerCase().compareTo(eoliaSubListItem.getTitle().toLowerCase());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o.getClass() == getClass())
            return getTitle().equals(((EoliaSubListItem) o).getTitle());
        else
            return super.equals(o);
    }

    @Override
    public Object clone() {
        EoliaSubListItem o = null;

        try {
            // A shallow copy is enough because the fields are an int and an immutable String; the
            // catch logs and leaves null, which Cloneable prevents in practice.
            o = (EoliaSubListItem) super.clone();
        } catch (CloneNotSupportedException cnse) {
            Log.e(TAG, "exception", cnse);
        }

        return o;
    }

    @Override
    public int hashCode() {
        // Only the title, which equals compares, so equal items hash alike.
        return title != null ? title.hashCode() : 0;
    }
}
