// Stand-in for the Vuforia image tracker (com.vuforia.ObjectTracker): creates data sets and tracks
// the image targets of the one active data set.
package com.vuforia;

public class ObjectTracker extends Tracker {

    private static final int CLASS_TYPE = 1;

    private volatile DataSet activeDataSet;

    public static int getClassType() {
        return CLASS_TYPE;
    }

    public DataSet createDataSet() {
        return new DataSet();
    }

    /** Fails when the data set holds no target or another one is active. */
    public boolean activateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet.getNumTrackables() == 0 || activeDataSet != null) {
            return false;
        }
        activeDataSet = dataSet;
        dataSet.active = true;
        return true;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != activeDataSet) {
            return false;
        }
        activeDataSet = null;
        dataSet.active = false;
        return true;
    }

    /** An active data set can't be destroyed. */
    public boolean destroyDataSet(DataSet dataSet) {
        return dataSet != null && !dataSet.isActive();
    }

    public DataSet getActiveDataSet() {
        return activeDataSet;
    }
}
