/*
 * Delivers the available languages as EoliaListItem entries, or reports failure through its own
 * method.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaLanguagesListCallback {
    void onSuccessLanguagesList(List<EoliaListItem> languages);

    void onFailureLanguagesList();
}
