package com.torsafen.listener;

/**
 * Interface to define a callback to save items checked in the geographic list by the candidate.
 */
public interface IGeographicListListener {

    /**
     * Called with the parent id of the item being checked.
     */
    void addGeographicMobility(int parentId, boolean hasDetailsSelected);

    void removeGeographicMobility(int parentId, boolean hasDetailsSelected);
}
