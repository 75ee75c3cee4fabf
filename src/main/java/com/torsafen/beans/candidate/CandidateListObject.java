package com.torsafen.beans.candidate;

import android.os.Parcel;

/**
 * Base class of the items of a candidate's lists. The failed flag marks an item whose last
 * insert or update did not reach the server; it is saved with the item and resent by the sync.
 */
public class CandidateListObject {

    private boolean failed;

    public CandidateListObject() {
    }

    /**
     * Reads the failed flag, written as one byte by writeToParcel.
     */
    protected CandidateListObject(Parcel in) {
        failed = in.readByte() != 0;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (failed ? 1 : 0));
    }
}
