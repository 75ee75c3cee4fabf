package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.References;
import com.torsafen.callback.CandidateReferencesCallback;

/**
 * Parses the candidate's references and passes them to the callback.
 */
public class CandidateReferencesResponseHandler extends CandidateDataResponseHandler<References> {

    private final CandidateReferencesCallback callback;

    public CandidateReferencesResponseHandler(CandidateReferencesCallback callback, Context context) {
        super(References.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(References references) {
        // every item of the lists carries the candidate id of the container
        if (references.getListe() != null) {
            references.setIdCandidatForEachList();
        }
        callback.onSuccess(references);
    }
}
