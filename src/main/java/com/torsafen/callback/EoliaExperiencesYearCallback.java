/*
 * Delivers the experience year choices as EoliaListItem entries, or reports failure through its
 * own method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaExperiencesYearCallback {
    void onSuccessExperiencesYear(List<EoliaListItem> experiencesYear);

    void onFailureExperiencesYear();
}
