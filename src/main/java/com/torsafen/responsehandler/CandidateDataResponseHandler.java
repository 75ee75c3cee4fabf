package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.callback.AbstractCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one part of the candidate file into its bean and hands it to deliver. Every error ends in
 * the callback's onFailure, so the caller falls back to its local copy.
 */
public abstract class CandidateDataResponseHandler<T> extends JsonHttpResponseHandler {

    private static final String LOGTAG = CandidateDataResponseHandler.class.getCanonicalName();

    private final Class<T> type;
    private final AbstractCallback callback;

    protected CandidateDataResponseHandler(Class<T> type, AbstractCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    /**
     * Passes the parsed bean to the callback's success method.
     */
    protected abstract void deliver(T data);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        T data;
        try {
            data = new Gson().fromJson(response.toString(), type);
        } catch (JsonSyntaxException e) {
            Log.e(LOGTAG, "exception", e);
            callback.onFailure();
            return;
        }
        deliver(data);
    }

    /**
     * A JSON array is not one of these beans: it is handled as a parse error.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.e(LOGTAG, "onSuccess - unexpected JSON array");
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
