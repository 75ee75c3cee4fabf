/*
 * Handles the server's reply to a candidate modification. On success it reads the returned id and
 * passes it to the callback. On any failure it logs the status code, sets a shared-preferences
 * flag so the changes are sent again later, and gives the context and the modified object back to
 * the callback. An array body on success is ignored, and in that case no callback runs.
 */
package com.torsafen.responsehandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.callback.ModifyCandidateCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyCandidateResponseHandler<T> extends JsonHttpResponseHandler {


    /**
     * Log entries carry the tag of CandidateResponseHandler, not of this class.
     */
    private final static String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private ModifyCandidateCallback callback;
    private Context context;
    /**
     * Kept only so that each failure path can return to the callback the object it tried to send.
     */
    private final T objectModified;

    public ModifyCandidateResponseHandler(ModifyCandidateCallback callback, Context context, T objectModified) {
        this.callback = callback;
        this.context = context;
        this.objectModified = objectModified;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        // Gson fills Result from the body's "status" and "id" keys. If the id is absent, the
        // callback receives null.
        Result result = gson.fromJson(response.toString(), Result.class);
        callback.onSuccess(result.id);


    }

    /**
     * No callback runs here, so a caller waiting on success or failure gets neither.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // ignore
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        // The flag is written before the callback runs, so anything the callback reads from the
        // preferences already sees it set.
        keepForUpdate(context);
        callback.onModifyFailure(context, objectModified);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        keepForUpdate(context);
        callback.onModifyFailure(context, objectModified);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        keepForUpdate(context);
        callback.onModifyFailure(context, objectModified);
    }

    /**
     * Marks the candidate file as having changes to send again; the next identity load sends them
     * (CandidateIdentityResponseHandler).
     */
    static void keepForUpdate(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("com.torsafen.pref_has_to_update", true);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Its field names must match the JSON keys, because Gson maps them by name.
     */
    private class Result {

        public String status;
        public Integer id;

    }
}
