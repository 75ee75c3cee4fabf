// Stand-in for the AR sample's control interface (com.qualcomm.vuforia.ar.ApplicationControl): the
// callbacks through which ApplicationSession drives the AR activity.
package com.qualcomm.vuforia.ar;

import com.vuforia.State;

public interface ApplicationControl {

    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    /** Called once initAR is over, with null on success. */
    void onInitARDone(ApplicationException e);

    /** Called with the State of each camera frame. */
    void onQCARUpdate(State state);
}
