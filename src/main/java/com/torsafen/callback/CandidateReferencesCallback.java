/*
 * Delivers a References list container on success; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.References;

public interface CandidateReferencesCallback extends AbstractCallback {
    void onSuccess(References references);
}
