package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Cursus;
import com.torsafen.callback.CandidateCursusCallback;

/**
 * Parses the candidate's cursus and passes it to the callback.
 */
public class CandidateCursusResponseHandler extends CandidateDataResponseHandler<Cursus> {

    private final CandidateCursusCallback callback;

    public CandidateCursusResponseHandler(CandidateCursusCallback callback, Context context) {
        super(Cursus.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Cursus cursus) {
        // every item of the lists carries the candidate id of the container
        if (cursus.getDegrees() != null && cursus.getFormations() != null
                && cursus.getAccreditations() != null) {
            cursus.setIdCandidatForEachList();
        }
        callback.onSuccess(cursus);
    }
}
