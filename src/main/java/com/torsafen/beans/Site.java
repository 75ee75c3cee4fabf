package com.torsafen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One site of the sites list, placed on the map by its latitude and longitude. Sites sort by
 * name, ignoring case.
 */
public class Site implements ClusterItem, Comparable<Site>, Parcelable {

    private String name;

    private String adress1;

    private String adress2;

    private String adress3;

    private String city;

    /**
     * Short country name, e.g. "FR"; the full name, shown to the user, is countryComplete.
     */
    private String country;

    private String countryComplete;

    private String phone;

    private String fax;

    private double latitude;

    private double longitude;

    public Site() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public Site(Parcel in) {
        setName(in.readString());
        setAdress1(in.readString());
        setAdress2(in.readString());
        setAdress3(in.readString());
        setCity(in.readString());
        setCountry(in.readString());
        setCountryComplete(in.readString());
        setPhone(in.readString());
        setFax(in.readString());
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public int compareTo(Site site) {
        return getName().toLowerCase().compareTo(site.getName().toLowerCase());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress1() {
        return adress1;
    }

    public void setAdress1(String adress1) {
        this.adress1 = adress1;
    }

    public String getAdress2() {
        return adress2;
    }

    public void setAdress2(String adress2) {
        this.adress2 = adress2;
    }

    public String getAdress3() {
        return adress3;
    }

    public void setAdress3(String adress3) {
        this.adress3 = adress3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryComplete() {
        return countryComplete;
    }

    public void setCountryComplete(String countryComplete) {
        this.countryComplete = countryComplete;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.adress1);
        dest.writeString(this.adress2);
        dest.writeString(this.adress3);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.countryComplete);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel source) {
            return new Site(source);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };
}
