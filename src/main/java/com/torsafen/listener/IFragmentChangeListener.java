package com.torsafen.listener;

import android.support.v4.app.Fragment;

/**
 * Interface to define a listener to change the current displayed fragment.
 */
public interface IFragmentChangeListener {

    /**
     * Called with the fragment that should replace the current content.
     */
    void changeContent(Fragment fragment);
}
