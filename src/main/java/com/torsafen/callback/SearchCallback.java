/*
 * Delivers the matching Person list on success; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.beans.Person;

import java.util.List;

public interface SearchCallback extends AbstractCallback {
	void onSuccessSearch(List<Person> persons);
}
