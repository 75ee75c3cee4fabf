/*
 * Delivers the language level choices as EoliaListItem entries, or reports failure through its own
 * method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaLanguageLevelCallback {
    void onSuccessLanguageLevel(List<EoliaListItem> eoliaLevelList);

    void onFailureLanguageLevel();
}
