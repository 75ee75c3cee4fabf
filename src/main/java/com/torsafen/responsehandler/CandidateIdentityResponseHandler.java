package com.torsafen.responsehandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.callback.CandidateIdentityCallback;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.utils.GlobalVariables;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the candidate identity, updates the read-only state, then passes the identity to the
 * callback.
 */
public class CandidateIdentityResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();
    private static final String TAG = CandidateIdentityResponseHandler.class.getSimpleName();

    private CandidateIdentityCallback callback;
    private final Context context;

    public CandidateIdentityResponseHandler(CandidateIdentityCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            //parse the response into an Identity
            Gson gson = new Gson();
            Identity candidateIdentity = gson.fromJson(response.toString(), Identity.class);

            //check if candidate file is readOnly
            isTheCandidateFileReadOnly(candidateIdentity);

            sendPendingChanges(candidateIdentity);

            //retrieve the response
            callback.onSuccess(candidateIdentity);

        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * The WebApi answers again: changes that failed to reach it (pref_has_to_update) are sent
     * from the local files, compared with the remote identity's date, unless the file can no
     * longer be changed.
     */
    private void sendPendingChanges(Identity remoteIdentity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref.getBoolean("com.torsafen.pref_has_to_update", false)
                && !GlobalVariables.getInstance().isCandidateFilereadOnly()) {
            pref.edit().putBoolean("com.torsafen.pref_has_to_update", false).apply();
            CandidateDataManager.checkIfLocalDataMoreRecent(remoteIdentity, context);
        }
    }

    /**
     * Method that compute if the result possess a readOnly attribute, and verify its state
     * If it's true, then turn on the readOnly mode, otherwise turn off the readOnly mode
     *
     * @param response
     */
    private void isTheCandidateFileReadOnly(Identity response){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        // if the candidate file is read-only
        if(response!=null && response.isReadOnly()){

            //allow user to see, but not to change the settings
            edit.putBoolean("com.torsafen.pref_candidate_read_only", true);
            edit.putBoolean("com.torsafen.pref_candidate_file_ended", false);
            //store in global variables if the candidate file is read-only
            GlobalVariables.getInstance().setCandidateFilereadOnly(true);

        } //if this candidate's id is equal to 0
        else if (response!=null && response.getId() == 0){

            //the application has to print a message saying that the candidate file has ended for this user version
            edit.putBoolean("com.torsafen.pref_candidate_read_only", true);
            edit.putBoolean("com.torsafen.pref_candidate_file_ended", true);
            //store in global variables if the candidate file is read-only
            GlobalVariables.getInstance().setCandidateFilereadOnly(true);

            //delete all candidate file information stored locally
            CandidateDataManager.deleteData(context);

        } else {
            edit.putBoolean("com.torsafen.pref_candidate_read_only", false);
            edit.putBoolean("com.torsafen.pref_candidate_file_ended", false);
            //store in global variables if the candidate file is read-only
            GlobalVariables.getInstance().setCandidateFilereadOnly(false);
        }
        // apply writes to disk asynchronously, but the in-memory preferences are updated at once,
        // so later reads in this process see the new values.
        edit.apply();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try{

            //parse the response into an Identity
            Gson gson = new Gson();
            // For an array response, Gson throws JsonSyntaxException. The preferences and the
            // callback are then left untouched.
            Identity candidateIdentity = gson.fromJson(response.toString(), Identity.class);

            //check if candidate file is readOnly
            isTheCandidateFileReadOnly(candidateIdentity);

            //retrieve the response
            callback.onSuccess(candidateIdentity);

        } catch (JsonSyntaxException e) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * Failures leave the read-only preferences and the global flag as they were.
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
