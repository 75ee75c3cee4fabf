package com.torsafen.callback;

/**
 * Reports only failure, with the id of the item to delete. No success method is declared.
 */
public interface DeleteCandidateCallback {

    void onDeleteFailure(int deletedObjectId);

}
