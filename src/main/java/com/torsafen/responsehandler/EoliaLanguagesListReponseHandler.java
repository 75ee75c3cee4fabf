/*
 * Parses a JSON reply into EoliaListItem objects, sorts them and reports the list to an
 * EoliaLanguagesListCallback. Object and array bodies are handled alike: Gson reads the JSON text
 * into one list type, which is sorted by natural order and then given to onSuccessLanguagesList.
 * Each of the three onFailure overloads writes the status code to the error log and calls
 * onFailureLanguagesList.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaLanguagesListCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaLanguagesListReponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    /**
     * Set once in the constructor and used by every response method; a null callback would throw
     * on the first response.
     */
    private EoliaLanguagesListCallback callback;

    public EoliaLanguagesListReponseHandler(EoliaLanguagesListCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        // The list is sorted in place before it is handed over, so the callback receives the same
        // list object, now ordered.
        Collections.sort(list);
        callback.onSuccessLanguagesList(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);
        callback.onSuccessLanguagesList(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguagesList();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguagesList();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguagesList();
    }
}
