// Stand-in for the AR sample's session helper (com.qualcomm.vuforia.ar.ApplicationSession) over the
// Vuforia stand-in: it drives the ApplicationControl callbacks in the order the activity expects,
// and the renderer gets each frame through nextFrame. There is no camera here.
package com.qualcomm.vuforia.ar;

import android.app.Activity;

import com.vuforia.State;
import com.vuforia.Vuforia;

public class ApplicationSession {

    private final ApplicationControl mSessionControl;

    // True from startAR to stopAR: resumeAR restarts the trackers only then
    private boolean mStarted = false;

    public ApplicationSession(ApplicationControl sessionControl) {
        mSessionControl = sessionControl;
    }

    /** Inits the trackers and loads their data, then reports to onInitARDone. */
    public void initAR(Activity activity, int screenOrientation) {
        activity.setRequestedOrientation(screenOrientation);
        Vuforia.init();

        ApplicationException exception = null;
        if (!mSessionControl.doInitTrackers()) {
            exception = new ApplicationException("Failed to initialize the trackers");
        } else if (!mSessionControl.doLoadTrackersData()) {
            exception = new ApplicationException("Failed to load the trackers data");
        }
        mSessionControl.onInitARDone(exception);
    }

    /** Starts the trackers; this stand-in has no camera to open. */
    public void startAR(int camera) throws ApplicationException {
        if (!mSessionControl.doStartTrackers()) {
            throw new ApplicationException("Unable to start the trackers");
        }
        mStarted = true;
    }

    public void resumeAR() throws ApplicationException {
        if (mStarted && !mSessionControl.doStartTrackers()) {
            throw new ApplicationException("Unable to restart the trackers");
        }
    }

    public void pauseAR() throws ApplicationException {
        if (!mSessionControl.doStopTrackers()) {
            throw new ApplicationException("Unable to stop the trackers");
        }
    }

    /** Stops the trackers, then unloads their data and deinits them. */
    public void stopAR() throws ApplicationException {
        mStarted = false;
        boolean stopped = mSessionControl.doStopTrackers();
        boolean unloaded = mSessionControl.doUnloadTrackersData();
        boolean deinitialized = mSessionControl.doDeinitTrackers();
        if (!stopped || !unloaded || !deinitialized) {
            throw new ApplicationException("Failed to stop AR");
        }
    }

    /** Nothing to fit to the new screen: there is no camera image. */
    public void onConfigurationChanged() {
    }

    /** One camera frame: its State goes to onQCARUpdate and is returned to the renderer. */
    public State nextFrame() {
        State state = new State();
        mSessionControl.onQCARUpdate(state);
        return state;
    }
}
