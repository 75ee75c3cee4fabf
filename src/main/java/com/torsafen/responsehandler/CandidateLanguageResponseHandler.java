package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Languages;
import com.torsafen.callback.CandidateLanguageCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's languages and passes them to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateLanguageResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateLanguageResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateLanguageResponseHandler.class.getSimpleName();

    private CandidateLanguageCallback callback;
    private final Context context;

    public CandidateLanguageResponseHandler(CandidateLanguageCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Languages languages;
        try {
            //parse the response into a Languages
            Gson gson = new Gson();
            languages = gson.fromJson(response.toString(), Languages.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        // every item of the lists carries the candidate id of the container
        if (languages.getListe() != null) {
            languages.setIdCandidatForEachList();
        }

        //retrieve the response
        callback.onSuccess(languages);
    }

    /**
     * A JSON array is not a Languages: it is handled as a parse error.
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
