package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.CandidateIdentification;
import com.torsafen.callback.CandidateIdCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extracts the candidate id from the server response and hands it to the callback.
 */
public class CandidateIdReponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateIdReponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateIdReponseHandler.class.getSimpleName();

    private CandidateIdCallback callback;
    private final Context context;

    public CandidateIdReponseHandler(CandidateIdCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            //parse the response into a CandidateIdentification
            Gson gson = new Gson();
            // Gson ignores unknown fields, and fields missing from the response keep their
            // defaults.
            CandidateIdentification candidateIdentification = gson.fromJson(response.toString(), CandidateIdentification.class);

            //hand the candidate id to the callback
            callback.onSuccess(candidateIdentification.getId());


        } catch (JsonSyntaxException e) {
            // A parse error is reported to the callback as a failure.
            Log.e(TAG, "exception", e);
            callback.onFailureCandidateId();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try{

            //parse the response into a CandidateIdentification
            Gson gson = new Gson();
            // Gson cannot bind a JSON array to an object class, so an array response ends in
            // JsonSyntaxException, reported to the callback as a failure.
            CandidateIdentification candidateIdentification  = gson.fromJson(response.toString(), CandidateIdentification.class);


            //hand the candidate id to the callback
            callback.onSuccess(candidateIdentification.getId());

        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
            callback.onFailureCandidateId();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // All three failure overloads report the same onFailureCandidateId, so the caller cannot
        // tell them apart.
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureCandidateId();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureCandidateId();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure : cause " + throwable.getCause());
        callback.onFailureCandidateId();
    }
}
