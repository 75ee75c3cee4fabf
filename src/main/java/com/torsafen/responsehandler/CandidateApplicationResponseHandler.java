/*
 * Typed handler for the application part: the base class does the Gson parsing and every failure
 * path, and this class only forwards the parsed bean.
 */
package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.callback.CandidateApplicationCallback;

/**
 * Parses the candidate's application and passes it to the callback.
 */
public class CandidateApplicationResponseHandler extends CandidateDataResponseHandler<ApplicationCandidate> {

    private final CandidateApplicationCallback callback;

    public CandidateApplicationResponseHandler(CandidateApplicationCallback callback, Context context) {
        super(ApplicationCandidate.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(ApplicationCandidate applicationCandidate) {
        // The application is passed on as parsed, with no candidate id spread over items as the
        // cursus and interviews handlers do.
        callback.onSuccess(applicationCandidate);
    }
}
