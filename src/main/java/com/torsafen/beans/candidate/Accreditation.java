/*
 * Holds a title, a year, an end date and two identifiers, and parcels them after the data of its
 * CandidateListObject parent. The Parcel constructor and writeToParcel call the parent first. They
 * then handle the same five fields in the same order, with idCandidat preceded by a presence byte
 * because it may be null. Instances sort by year, newest first, and equality and hash code use the
 * five fields of this class.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

public class Accreditation extends CandidateListObject implements Parcelable, Comparable<Accreditation> {
    private Integer idCandidat;

    private int id;

    private String title;

    private int year;

    private String endDate;

    public Accreditation() {
    }

    protected Accreditation(Parcel in) {
        super(in);
        // A 0 byte means idCandidat was null and no int follows; any other byte is followed by the
        // int.
        idCandidat = in.readByte() == 0 ? null : in.readInt();
        id = in.readInt();
        title = in.readString();
        year = in.readInt();
        endDate = in.readString();
    }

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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int compareTo(Accreditation o) {
        // Compares the other object's year to this one, which reverses the natural order: years
        // 2020 and 2015 sort with 2020 first.
        return Integer.valueOf(o.getYear()).compareTo(Integer.valueOf(this.getYear()));
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (idCandidat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idCandidat);
        }
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.year);
        dest.writeString(this.endDate);
    }

    public static final Parcelable.Creator<Accreditation> CREATOR = new Parcelable.Creator<Accreditation>() {
        @Override
        public Accreditation createFromParcel(Parcel in) {
            return new Accreditation(in);
        }

        @Override
        public Accreditation[] newArray(int size) {
            return new Accreditation[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an Accreditation.
        if (o == null || o.getClass() != this.getClass()) return false;

        Accreditation that = (Accreditation) o;

        if (id != that.id) return false;
        if (year != that.year) return false;
        if (idCandidat != null ? !idCandidat.equals(that.idCandidat) : that.idCandidat != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return endDate != null ? endDate.equals(that.endDate) : that.endDate == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects get equal hash codes; fields held
        // by the parent class take part in neither.
        int result = idCandidat != null ? idCandidat.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + year;
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        return result;
    }
}
