/*
 * Converts the directory's answer to a search into a List of Person for SearchCallback. Only a
 * JSON array body can reach onSuccessSearch, after JsonDirectoryParser.parseListOfPersons has read
 * it. A JSON object body, a parse error and all three failure overloads log and call onFailure
 * instead. Each of these handler methods calls exactly one callback method.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.Person;
import com.torsafen.callback.SearchCallback;
import com.torsafen.parser.JsonDirectoryParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the directory's JSON array into the list of persons found. Any other answer is a failed
 * search.
 */
public class SearchResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = SearchResponseHandler.class.getCanonicalName();

    private SearchCallback callback;

    public SearchResponseHandler(SearchCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        List<Person> persons;
        // A JSONException raised while reading the array is logged and turned into onFailure. The
        // return keeps onSuccessSearch from also running without a list.
        try {
            persons = JsonDirectoryParser.parseListOfPersons(response);
        } catch (JSONException e) {
            Log.e(LOGTAG, "exception", e);
            callback.onFailure();
            return;
        }
        callback.onSuccessSearch(persons);
    }

    /**
     * The directory answers a search with an array, so an object is handled as a failure.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e(LOGTAG, "onSuccess - unexpected JSON object");
        callback.onFailure();
    }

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
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailure();
    }
}
