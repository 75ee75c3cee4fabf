/*
 * Delivers the availability choices as EoliaListItem entries, or reports failure through its own
 * method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaAvailabilityListCallback {
    void onSuccessAvailabilityList(List<EoliaListItem> availabilityList);

    void onFailureAvailabilityList();
}
