/*
 * Groups a candidate's interviews with the candidate id and a modification date, and can copy that
 * id onto each interview.
 */
package com.torsafen.beans.candidate;

import java.util.List;

public class Interviews implements IParentList {

    private static final String TAG = Interviews.class.getSimpleName();

    private String modificationDate;
    private Integer idCandidat;
    private List<Interview> liste;

    public List<Interview> getListe() {
        return liste;
    }

    public void setListe(List<Interview> liste) {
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
        // liste must be set first: a null list makes the loop throw NullPointerException, while an
        // empty list does nothing. A null idCandidat is copied as null.
        for (Interview interview : liste)
            interview.setIdCandidat(getIdCandidat());
    }
}
