/*
 * Delivers a Languages container on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Languages;

public interface CandidateLanguageCallback extends AbstractCallback {
    void onSuccess(Languages languages);
}
