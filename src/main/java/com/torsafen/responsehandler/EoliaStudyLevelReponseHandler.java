/*
 * Converts a JSON reply into a sorted list of EoliaListItem and delivers it to an
 * EoliaStudyLevelCallback. The library invokes one onSuccess overload per reply, depending on
 * whether the body is a JSON object or an array. Both overloads parse the text with Gson, sort the
 * list and call onSuccessStudyLevel. Every onFailure overload logs the status code and calls
 * onFailureStudyLevel with no arguments.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaStudyLevelCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaStudyLevelReponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaStudyLevelCallback callback;

    public EoliaStudyLevelReponseHandler(EoliaStudyLevelCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        // A new Gson is built on each call, and the TypeToken keeps the element type so the result
        // holds EoliaListItem objects.
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        // Sorting needs EoliaListItem to be Comparable and happens before the callback, which
        // therefore gets the ordered list.
        Collections.sort(list);

        callback.onSuccessStudyLevel(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessStudyLevel(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureStudyLevel();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureStudyLevel();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureStudyLevel();
    }
}
