package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.callback.CandidateCursusCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate's cursus and passes it to the callback.
 * Every error ends in onFailure, so the caller falls back to its local copy.
 */
public class CandidateCursusResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateCursusResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateCursusResponseHandler.class.getSimpleName();

    private CandidateCursusCallback callback;
    private final Context context;

    public CandidateCursusResponseHandler(CandidateCursusCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Cursus cursus;
        try {
            //parse the response into a Cursus
            Gson gson = new Gson();
            cursus = gson.fromJson(response.toString(), Cursus.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailure();
            return;
        }

        // every item of the lists carries the candidate id of the container
        if (cursus.getDegrees() != null && cursus.getFormations() != null
                && cursus.getAccreditations() != null) {
            cursus.setIdCandidatForEachList();
        }

        //retrieve the response
        callback.onSuccess(cursus);
    }

    /**
     * A JSON array is not a Cursus: it is handled as a parse error.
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
