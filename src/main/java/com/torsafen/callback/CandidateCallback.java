/*
 * Delivers candidate details as a raw JSONObject; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

import org.json.JSONObject;

public interface CandidateCallback extends AbstractCallback {
	void onSuccess(JSONObject details);
}
