/*
 * Parses the server's list of work families into EoliaListContainerItem objects, sorts the list
 * and each item's inner list, and hands the result to the callback. The JSONObject and JSONArray
 * success overloads run the same steps. Every failure overload logs the status code and calls
 * onFailureWorkFamilly without passing any error detail on.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.callback.EoliaWorkFamillyCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaWorkFamillyReponseHandler extends JsonHttpResponseHandler {

    /**
     * Log entries from this handler carry the tag of CandidateResponseHandler, not of this class.
     */
    private final static String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaWorkFamillyCallback callback;

    public EoliaWorkFamillyReponseHandler(EoliaWorkFamillyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // EoliaListContainerItem objects rather than raw maps.
        Type mapType = new TypeToken<List<EoliaListContainerItem>>() {
        }.getType();
        List<EoliaListContainerItem> data = gson.fromJson(response.toString(), mapType);
        // Sorting needs EoliaListContainerItem to be Comparable, and the order is whatever its
        // compareTo defines.
        Collections.sort(data);
        // afterwards, let's sort the inner cartegories:
        for(EoliaListContainerItem item : data){
            // Each item's inner list is sorted as well, so the callback gets both levels already
            // ordered.
            Collections.sort(item.getList());
        }
        callback.onSuccessWorkFamilly(data);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Gson parses the array's text again from toString(), in the same way as the object
        // overload.
        Gson gson = new Gson();
        Type mapType = new TypeToken<List<EoliaListContainerItem>>() {
        }.getType();
        List<EoliaListContainerItem> data = gson.fromJson(response.toString(), mapType);
        Collections.sort(data);
        // afterwards, let's sort the inner cartegories:
        for(EoliaListContainerItem item : data){
            Collections.sort(item.getList());
        }
        callback.onSuccessWorkFamilly(data);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureWorkFamilly();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureWorkFamilly();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureWorkFamilly();
    }
}
