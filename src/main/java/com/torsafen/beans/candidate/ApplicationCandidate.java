/*
 * Holds a candidate's application details (titles, remuneration, experience, availability,
 * mobility areas, origin) and parcels them field by field. writeToParcel and the Parcel
 * constructor are a matched pair that walk the seventeen fields in one fixed order. Each nullable
 * Integer and each list is preceded by a byte that says whether a value follows. Strings need no
 * such byte because Parcel.writeString and readString carry null themselves. Since the only
 * declared constructor is the protected Parcel one, instances come from CREATOR or from code that
 * can reach that constructor, and the setters then replace single fields.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApplicationCandidate implements Parcelable {
    private Integer idCandidat;
    private String previousTitle;
    /**
     * The fixed and variable amounts are free strings while desiredRemuneration is a nullable
     * Integer, so the two kinds are parcelled differently below.
     */
    private String fixedRemuneration;
    private String variableRemuneration;
    private String perks;
    private Integer desiredTitle;
    private Integer workFamily;
    private Integer experienceYear;
    private Integer desiredRemuneration;
    private String additionalDetails;
    private Integer availableDate;
    private String accurateAvailableDate;
    /**
     * The two mobility lists are stored and returned as the same list objects the caller passes,
     * with no copy, so changes made through either reference are seen by this object.
     */
    private List<Integer> geographicMobilityRegion;
    private List<Integer> geographicMobilityDepartement;
    private Integer originType;
    private String cooptationName;

    private String modificationDate;

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    public String getPreviousTitle() {
        return previousTitle;
    }

    public void setPreviousTitle(String previousTitle) {
        this.previousTitle = previousTitle;
    }

    public String getFixedRemuneration() {
        return fixedRemuneration;
    }

    public void setFixedRemuneration(String fixedRemuneration) {
        this.fixedRemuneration = fixedRemuneration;
    }

    public String getVariableRemuneration() {
        return variableRemuneration;
    }

    public void setVariableRemuneration(String variableRemuneration) {
        this.variableRemuneration = variableRemuneration;
    }

    public String getPerks() {
        return perks;
    }

    public void setPerks(String perks) {
        this.perks = perks;
    }

    public Integer getDesiredTitle() {
        return desiredTitle;
    }

    public void setDesiredTitle(Integer desiredTitle) {
        this.desiredTitle = desiredTitle;
    }

    public Integer getWorkFamily() {
        return workFamily;
    }

    public void setWorkFamily(Integer workFamily) {
        this.workFamily = workFamily;
    }

    public Integer getExperienceYear() {
        return experienceYear;
    }

    public void setExperienceYear(Integer experienceYear) {
        this.experienceYear = experienceYear;
    }

    public Integer getDesiredRemuneration() {
        return desiredRemuneration;
    }

    public void setDesiredRemuneration(Integer desiredRemuneration) {
        this.desiredRemuneration = desiredRemuneration;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public Integer getAvailableDate() {
        return availableDate;
    }

    public void setAvailableDate(Integer availableDate) {
        this.availableDate = availableDate;
    }

    public String getAccurateAvailableDate() {
        return accurateAvailableDate;
    }

    public void setAccurateAvailableDate(String accurateAvailableDate) {
        this.accurateAvailableDate = accurateAvailableDate;
    }

    public List<Integer> getGeographicMobilityRegion() {
        return geographicMobilityRegion;
    }

    public void setGeographicMobilityRegion(List<Integer> geographicMobilityRegion) {
        this.geographicMobilityRegion = geographicMobilityRegion;
    }

    public List<Integer> getGeographicMobilityDepartement() {
        return geographicMobilityDepartement;
    }

    public void setGeographicMobilityDepartement(List<Integer> geographicMobilityDepartement) {
        this.geographicMobilityDepartement = geographicMobilityDepartement;
    }

    public Integer getOriginType() {
        return originType;
    }

    public void setOriginType(Integer originType) {
        this.originType = originType;
    }

    public String getCooptationName() {
        return cooptationName;
    }

    public void setCooptationName(String cooptationName) {
        this.cooptationName = cooptationName;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pattern for every nullable Integer: byte 0 alone for null, or byte 1 followed by the
        // int. For example, idCandidat 42 writes 1 then 42, while null writes only 0, so the next
        // string starts one int earlier in the stream.
        if (idCandidat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idCandidat);
        }
        // Strings are written without a flag since writeString accepts null and readString returns
        // it.
        dest.writeString(this.previousTitle);
        dest.writeString(this.fixedRemuneration);
        dest.writeString(this.variableRemuneration);
        dest.writeString(this.perks);
        if (desiredTitle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(desiredTitle);
        }
        if (workFamily == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(workFamily);
        }
        if (experienceYear == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(experienceYear);
        }
        if (desiredRemuneration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(desiredRemuneration);
        }
        dest.writeString(this.additionalDetails);
        if (availableDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(availableDate);
        }
        dest.writeString(this.accurateAvailableDate);
        // A null list writes byte 0 and nothing else. A non-null list, even an empty one, writes
        // byte 1 and then the list, so an empty list comes back empty rather than null.
        if (geographicMobilityRegion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(geographicMobilityRegion);
        }
        if (geographicMobilityDepartement == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(geographicMobilityDepartement);
        }
        if (originType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originType);
        }
        dest.writeString(this.cooptationName);
        dest.writeString(this.modificationDate);
    }

    /**
     * Android uses this static CREATOR to rebuild instances, calling the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ApplicationCandidate> CREATOR = new Parcelable.Creator<ApplicationCandidate>() {
        @Override
        public ApplicationCandidate createFromParcel(Parcel in) {
            return new ApplicationCandidate(in);
        }

        @Override
        public ApplicationCandidate[] newArray(int size) {
            return new ApplicationCandidate[size];
        }
    };

    /**
     * Must read the values in exactly the order writeToParcel wrote them. Moving, adding or
     * removing a field on one side only shifts every later read onto the wrong bytes.
     */
    protected ApplicationCandidate(Parcel in) {
        // Only 0 and 1 are ever written as flags, so testing for 0 here and for 0x01 in the list
        // reads below select the same cases.
        idCandidat = in.readByte() == 0 ? null : in.readInt();
        this.previousTitle = in.readString();
        this.fixedRemuneration = in.readString();
        this.variableRemuneration = in.readString();
        this.perks = in.readString();
        desiredTitle = in.readByte() == 0 ? null : in.readInt();
        workFamily = in.readByte() == 0 ? null : in.readInt();
        experienceYear = in.readByte() == 0 ? null : in.readInt();
        desiredRemuneration = in.readByte() == 0 ? null : in.readInt();
        this.additionalDetails = in.readString();
        availableDate = in.readByte() == 0 ? null : in.readInt();
        this.accurateAvailableDate = in.readString();
        // A fresh ArrayList is filled by readList, with Integer's class loader for the boxed
        // elements; flag 0 restores null.
        if (in.readByte() == 0x01) {
            geographicMobilityRegion = new ArrayList<Integer>();
            in.readList(geographicMobilityRegion, Integer.class.getClassLoader());
        } else {
            geographicMobilityRegion = null;
        }
        if (in.readByte() == 0x01) {
            geographicMobilityDepartement = new ArrayList<Integer>();
            in.readList(geographicMobilityDepartement, Integer.class.getClassLoader());
        } else {
            geographicMobilityDepartement = null;
        }
        originType = in.readByte() == 0 ? null : in.readInt();
        this.cooptationName = in.readString();
        this.modificationDate = in.readString();
    }
}
