/*
 * Delivers formation types as EoliaListContainerItem entries, not flat items, or reports failure
 * through its own method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListContainerItem;

import java.util.List;

public interface EoliaFormationTypesCallback {
    void onSuccessFormationTypes(List<EoliaListContainerItem> formationTypes);

    void onFailureFormationTypes();
}
