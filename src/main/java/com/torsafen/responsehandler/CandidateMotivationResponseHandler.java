package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Motivation;
import com.torsafen.callback.CandidateMotivationCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's motivation and passes it to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateMotivationResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateMotivationResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateMotivationResponseHandler.class.getSimpleName();

    private CandidateMotivationCallback callback;
    private final Context context;

    public CandidateMotivationResponseHandler(CandidateMotivationCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Motivation motivation;
        try {
            //parse the response into a Motivation
            Gson gson = new Gson();
            motivation = gson.fromJson(response.toString(), Motivation.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        //retrieve the response
        callback.onSuccess(motivation);
    }

    /**
     * A JSON array is not a Motivation: it is handled as a parse error.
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
