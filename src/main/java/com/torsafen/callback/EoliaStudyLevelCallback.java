/*
 * Delivers the study level choices as EoliaListItem entries, or reports failure through its own
 * method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaStudyLevelCallback {
    void onSuccessStudyLevel(List<EoliaListItem> studyLevelList);

    void onFailureStudyLevel();
}
