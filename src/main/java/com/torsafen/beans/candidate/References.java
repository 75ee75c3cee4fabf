/*
 * Groups a candidate's references with the date of the list's last modification and the owning
 * candidate id. This constructor sets none of the fields below, so they stay null until their
 * setters are called. setIdCandidatForEachList then copies the container's candidate id into each
 * Reference.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;

import java.util.List;

/**
 * Classe representant une liste de références
 */

public class References  extends CandidateListContainer implements IParentList {

    private final static String TAG = References.class.getSimpleName();

    //Sont les références de cette liste
    private List<Reference> liste;
    //Sont les infos relatives à sa mise à jour
    private String modificationDate;
    private Integer idCandidat;


    protected References(Parcel in) {
        super(in);
    }

    public List<Reference> getListe() {
        return liste;
    }

    public void setListe(List<Reference> liste) {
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

    /**
     * Call this only after setListe with a non-null list, or the loop throws NullPointerException.
     * The same Integer, even null, is written into every item. An empty list leaves nothing
     * changed.
     */
    @Override
    public void setIdCandidatForEachList() {
        for (Reference reference : liste) {
            reference.setIdCandidat(getIdCandidat());
        }
    }
}
