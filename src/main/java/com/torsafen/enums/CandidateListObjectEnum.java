package com.torsafen.enums;

/**
 * List of the different objects to delete in the candidate file.
 *
 */
public enum CandidateListObjectEnum {
    /**
     * Accreditation
     */
    ACCREDITATION,
    /**
     * Degree
     */
    DEGREE,
    /**
     * Formation
     */
    FORMATION,
    /**
     * Interview
     */
    INTERVIEW,
    /**
     * Language
     */
    LANGUAGE,
    /**
     * Reference
     */
    REFERENCE,
    /**
     * Skill
     */
    SKILL
}
