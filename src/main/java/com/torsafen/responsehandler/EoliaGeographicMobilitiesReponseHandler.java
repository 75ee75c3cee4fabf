/*
 * Turns a JSON reply into a list of EoliaListContainerItem groups and gives it to an
 * EoliaGeographicMobilitiesCallback with both the groups and their entries ordered. Each onSuccess
 * overload, for an object or an array body, turns the JSON back into text and parses it with Gson.
 * It then sorts the groups by their natural order and sorts each group's list. Any failure path
 * logs the status code and calls onFailureGeographicMobilities.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.callback.EoliaGeographicMobilitiesCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaGeographicMobilitiesReponseHandler extends JsonHttpResponseHandler {

    /**
     * The tag comes from CandidateResponseHandler, so these messages are filed under that name.
     */
    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaGeographicMobilitiesCallback callback;

    public EoliaGeographicMobilitiesReponseHandler(EoliaGeographicMobilitiesCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();

        Type type = new TypeToken<List<EoliaListContainerItem>>(){}.getType();
        List<EoliaListContainerItem> list = gson.fromJson(response.toString(), type);

        // The sort needs EoliaListContainerItem to be Comparable and orders groups only, so the
        // loop below handles the entries inside them.
        Collections.sort(list);

        for(EoliaListContainerItem container : list) {
            // Sorts in place whatever list getList() returns, which must not be null; this
            // finishes before the callback, so the callback never sees unsorted entries.
            Collections.sort(container.getList());
        }

        callback.onSuccessGeographicMobilities(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();

        Type type = new TypeToken<List<EoliaListContainerItem>>(){}.getType();
        List<EoliaListContainerItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        for(EoliaListContainerItem container : list) {
            Collections.sort(container.getList());
        }

        callback.onSuccessGeographicMobilities(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureGeographicMobilities();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureGeographicMobilities();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureGeographicMobilities();
    }
}
