// Stand-in for the Vuforia tracker manager (com.vuforia.TrackerManager): holds the one object
// tracker, from initTracker to deinitTracker.
package com.vuforia;

public class TrackerManager {

    private static volatile TrackerManager instance = new TrackerManager();

    private ObjectTracker objectTracker;

    public static TrackerManager getInstance() {
        return instance;
    }

    static void reset() {
        instance = new TrackerManager();
    }

    /** Null when the tracker of this type is not initialised. */
    public Tracker getTracker(int type) {
        return type == ObjectTracker.getClassType() ? objectTracker : null;
    }

    /** Null when the type is unknown or its tracker is already initialised. */
    public Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType() || objectTracker != null) {
            return null;
        }
        objectTracker = new ObjectTracker();
        return objectTracker;
    }

    public boolean deinitTracker(int type) {
        if (getTracker(type) == null) {
            return false;
        }
        objectTracker = null;
        return true;
    }
}
