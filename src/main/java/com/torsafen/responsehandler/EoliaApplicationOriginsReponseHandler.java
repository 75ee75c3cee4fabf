/*
 * Turns a JSON reply into a sorted list of EoliaListItem and passes it to an
 * EoliaApplicationOriginsCallback. The HTTP library picks the onSuccess overload by whether the
 * body parsed as a JSON object or an array. Both overloads turn the body back into text with
 * toString(), let Gson build the list, sort it and notify the callback. Each onFailure overload
 * logs the status code and calls the no-argument failure method, so neither the error body nor the
 * throwable reaches the callback.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaApplicationOriginsCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaApplicationOriginsReponseHandler extends JsonHttpResponseHandler {

    /**
     * The tag is taken from CandidateResponseHandler, so these log lines show up under that
     * class's name.
     */
    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaApplicationOriginsCallback callback;

    public EoliaApplicationOriginsReponseHandler(EoliaApplicationOriginsCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds EoliaListItem objects.
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessApplicationOrigins(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);
        callback.onSuccessApplicationOrigins(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureApplicationOrigins();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureApplicationOrigins();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureApplicationOrigins();
    }
}
