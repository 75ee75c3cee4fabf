/*
 * Receives the server's answer to a candidate deletion request. Success responses are ignored.
 * Each of the three failure variants logs the status code, calls
 * ModifyCandidateResponseHandler.keepForUpdate with the stored context, and then reports the
 * deleted id to the callback's onDeleteFailure.
 */
package com.torsafen.responsehandler;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.callback.DeleteCandidateCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteCandidateResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private DeleteCandidateCallback callback;
    private final Context context;
    /**
     * The id given at construction; it is returned on failure so the caller can tell which
     * deletion did not go through.
     */
    private final int deletedObject;

    public DeleteCandidateResponseHandler(DeleteCandidateCallback callback, Context context, int id){
        this.callback = callback;
        this.context = context;
        this.deletedObject = id;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        // keepForUpdate is called before the callback is told, and the same order is repeated in
        // every failure path.
        ModifyCandidateResponseHandler.keepForUpdate(context);
        callback.onDeleteFailure(deletedObject);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        ModifyCandidateResponseHandler.keepForUpdate(context);
        callback.onDeleteFailure(deletedObject);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // This string variant logs the status code rather than the throwable's cause, so it is the
        // same as the other two failure paths.
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        ModifyCandidateResponseHandler.keepForUpdate(context);
        callback.onDeleteFailure(deletedObject);
    }
}
