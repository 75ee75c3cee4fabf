package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.callback.CandidateApplicationCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's application and passes it to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateApplicationResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateApplicationResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateApplicationResponseHandler.class.getSimpleName();

    private CandidateApplicationCallback callback;
    private final Context context;

    public CandidateApplicationResponseHandler(CandidateApplicationCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        ApplicationCandidate applicationCandidate;
        try {
            //parse the response into a ApplicationCandidate
            Gson gson = new Gson();
            applicationCandidate = gson.fromJson(response.toString(), ApplicationCandidate.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        //retrieve the response
        callback.onSuccess(applicationCandidate);
    }

    /**
     * A JSON array is not a ApplicationCandidate: it is handled as a parse error.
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
