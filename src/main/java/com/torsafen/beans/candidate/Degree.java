/*
 * Holds one degree entry of a candidate as a Parcelable bean that sorts newest year first. The
 * Parcel constructor and writeToParcel form a pair that must keep the same field order, with each
 * nullable Integer written as a presence byte followed by its value. equals and hashCode cover the
 * same nine fields, so equal degrees hash alike, while compareTo looks only at year.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

public class Degree extends CandidateListObject implements Comparable<Degree>, Parcelable {

    /**
     * idCandidat, studyLevel, formationType and schoolName are Integer and may hold null, which
     * the parcel code keeps with a 0 flag byte; id and year are primitives and default to 0.
     */
    private Integer idCandidat;
    private int id;
    private Integer studyLevel;
    private Integer formationType;
    private String formationName;
    private Integer schoolName;
    private String otherSchoolName;
    private String city;
    private int year;

    public Degree() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; for each nullable Integer a 0
     * byte means null and any other byte means an int follows. Changing the order or a type on one
     * side only would shift every later read.
     */
    protected Degree(Parcel in) {
        idCandidat = in.readByte() == 0 ? null : in.readInt();
        id = in.readInt();
        studyLevel = in.readByte() == 0 ? null : in.readInt();
        formationType = in.readByte() == 0 ? null : in.readInt();
        formationName = in.readString();
        schoolName = in.readByte() == 0 ? null : in.readInt();
        otherSchoolName = in.readString();
        city = in.readString();
        year = in.readInt();
    }

    @Override
    public int compareTo(Degree o) {
        // Compares the other degree's year against this one, reversing natural order: with
        // this.year 2015 and o.year 2018 the result is positive, so sorting [2015, 2018] gives
        // [2018, 2015]. Equal years return 0 even when other fields differ.
        return Integer.valueOf(o.getYear()).compareTo(getYear());
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getStudyLevel() {
        return studyLevel;
    }

    public void setStudyLevel(Integer studyLevel) {
        this.studyLevel = studyLevel;
    }

    public Integer getFormationType() {
        return formationType;
    }

    public void setFormationType(Integer formationType) {
        this.formationType = formationType;
    }

    public String getFormationName() {
        return formationName;
    }

    public void setFormationName(String formationName) {
        this.formationName = formationName;
    }

    public Integer getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(Integer schoolName) {
        this.schoolName = schoolName;
    }

    public String getOtherSchoolName() {
        return otherSchoolName;
    }

    public void setOtherSchoolName(String otherSchoolName) {
        this.otherSchoolName = otherSchoolName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Rebuilds a Degree through the Parcel constructor; newArray lets the framework allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<Degree> CREATOR = new Parcelable.Creator<Degree>() {

        @Override
        public Degree createFromParcel(Parcel source) {
            return new Degree(source);
        }

        @Override
        public Degree[] newArray(int size) {
            return new Degree[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as flag byte 0 for null, or flag byte 1 followed by the
        // int, matching the readByte checks in the Parcel constructor.
        if (idCandidat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idCandidat);
        }
        dest.writeInt(id);
        if (studyLevel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(studyLevel);
        }
        if (formationType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(formationType);
        }
        dest.writeString(formationName);
        if (schoolName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(schoolName);
        }
        dest.writeString(otherSchoolName);
        dest.writeString(city);
        dest.writeInt(year);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a Degree.
        if (o == null || o.getClass() != getClass()) return false;

        Degree degree = (Degree) o;

        if (id != degree.id) return false;
        if (year != degree.year) return false;
        // Null-safe comparison: two nulls match, one null against a value does not.
        if (idCandidat != null ? !idCandidat.equals(degree.idCandidat) : degree.idCandidat != null) return false;
        if (studyLevel != null ? !studyLevel.equals(degree.studyLevel) : degree.studyLevel != null) return false;
        if (formationType != null ? !formationType.equals(degree.formationType) : degree.formationType != null)
            return false;
        if (formationName != null ? !formationName.equals(degree.formationName) : degree.formationName != null)
            return false;
        if (schoolName != null ? !schoolName.equals(degree.schoolName) : degree.schoolName != null) return false;
        if (otherSchoolName != null ? !otherSchoolName.equals(degree.otherSchoolName) : degree.otherSchoolName != null)
            return false;
        return !(city != null ? !city.equals(degree.city) : degree.city != null);
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares with the multiplier 31, counting null as 0, so
        // equal degrees give equal hashes; int overflow simply wraps, which hashing tolerates.
        int result = idCandidat != null ? idCandidat.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (studyLevel != null ? studyLevel.hashCode() : 0);
        result = 31 * result + (formationType != null ? formationType.hashCode() : 0);
        result = 31 * result + (formationName != null ? formationName.hashCode() : 0);
        result = 31 * result + (schoolName != null ? schoolName.hashCode() : 0);
        result = 31 * result + (otherSchoolName != null ? otherSchoolName.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + year;
        return result;
    }
}
