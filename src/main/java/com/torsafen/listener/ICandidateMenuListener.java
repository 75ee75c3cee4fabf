package com.torsafen.listener;

/**
 * Interface used to define a callback when an item on the navigation menu of candidate
 * fragments.
 */
public interface ICandidateMenuListener {

    /**
     * Call the good fragment when an item is selected.
     *
     * @param position position of the selected item.
     */
    void onClickItemMenu(int position);

}
