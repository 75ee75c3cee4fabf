package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Languages;
import com.torsafen.callback.CandidateLanguageCallback;

/**
 * Parses the candidate's languages and passes them to the callback.
 */
public class CandidateLanguageResponseHandler extends CandidateDataResponseHandler<Languages> {

    private final CandidateLanguageCallback callback;

    public CandidateLanguageResponseHandler(CandidateLanguageCallback callback, Context context) {
        super(Languages.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Languages languages) {
        // every item of the lists carries the candidate id of the container
        if (languages.getListe() != null) {
            languages.setIdCandidatForEachList();
        }
        callback.onSuccess(languages);
    }
}
