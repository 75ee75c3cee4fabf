/*
 * Turns a JSON reply into a naturally ordered list of EoliaListItem for an EoliaOrganismCallback.
 * Whether the library parsed the body as an object or an array, both onSuccess overloads parse its
 * text with Gson, sort the result and call onSuccessOrganism. All failure overloads log the status
 * code and call onFailureOrganism, dropping the error body and the throwable.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaOrganismCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaOrganismReponseHandler extends JsonHttpResponseHandler {

    /**
     * Shares CandidateResponseHandler's tag, so these errors are logged under that class name.
     */
    private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();

    private EoliaOrganismCallback callback;

    /**
     * The constructor only stores the callback; the response methods call it later.
     */
    public EoliaOrganismReponseHandler(EoliaOrganismCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessOrganism(list);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EoliaListItem>>(){}.getType();
        // Gson fills the list in the JSON array's order; the sort below then replaces that order
        // with EoliaListItem's own comparison.
        List<EoliaListItem> list = gson.fromJson(response.toString(), type);

        Collections.sort(list);

        callback.onSuccessOrganism(list);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureOrganism();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureOrganism();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailureOrganism();
    }
}
