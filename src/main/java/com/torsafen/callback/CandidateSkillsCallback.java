/*
 * Delivers a Skills list container on success; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.candidate.Skills;

public interface CandidateSkillsCallback extends AbstractCallback {
    void onSuccess(Skills skills);
}
