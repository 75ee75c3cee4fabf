/*
 * Delivers the organism choices as EoliaListItem entries, or reports failure through its own
 * method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaOrganismCallback {
    void onSuccessOrganism(List<EoliaListItem> eoliaOrganismList);

    void onFailureOrganism();
}
