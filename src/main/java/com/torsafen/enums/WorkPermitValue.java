package com.torsafen.enums;

/**
 * Enumeration of the different values for the work permit to work abroad
 */
public enum WorkPermitValue {

    /**
     * Not concerned
     */
    NotConcerned,
    /**
     * Element Yes
     */
    Yes,
    /**
     * Element No
     */
    No;
}
