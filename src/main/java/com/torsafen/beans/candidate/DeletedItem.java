/*
 * Records which list entry to remove, as an id together with the CandidateListObjectEnum kind it
 * belongs to, and carries both in a Parcel.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsafen.enums.CandidateListObjectEnum;

public class DeletedItem implements Parcelable {

    private int idToDelete;
    private CandidateListObjectEnum type;

    // region Getters & setters

    public DeletedItem(int idToDelete, CandidateListObjectEnum type) {
        setIdToDelete(idToDelete);
        setType(type);
    }

    /**
     * Reads idToDelete then the enum, in writeToParcel's order; readValue needs the enum's class
     * loader to resolve the stored constant, and a null type comes back as null.
     */
    protected DeletedItem(Parcel in) {
        idToDelete = in.readInt();
        type = (CandidateListObjectEnum) in.readValue(CandidateListObjectEnum.class.getClassLoader());
    }

    public int getIdToDelete() {
        return idToDelete;
    }

    public void setIdToDelete(int idToDelete) {
        this.idToDelete = idToDelete;
    }

    public CandidateListObjectEnum getType() {
        return type;
    }

    public void setType(CandidateListObjectEnum type) {
        this.type = type;
    }

    public static final Creator<DeletedItem> CREATOR = new Creator<DeletedItem>() {
        @Override
        public DeletedItem createFromParcel(Parcel in) {
            return new DeletedItem(in);
        }

        @Override
        public DeletedItem[] newArray(int size) {
            return new DeletedItem[size];
        }
    };

    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idToDelete);
        // writeValue records the value's type along with it, which readValue relies on to rebuild
        // the enum.
        dest.writeValue(type);
    }
}
