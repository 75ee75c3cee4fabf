/*
 * Delivers a Motivation on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Motivation;

public interface CandidateMotivationCallback extends AbstractCallback {
    void onSuccess(Motivation motivation);
}
