/*
 * Carries a candidate's personal identity record as a Parcelable bean. Its only constructor reads
 * a Parcel, and writeToParcel writes the same sixteen fields in the same order, so the two must
 * change together. Nullable Integer fields use a presence byte before their value, and booleans
 * are stored as single bytes. It defines no equals or hashCode of its own, so comparisons fall
 * back to object identity.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

public class Identity implements Parcelable {

    private int id;
    private String name;
    private String firstName;
    /**
     * title, workPermit, drivingLicence and ownVehicule are Integer so they can be null, which the
     * parcel code preserves; the meaning of their numbers is not defined in this class.
     */
    private Integer title;
    private String maidenName;
    /**
     * Dates here are plain Strings; nothing in this class parses or checks their format.
     */
    private String birthDate;
    private String phone;
    private String mail;
    private String address;
    private Integer workPermit;

    private String workPermitEnd;
    private Integer drivingLicence;
    private Integer ownVehicule;
    private String modificationDate;

    private boolean handicap;
    /**
     * A plain flag that is stored and parceled; the setters in this class change fields whatever
     * its value.
     */
    private boolean isReadOnly;

    // region Getters et Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getTitle() {
        return title;
    }

    public void setTitle(Integer title) {
        this.title = title;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public void setMaidenName(String maidenName) {
        this.maidenName = maidenName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getWorkPermit() {
        return workPermit;
    }

    public void setWorkPermit(Integer workPermit) {
        this.workPermit = workPermit;
    }

    public String getWorkPermitEnd() {
        return workPermitEnd;
    }

    public void setWorkPermitEnd(String workPermitEnd) {
        this.workPermitEnd = workPermitEnd;
    }

    public Integer getDrivingLicence() {
        return drivingLicence;
    }

    public void setDrivingLicence(Integer drivingLicence) {
        this.drivingLicence = drivingLicence;
    }

    public Integer getOwnVehicule() {
        return ownVehicule;
    }

    public void setOwnVehicule(Integer ownVehicule) {
        this.ownVehicule = ownVehicule;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public boolean isHandicap() {
        return handicap;
    }

    public void setHandicap(boolean handicap) {
        this.handicap = handicap;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * The field is isReadOnly while the accessors drop the "is" prefix, giving the boolean getter
     * form isReadOnly().
     */
    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    // endregion

    protected Identity(Parcel in) {
        // Reads in writeToParcel's order; a mismatch in order or type would misalign every later
        // field.
        id = in.readInt();
        name = in.readString();
        firstName = in.readString();
        // A 0 flag byte means null; otherwise the next int is the value.
        title = in.readByte() == 0 ? null : in.readInt();
        maidenName = in.readString();
        birthDate = in.readString();
        phone = in.readString();
        mail = in.readString();
        address = in.readString();
        workPermit = in.readByte() == 0 ? null : in.readInt();
        workPermitEnd = in.readString();
        drivingLicence = in.readByte() == 0 ? null : in.readInt();
        ownVehicule = in.readByte() == 0 ? null : in.readInt();
        modificationDate = in.readString();
        // The two booleans are the last bytes; nonzero reads as true.
        handicap = in.readByte() != 0;
        isReadOnly = in.readByte() != 0;
    }

    /**
     * Rebuilds an Identity via the protected Parcel constructor.
     */
    public static final Creator<Identity> CREATOR = new Creator<Identity>() {

        @Override
        public Identity createFromParcel(Parcel source) {
            return new Identity(source);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(firstName);
        // Nullable Integer: write flag 0 and nothing else for null, or flag 1 followed by the int.
        if (title == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(title);
        }
        dest.writeString(maidenName);
        dest.writeString(birthDate);
        dest.writeString(phone);
        dest.writeString(mail);
        dest.writeString(address);
        if (workPermit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(workPermit);
        }
        dest.writeString(workPermitEnd);
        if (drivingLicence == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(drivingLicence);
        }
        if (ownVehicule == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ownVehicule);
        }
        dest.writeString(modificationDate);
        // Booleans go out as 1 or 0 and must stay after modificationDate, where the constructor
        // reads them.
        dest.writeByte((byte) (handicap ? 1 : 0));
        dest.writeByte((byte) (isReadOnly ? 1 : 0));
    }
}
