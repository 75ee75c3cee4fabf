/*
 * Delivers the desired remuneration choices as EoliaListItem entries, or reports failure through
 * its own method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaDesiredRemunerationCallback {
    void onSuccessDesiredRemuneration(List<EoliaListItem> desiredRemuneration);

    void onFailureDesiredRemuneration();
}
