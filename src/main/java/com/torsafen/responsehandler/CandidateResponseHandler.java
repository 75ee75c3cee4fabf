package com.torsafen.responsehandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.callback.CandidateCallback;
import com.torsafen.utils.GlobalVariables;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes the raw JSONObject response to the callback after checking the read-only attribute.
 */
public class CandidateResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private CandidateCallback callback;
    private final Context context;

    public CandidateResponseHandler(CandidateCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        //check if candidate file is readOnly
        isTheCandidateFileReadOnly(response);

        //retrieve the response
        callback.onSuccess(response);
    }

    /**
     * Method that checks if the result possess a readOnly attribute set to true,
     * and if so turns on the readOnly mode
     *
     * @param response
     */
    private void isTheCandidateFileReadOnly(JSONObject response){

        Gson gson = new Gson();
        // No catch here: a JsonSyntaxException from a field type mismatch leaves onSuccess before
        // the callback runs.
        Identity candidateIdentity = gson.fromJson(response.toString(), Identity.class);

        if(candidateIdentity!=null){
            // if the candidate file is read-only
            if(candidateIdentity.isReadOnly()){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = pref.edit();
                //allow user to see, but not to change the settings
                edit.putBoolean("com.torsafen.pref_candidate_read_only", true);
                edit.apply();
                //store in global variables if the candidate file is read-only
                GlobalVariables.getInstance().setCandidateFilereadOnly(true);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    /**
     * All three failure overloads end in the same callback.onFailure.
     */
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
        Log.e(LOGTAG, "onFailure : cause " + throwable.getCause());
        callback.onFailure();
    }
}
