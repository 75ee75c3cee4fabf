package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Interviews;
import com.torsafen.callback.CandidateInterviewsCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's interviews and passes them to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateInterviewsResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateInterviewsResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateInterviewsResponseHandler.class.getSimpleName();

    private CandidateInterviewsCallback callback;
    private final Context context;

    public CandidateInterviewsResponseHandler(CandidateInterviewsCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Interviews interviews;
        try {
            //parse the response into a Interviews
            Gson gson = new Gson();
            interviews = gson.fromJson(response.toString(), Interviews.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        // every item of the lists carries the candidate id of the container
        if (interviews.getListe() != null) {
            interviews.setIdCandidatForEachList();
        }

        //retrieve the response
        callback.onSuccess(interviews);
    }

    /**
     * A JSON array is not a Interviews: it is handled as a parse error.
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
