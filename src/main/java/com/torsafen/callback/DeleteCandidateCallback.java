package com.torsafen.callback;

/**
 * Reports only failure, with a state code. No success method is declared.
 */
public interface DeleteCandidateCallback {

    void onDeleteFailure(int codeStateDelete);

}
