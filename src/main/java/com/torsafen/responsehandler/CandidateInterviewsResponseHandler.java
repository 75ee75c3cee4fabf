package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Interviews;
import com.torsafen.callback.CandidateInterviewsCallback;

/**
 * Parses the candidate's interviews and passes them to the callback.
 */
public class CandidateInterviewsResponseHandler extends CandidateDataResponseHandler<Interviews> {

    private final CandidateInterviewsCallback callback;

    public CandidateInterviewsResponseHandler(CandidateInterviewsCallback callback, Context context) {
        super(Interviews.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Interviews interviews) {
        // every item of the lists carries the candidate id of the container
        if (interviews.getListe() != null) {
            interviews.setIdCandidatForEachList();
        }
        callback.onSuccess(interviews);
    }
}
