package com.torsafen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One news item of the blog feed. imageName is the local file name of its picture, null when the
 * item has none.
 */
public class Actu implements Parcelable {

    private String title;

    private Date date;

    private String content;

    private String link;

    private String urlImage;

    private String imageName;

    public Actu() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them; the date is preceded by a flag
     * telling whether it is there.
     */
    public Actu(Parcel in) {
        title = in.readString();
        if (in.readByte() != 0) {
            date = new Date(in.readLong());
        }
        content = in.readString();
        link = in.readString();
        urlImage = in.readString();
        imageName = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeByte((byte) (this.date != null ? 1 : 0));
        if (this.date != null) {
            dest.writeLong(this.date.getTime());
        }
        dest.writeString(this.content);
        dest.writeString(this.link);
        dest.writeString(this.urlImage);
        dest.writeString(this.imageName);
    }

    public static final Parcelable.Creator<Actu> CREATOR = new Parcelable.Creator<Actu>() {
        @Override
        public Actu createFromParcel(Parcel source) {
            return new Actu(source);
        }

        @Override
        public Actu[] newArray(int size) {
            return new Actu[size];
        }
    };
}
