/*
 * Delivers an Integer candidate id; failure has its own method instead of AbstractCallback's.
 */
package com.torsafen.callback;

public interface CandidateIdCallback {
    void onSuccess(Integer idCandidate);

    void onFailureCandidateId();
}
