/*
 * Groups a candidate's degrees, formations and accreditations with a candidate id and a
 * modification date. It parcels them after the deleted-items list inherited from
 * CandidateListContainer. The Parcel constructor calls super(in) first, then reads, in the order
 * writeToParcel writes them, idCandidat behind a presence byte, the three lists each behind a
 * 0x00/0x01 flag, and the date string. setIdCandidatForEachList pushes this object's idCandidat
 * down into every element of the three lists.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Cursus extends CandidateListContainer implements Parcelable, IParentList {

    private static final String TAG = Cursus.class.getSimpleName();
    private Integer idCandidat;

    private List<Degree> degrees;

    private List<Formation> formations;

    private List<Accreditation> accreditations;
    /**
     * modificationDate is the last value in the parcel stream, after the three lists.
     */
    private String modificationDate;

    protected Cursus(Parcel in) {
        super(in);
        idCandidat = in.readByte() == 0 ? null : in.readInt();
        // Each list is rebuilt as a new ArrayList using its element class's class loader. Flag
        // 0x00 leaves the list null, while a written empty list comes back empty.
        if (in.readByte() == 0x01) {
            degrees = new ArrayList<Degree>();
            in.readList(degrees, Degree.class.getClassLoader());
        } else {
            degrees = null;
        }
        if (in.readByte() == 0x01) {
            formations = new ArrayList<Formation>();
            in.readList(formations, Formation.class.getClassLoader());
        } else {
            formations = null;
        }
        if (in.readByte() == 0x01) {
            accreditations = new ArrayList<Accreditation>();
            in.readList(accreditations, Accreditation.class.getClassLoader());
        } else {
            accreditations = null;
        }
        modificationDate = in.readString();
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    public List<Degree> getDegrees() {
        return degrees;
    }

    public void setDegrees(List<Degree> degrees) {
        this.degrees = degrees;
    }

    public List<Formation> getFormations() {
        return formations;
    }

    public void setFormations(List<Formation> formations) {
        this.formations = formations;
    }

    public List<Accreditation> getAccreditations() {
        return accreditations;
    }

    public void setAccreditations(List<Accreditation> accreditations) {
        this.accreditations = accreditations;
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
        // the parent's data is read first by the constructor, so it is written first
        super.writeToParcel(dest, flags);
        // Null idCandidat writes only byte 0; a value such as 7 writes byte 1 then 7, matching the
        // readByte test in the constructor.
        if (idCandidat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idCandidat);
        }
        if (degrees == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(degrees);
        }
        if (formations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(formations);
        }
        if (accreditations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(accreditations);
        }
        dest.writeString(this.modificationDate);
    }

    public static final Parcelable.Creator<Cursus> CREATOR = new Parcelable.Creator<Cursus>() {
        @Override
        public Cursus createFromParcel(Parcel in) {
            return new Cursus(in);
        }

        @Override
        public Cursus[] newArray(int size) {
            return new Cursus[size];
        }
    };

    /**
     * Copies idCandidat, null included, onto every degree, formation and accreditation. All three
     * lists must be non-null, since each loop iterates its list directly and a null list throws
     * NullPointerException; an empty list is simply skipped.
     */
    @Override
    public void setIdCandidatForEachList() {
        for (Degree degree : this.degrees) {
            degree.setIdCandidat(this.getIdCandidat());
        }

        for (Formation formation : this.formations) {
            formation.setIdCandidat(this.getIdCandidat());
        }

        for (Accreditation accreditation : this.accreditations) {
            accreditation.setIdCandidat(this.getIdCandidat());
        }
    }
}
