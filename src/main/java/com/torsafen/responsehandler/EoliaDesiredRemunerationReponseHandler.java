/*
 * Converts a JSON response into a naturally ordered list of EoliaListItem for an
 * EoliaDesiredRemunerationCallback. Whichever form the library parsed the body into, object or
 * array, the text goes through Gson with one list type. The list is then sorted and passed to
 * onSuccessDesiredRemuneration. Failures of any kind are logged with their status code and end in
 * a call to onFailureDesiredRemuneration with no arguments.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaDesiredRemunerationCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaDesiredRemunerationReponseHandler extends JsonHttpResponseHandler {

    /**
     * Logs are tagged with CandidateResponseHandler's canonical name rather than this class's.
     */
    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaDesiredRemunerationCallback callback;

    public EoliaDesiredRemunerationReponseHandler(EoliaDesiredRemunerationCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        // TypeToken captures List<EoliaListItem> at run time; a plain List.class would leave Gson
        // without the element type.
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessDesiredRemuneration(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessDesiredRemuneration(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureDesiredRemuneration();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureDesiredRemuneration();

    }

    /**
     * The raw responseString and the throwable are not logged; only the status code is.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureDesiredRemuneration();
    }
}
