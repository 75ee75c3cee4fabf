/*
 * Delivers an Identity on success; failure goes through the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Identity;

public interface CandidateIdentityCallback extends AbstractCallback {
    void onSuccess(Identity identity);
}
