package com.torsafen.callback;

import android.content.Context;

/**
 * The generic objectModified accepts any object type, passed together with a Context.
 */
public interface ModifyCandidateCallback {

    void onSuccess(Integer id);

    <T> void onModifyFailure(Context context, T objectModified);
}
