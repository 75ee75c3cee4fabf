/*
 * Parses a JSON reply into a list of EoliaListItem and hands it to an EoliaExperiencesYearCallback
 * without sorting. The library chooses the onSuccess overload by whether the body is a JSON object
 * or array. Both overloads turn the body back into text for Gson and pass the result on unchanged.
 * Every onFailure overload logs the status code and calls onFailureExperiencesYear with no
 * arguments.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaExperiencesYearCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaExperiencesYearReponseHandler extends JsonHttpResponseHandler {

    /**
     * Taken from CandidateResponseHandler, so log lines carry that class's name as tag.
     */
    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaExperiencesYearCallback callback;

    /**
     * Stores the callback that every response method reports to.
     */
    public EoliaExperiencesYearReponseHandler(EoliaExperiencesYearCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        // No sort follows, so the callback sees items in the order they appear in the JSON array,
        // since Gson keeps array order.
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        callback.onSuccessExperiencesYear(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        callback.onSuccessExperiencesYear(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureExperiencesYear();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureExperiencesYear();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureExperiencesYear();
    }
}
