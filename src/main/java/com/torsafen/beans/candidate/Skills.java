/*
 * Groups a candidate's software skills with the date of the list's last modification and the
 * owning candidate id. This constructor sets none of the fields below, so they stay null until
 * their setters run. setIdCandidatForEachList then copies the container's candidate id into each
 * Skill.
 */
package com.torsafen.beans.candidate;

import android.os.Parcel;

import java.util.List;

/**
 * Classe representant une liste de compétences logicielles
 */

public class Skills extends CandidateListContainer implements IParentList {

    private final static String TAG = Skills.class.getSimpleName();

    //Sont les compétences de cette liste
    private List<Skill> liste;
    //Sont les infos relatives à sa mise à jour
    private String modificationDate;
    private Integer idCandidat;


    protected Skills(Parcel in) {
        super(in);
    }

    public List<Skill> getListe() {
        return liste;
    }

    public void setListe(List<Skill> liste) {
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
     * Needs a non-null list from setListe first, or the loop throws NullPointerException. Every
     * item gets the same Integer, even null. An empty list changes nothing.
     */
    @Override
    public void setIdCandidatForEachList() {
        for (Skill skill : liste) {
            skill.setIdCandidat(getIdCandidat());
        }
    }
}
