/*
 * Lets a container push its own candidate id onto every list entry.
 */
package com.torsafen.beans.candidate;

public interface IParentList {
    void setIdCandidatForEachList();
}
