/*
 * On success it passes an Actu with its ActuAdapter view holder and position; failure uses the
 * inherited onFailure.
 */
package com.torsafen.callback;

import com.torsafen.adapter.ActuAdapter;
import com.torsafen.beans.Actu;

public interface ActuPictureCallback extends AbstractCallback {
    void onSuccessDownloadPicture(Actu actu, ActuAdapter.ViewHolder viewHolder, int position);
}
