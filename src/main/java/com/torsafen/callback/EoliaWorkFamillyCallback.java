/*
 * Delivers work families as EoliaListContainerItem entries, not flat items, or reports failure
 * separately.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListContainerItem;

import java.util.List;

public interface EoliaWorkFamillyCallback {
    void onSuccessWorkFamilly(List<EoliaListContainerItem> workFamillyList);

    void onFailureWorkFamilly();
}
