/*
 * Maps every outcome of a login request onto the two methods of LoginCallback. Both success
 * overloads, for a JSON object or a JSON array body, call onSuccessLogin without reading the body,
 * so any parseable JSON counts as accepted credentials. Each of the three failure overloads logs
 * the HTTP status and calls onFailure. The handler keeps no state besides the callback it was
 * built with.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.callback.LoginCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON answer of the directory means the credentials were accepted. Any other answer (a login
 * page, an error code, no network) is a failed login.
 */
public class LoginResponseHandler extends JsonHttpResponseHandler {

    private static final String LOGTAG = LoginResponseHandler.class.getCanonicalName();

    private LoginCallback callback;

    public LoginResponseHandler(LoginCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        callback.onSuccessLogin();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        callback.onSuccessLogin();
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

    /**
     * This overload gets the body as raw text instead of JSON. Only the status is logged; the text
     * is dropped.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(LOGTAG, "onFailure - Code : " + statusCode);
        callback.onFailure();
    }
}
