/*
 * Hands a candidate's Motivation, built by the generic CandidateDataResponseHandler from
 * Motivation.class, straight to its callback; unlike the languages, references and skills
 * handlers, it has no lists to stamp with the candidate id.
 */
package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Motivation;
import com.torsafen.callback.CandidateMotivationCallback;

/**
 * Parses the candidate's motivation and passes it to the callback.
 */
public class CandidateMotivationResponseHandler extends CandidateDataResponseHandler<Motivation> {

    private final CandidateMotivationCallback callback;

    public CandidateMotivationResponseHandler(CandidateMotivationCallback callback, Context context) {
        super(Motivation.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Motivation motivation) {
        callback.onSuccess(motivation);
    }
}
