/*
 * Plain holder for a candidate's motivation answers, all free text, plus the candidate id and a
 * modification date; it has no logic, parcel support or equality of its own.
 */
package com.torsafen.beans.candidate;

public class Motivation {

    private String connection;
    private String reason;
    private String goal;
    private String modificationDate;
    private String criterias;
    /**
     * Integer rather than int, so it stays null until setIdCandidat is called, unlike an int
     * field, which would default to 0.
     */
    private Integer idCandidat;

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getCriterias() {
        return criterias;
    }

    public void setCriterias(String criterias) {
        this.criterias = criterias;
    }

    public Integer getIdCandidat() {
        return idCandidat;
    }

    public void setIdCandidat(Integer idCandidat) {
        this.idCandidat = idCandidat;
    }
}
