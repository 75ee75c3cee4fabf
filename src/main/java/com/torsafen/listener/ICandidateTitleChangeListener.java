package com.torsafen.listener;

/**
 * Interface used to define a callback to change the title of the toolbar for candidate
 * fragments.
 */
public interface ICandidateTitleChangeListener {

    /**
     * Callback to change ActionBar title.
     *
     * @param title The action bar title.
     */
    void changeCandidateTitle(String title);
}
