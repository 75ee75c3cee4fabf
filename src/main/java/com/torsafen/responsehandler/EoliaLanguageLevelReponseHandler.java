/*
 * Builds a sorted list of EoliaListItem from a JSON reply and passes it to an
 * EoliaLanguageLevelCallback. The library calls one of two onSuccess overloads depending on
 * whether the body is a JSON object or an array. Each overload turns the body back into text,
 * parses it with Gson, sorts it by the item's natural order and calls onSuccessLanguageLevel. The
 * three onFailure overloads log only the status code and call onFailureLanguageLevel.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaLanguageLevelCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaLanguageLevelReponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaLanguageLevelCallback callback;

    public EoliaLanguageLevelReponseHandler(EoliaLanguageLevelCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        // TypeToken is needed because List<EoliaListItem> loses its element type to erasure;
        // without it Gson would not know to build EoliaListItem.
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessLanguageLevel(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessLanguageLevel(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguageLevel();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguageLevel();

    }

    /**
     * The response text and the throwable are ignored here; only the status code reaches the log.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureLanguageLevel();
    }
}
