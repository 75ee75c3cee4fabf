/*
 * Parses a JSON reply into EoliaListContainerItem objects, each holding its own inner list, and
 * delivers them to an EoliaFormationTypesCallback with two levels of ordering. Both onSuccess
 * overloads, for a body parsed as an object or as an array, feed the text to Gson and sort the
 * containers. They then sort every container's inner list before the callback runs. Each onFailure
 * overload logs the status code and calls onFailureFormationTypes with nothing else.
 */
package com.torsafen.responsehandler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.callback.EoliaFormationTypesCallback;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EoliaFormationTypesReponseHandler extends JsonHttpResponseHandler {
	
	private static final String LOGTAG = CandidateResponseHandler.class.getCanonicalName();
	
	private EoliaFormationTypesCallback callback;
	
    public EoliaFormationTypesReponseHandler(EoliaFormationTypesCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Gson gson = new Gson();
        
        // The TypeToken keeps List<EoliaListContainerItem> past erasure so Gson can build the
        // container objects.
        Type type = new TypeToken<List<EoliaListContainerItem>>(){}.getType();
        List<EoliaListContainerItem> list = gson.fromJson(response.toString(), type);
        
        // Requires EoliaListContainerItem to be Comparable; this orders only the containers, and
        // the loop below orders their contents.
        Collections.sort(list);
        
        for(EoliaListContainerItem container : list) {
        	// getList() must return a non-null list here, since Collections.sort throws on null;
        	// an empty inner list is left as is.
        	Collections.sort(container.getList());
        }
        
        callback.onSuccessFormationTypes(list);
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
        
        callback.onSuccessFormationTypes(list);
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    	Log.e(LOGTAG, "onFailure - Code : " + statusCode);
    	callback.onFailureFormationTypes();
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    	Log.e(LOGTAG, "onFailure - Code : " + statusCode);
    	callback.onFailureFormationTypes();
    
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    	Log.e(LOGTAG, "onFailure - Code : " + statusCode);
    	callback.onFailureFormationTypes();
    }
}
