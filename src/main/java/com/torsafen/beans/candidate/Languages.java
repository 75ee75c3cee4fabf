/*
 * Groups a candidate's languages with the candidate id and a modification date, building on
 * CandidateListContainer, and can stamp that id on each language.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;

import java.util.List;

public class Languages extends CandidateListContainer implements IParentList {

    private static final String TAG = Languages.class.getSimpleName();

    private String modificationDate;
    private Integer idCandidat;
    private List<Language> liste;

    protected Languages(Parcel in) {
        // Only the superclass reads from the Parcel; modificationDate, idCandidat and liste stay
        // null until set.
        super(in);
    }

    public List<Language> getListe() {
        return liste;
    }

    public void setListe(List<Language> liste) {
        this.liste = liste;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }

    @Override
    public void setIdCandidatForEachList() {
        // Assigns the same id to every language; liste must be non-null, and an empty list leaves
        // nothing changed.
        for (Language language : liste)
            language.setIdCandidat(getIdCandidat());
    }
}
