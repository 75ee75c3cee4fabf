/*
 * Holds a list of DeletedItem objects and parcels it behind a presence byte, so subclasses can
 * call super(in) and super.writeToParcel to put this list first in their own Parcel data. The only
 * constructor reads from a Parcel, where a 0 flag replaces the initial empty list with null.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CandidateListContainer implements Parcelable {

    /**
     * Starts as an empty list, but the Parcel constructor and setDeletedItems can make it null, so
     * callers of getDeletedItems must allow for null.
     */
    private List<DeletedItem> deletedItems = new ArrayList<>();

    protected CandidateListContainer(Parcel in) {
        if (in.readByte() == 0x01) {
            deletedItems = new ArrayList<DeletedItem>();
            in.readList(deletedItems, DeletedItem.class.getClassLoader());
        } else {
            deletedItems = null;
        }
    }

    public List<DeletedItem> getDeletedItems() {
        return deletedItems;
    }

    public void setDeletedItems(List<DeletedItem> deletedItems) {
        this.deletedItems = deletedItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deletedItems == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(deletedItems);
        }
    }

    public static final Parcelable.Creator<CandidateListContainer> CREATOR = new Parcelable.Creator<CandidateListContainer>() {
        @Override
        public CandidateListContainer createFromParcel(Parcel in) {
            return new CandidateListContainer(in);
        }

        @Override
        public CandidateListContainer[] newArray(int size) {
            return new CandidateListContainer[size];
        }
    };
}
