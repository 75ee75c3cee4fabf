/*
 * Delivers a Contact on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Contact;

public interface CandidateContactCallback extends AbstractCallback {
	void onSuccess(Contact contact);
}
