// Stand-in for a Vuforia frame state (com.vuforia.State): the trackables in view in one camera
// frame, that is the targets of the started object tracker's active data set that the camera sees
// (CameraDevice.setTargetInView).
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public class State {

    private final List<Trackable> trackables = new ArrayList<>();

    /** Takes the state of the current frame. */
    public State() {
        String target = CameraDevice.getTargetInView();
        Tracker tracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (target == null || tracker == null || !tracker.isStarted()) {
            return;
        }
        DataSet dataSet = ((ObjectTracker) tracker).getActiveDataSet();
        if (dataSet == null) {
            return;
        }
        for (int i = 0; i < dataSet.getNumTrackables(); i++) {
            if (target.equals(dataSet.getTrackable(i).getName())) {
                trackables.add(dataSet.getTrackable(i));
            }
        }
    }

    public int getNumTrackables() {
        return trackables.size();
    }

    public Trackable getTrackable(int index) {
        return trackables.get(index);
    }
}
