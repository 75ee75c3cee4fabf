/*
 * Handler for the contact part, which relies on the base class for the parsing and for every
 * failure path.
 */
package com.torsafen.responsehandler;

import android.content.Context;

import com.torsafen.beans.candidate.Contact;
import com.torsafen.callback.CandidateContactCallback;

/**
 * Parses the candidate's contact and passes it to the callback.
 */
public class CandidateContactResponseHandler extends CandidateDataResponseHandler<Contact> {

    private final CandidateContactCallback callback;

    public CandidateContactResponseHandler(CandidateContactCallback callback, Context context) {
        super(Contact.class, callback);
        this.callback = callback;
    }

    @Override
    protected void deliver(Contact contact) {
        // The contact holds no item lists, so it is passed on unchanged.
        callback.onSuccess(contact);
    }
}
