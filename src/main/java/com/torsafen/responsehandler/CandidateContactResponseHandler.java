package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.callback.CandidateContactCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's contact and passes it to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateContactResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateContactResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateContactResponseHandler.class.getSimpleName();

    private CandidateContactCallback callback;
    private final Context context;

    public CandidateContactResponseHandler(CandidateContactCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Contact contact;
        try {
            //parse the response into a Contact
            Gson gson = new Gson();
            contact = gson.fromJson(response.toString(), Contact.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        //retrieve the response
        callback.onSuccess(contact);
    }

    /**
     * A JSON array is not a Contact: it is handled as a parse error.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.e(LOGTAG, "onSuccess - unexpected JSON array");
        callback.onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailure();
    }
}
