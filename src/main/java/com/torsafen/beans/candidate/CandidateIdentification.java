package com.torsafen.beans.candidate;

/**
 * Candidate id returned for the key of an activation link. 0 or null means the file has ended.
 */
public class CandidateIdentification {

    private Integer id;

    public Integer getId() {
        return id;
    }
}
