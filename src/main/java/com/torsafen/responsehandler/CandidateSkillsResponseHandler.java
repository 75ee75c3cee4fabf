package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Skills;
import com.torsafen.callback.CandidateSkillsCallback;

/**
 * Parses the candidate's skills and passes them to the callback.
 */
public class CandidateSkillsResponseHandler extends CandidateDataResponseHandler<Skills> {

    private final CandidateSkillsCallback callback;

    public CandidateSkillsResponseHandler(CandidateSkillsCallback callback, Context context) {
        super(Skills.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Skills skills) {
        // every item of the lists carries the candidate id of the container
        if (skills.getListe() != null) {
            skills.setIdCandidatForEachList();
        }
        callback.onSuccess(skills);
    }
}
