/*
 * Holds one person's contact details as strings and moves them between Android components through
 * a Parcel. Every value that enters through a setter or the Parcel constructor passes through
 * getNotNullValue. writeToParcel and the Parcel constructor must keep the same ten-field order.
 * getPlace builds a display string from company, agency and site, and relies on those three never
 * being null.
 */
package com.torsafen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact details of a person. Every setter stores a trimmed, non-null string, so any field set
 * through a setter is never null. Site, agency and company start empty, as getPlace reads them.
 */
public class Person implements Parcelable {

    private String name;

    private String firstname;

    private String job;

    private String email;

    private String phone;

    private String mobilePhone;

    private String site = "";

    private String username;

    private String agency = "";

    private String company = "";

    public Person() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, firstname, job,
     * email, phone, mobilePhone, site, agency, company, username. Reading through the setters
     * means a null written for an unset field comes back as an empty string.
     */
    public Person(Parcel in) {
        setName(in.readString());
        setFirstname(in.readString());
        setJob(in.readString());
        setEmail(in.readString());
        setPhone(in.readString());
        setMobilePhone(in.readString());
        setSite(in.readString());
        setAgency(in.readString());
        setCompany(in.readString());
        setUsername(in.readString());

    }

    /**
     * Joins the non-empty parts in the order company, agency, site, with ", " between them. For
     * example, company "A", agency "" and site "S" give "A, S", and all three empty give "".
     * isEmpty is called without a null check because these fields start as "" and setters never
     * store null.
     */
    public String getPlace() {
        String place = "";
        if (!this.company.isEmpty()) {
            place = this.company;
        }
        if (!this.agency.isEmpty()) {
            if (place.length() > 0)
                place = place + ", ";
            place = place + this.agency;
        }
        if (!this.site.isEmpty()) {
            if (place.length() > 0)
                place = place + ", ";
            place = place + this.site;
        }
        return place;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = getNotNullValue(name);
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = getNotNullValue(firstname);
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = getNotNullValue(site);
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = getNotNullValue(job);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = getNotNullValue(email);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = getNotNullValue(phone);
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = getNotNullValue(mobilePhone);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = getNotNullValue(username);
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = getNotNullValue(agency);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = getNotNullValue(company);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields that were never set are still null here and are written as null strings.
        dest.writeString(this.name);
        dest.writeString(this.firstname);
        dest.writeString(this.job);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.site);
        dest.writeString(this.agency);
        dest.writeString(this.company);
        dest.writeString(this.username);
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Person from a Parcel.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    /**
     * Returns "" for null or for the exact text "null", and otherwise the trimmed value, so "  x "
     * becomes "x". The "null" test is made on the value before trimming.
     */
    private String getNotNullValue(String value) {
        return null != value && !value.equals("null") ? value.trim() : "";
    }
}
