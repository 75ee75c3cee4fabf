/*
 * Delivers application origins as EoliaListItem entries; uniquely named methods let one class
 * implement several Eolia callbacks.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.EoliaListItem;

import java.util.List;

public interface EoliaApplicationOriginsCallback {
    void onSuccessApplicationOrigins(List<EoliaListItem> applicationOrigins);

    void onFailureApplicationOrigins();
}
