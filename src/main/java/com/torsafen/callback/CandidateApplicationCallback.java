/*
 * Delivers an ApplicationCandidate on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.ApplicationCandidate;

public interface CandidateApplicationCallback extends AbstractCallback {
	void onSuccess(ApplicationCandidate application);
}
