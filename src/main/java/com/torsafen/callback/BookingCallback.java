/*
 * Signals a booking success with no data; failure uses the inherited onFailure.
 */
package com.torsafen.callback;

public interface BookingCallback extends AbstractCallback {
    void onBookingSuccess();
}
