package com.torsafen.callback;

import android.content.Context;

/**
 * The generic errorMsg accepts any message type, passed together with a Context.
 */
public interface ModifyCandidateCallback {

    void onSuccess(Integer codeStateModify);

    <T> void onModifyFailure(Context context, T errorMsg);
}
