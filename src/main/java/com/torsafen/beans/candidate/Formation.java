/*
 * Holds one training entry of a candidate as a Parcelable bean that sorts by year, newest first.
 * Its parcel form starts with whatever the superclass writes, then this class's fields in a fixed
 * order shared by the Parcel constructor and writeToParcel. equals and hashCode agree over the
 * eight fields declared here, and compareTo uses year only.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

public class Formation extends CandidateListObject implements Parcelable, Comparable<Formation> {

    private Integer idCandidat;
    private int id;
    private String title;
    private int year;
    private boolean externalFormation;
    private String organism;
    private boolean certificate;
    /**
     * Kept as a String exactly as given; no date parsing happens here.
     */
    private String certificateDate;

    public Formation() {
        super();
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

    public boolean isExternalFormation() {
        return externalFormation;
    }

    public void setExternalFormation(boolean externalFormation) {
        this.externalFormation = externalFormation;
    }

    public String getOrganism() {
        return organism;
    }

    public void setOrganism(String organism) {
        this.organism = organism;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public String getCertificateDate() {
        return certificateDate;
    }

    public void setCertificateDate(String certificateDate) {
        this.certificateDate = certificateDate;
    }

    @Override
    public int compareTo(Formation o) {
        // Reversed year order: this.year 2019 against o.year 2021 yields a positive value, placing
        // the 2021 formation first.
        return Integer.valueOf(o.getYear()).compareTo(getYear());
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    protected Formation(Parcel in) {
        // The superclass must read its part first because writeToParcel writes it first; the
        // remaining reads mirror writeToParcel one for one.
        super(in);
        idCandidat = in.readByte() == 0 ? null : in.readInt();
        id = in.readInt();
        title = in.readString();
        year = in.readInt();
        // Booleans travel as one byte; any nonzero byte reads back as true.
        externalFormation = in.readByte() != 0;
        organism = in.readString();
        certificate = in.readByte() != 0;
        certificateDate = in.readString();
    }

    public static final Creator<Formation> CREATOR = new Creator<Formation>() {

        @Override
        public Formation createFromParcel(Parcel source) {
            return new Formation(source);
        }

        @Override
        public Formation[] newArray(int size) {
            return new Formation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // Nullable idCandidat: flag 0 alone for null, otherwise flag 1 followed by the int.
        if (idCandidat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idCandidat);
        }
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(year);
        dest.writeByte((byte) (externalFormation ? 1 : 0));
        dest.writeString(organism);
        dest.writeByte((byte) (certificate ? 1 : 0));
        dest.writeString(certificateDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match required, so subclasses never equal a Formation; state held by the
        // superclass is not compared.
        if (o == null || o.getClass() != getClass()) return false;

        Formation formation = (Formation) o;

        if (id != formation.id) return false;
        if (year != formation.year) return false;
        if (externalFormation != formation.externalFormation) return false;
        if (certificate != formation.certificate) return false;
        // Null-safe: both null counts as a match, one null against a value does not.
        if (idCandidat != null ? !idCandidat.equals(formation.idCandidat) : formation.idCandidat != null) return false;
        if (title != null ? !title.equals(formation.title) : formation.title != null) return false;
        if (organism != null ? !organism.equals(formation.organism) : formation.organism != null) return false;
        return !(certificateDate != null ? !certificateDate.equals(formation.certificateDate) : formation.certificateDate != null);
    }

    @Override
    public int hashCode() {
        // Combines the fields equals compares with multiplier 31, counting booleans as 1 or 0 and
        // null as 0, so equal formations give equal hashes.
        int result = idCandidat != null ? idCandidat.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + year;
        result = 31 * result + (externalFormation ? 1 : 0);
        result = 31 * result + (organism != null ? organism.hashCode() : 0);
        result = 31 * result + (certificate ? 1 : 0);
        result = 31 * result + (certificateDate != null ? certificateDate.hashCode() : 0);
        return result;
    }
}
