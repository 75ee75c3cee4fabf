/*
 * Parses a JSON reply into EoliaListItem objects, sorts them by their natural order and delivers
 * the list through an EoliaAvailabilityListCallback. Both onSuccess overloads do the same work,
 * one for a body the library parsed as an object and one for an array, since Gson reads the text
 * either way. All three onFailure overloads only log the status code and signal
 * onFailureAvailabilityList, without forwarding the error details.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaAvailabilityListCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaAvailabilityListReponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    /**
     * Supplied once by the constructor and used by every success and failure path, so it must not
     * be null.
     */
    private EoliaAvailabilityListCallback callback;

    public EoliaAvailabilityListReponseHandler(EoliaAvailabilityListCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        // The sort runs before the callback, so the receiver gets an ordered list; it needs
        // EoliaListItem to be Comparable.
        Collections.sort(list);
        callback.onSuccessAvailabilityList(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);
        callback.onSuccessAvailabilityList(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureAvailabilityList();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureAvailabilityList();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureAvailabilityList();
    }
}
