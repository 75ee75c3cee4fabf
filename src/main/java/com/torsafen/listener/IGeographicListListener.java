package com.torsafen.listener;

/**
 * Interface to define a callback to save items checked in the geographic list by the candidate.
 */
public interface IGeographicListListener {

    /**
     * Called with the id of the checked item: a region when isRegion is true, else a department.
     */
    void addGeographicMobility(int id, boolean isRegion);

    void removeGeographicMobility(int id, boolean isRegion);
}
