/*
 * Delivers Interviews on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Interviews;

public interface CandidateInterviewsCallback extends AbstractCallback {
	void onSuccess(Interviews interviews);
}
