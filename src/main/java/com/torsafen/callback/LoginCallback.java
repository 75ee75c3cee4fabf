/*
 * Signals a successful login with no data; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

public interface LoginCallback extends AbstractCallback {
    void onSuccessLogin();
}
