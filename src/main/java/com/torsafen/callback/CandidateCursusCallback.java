/*
 * Delivers a Cursus on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Cursus;

public interface CandidateCursusCallback extends AbstractCallback {
	void onSuccess(Cursus cursus);
}
