package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Skills;
import com.torsafen.callback.CandidateSkillsCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's skills and passes them to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateSkillsResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateSkillsResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateSkillsResponseHandler.class.getSimpleName();

    private CandidateSkillsCallback callback;
    private final Context context;

    public CandidateSkillsResponseHandler(CandidateSkillsCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Skills skills;
        try {
            //parse the response into a Skills
            Gson gson = new Gson();
            skills = gson.fromJson(response.toString(), Skills.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        // every item of the lists carries the candidate id of the container
        if (skills.getListe() != null) {
            skills.setIdCandidatForEachList();
        }

        //retrieve the response
        callback.onSuccess(skills);
    }

    /**
     * A JSON array is not a Skills: it is handled as a parse error.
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
