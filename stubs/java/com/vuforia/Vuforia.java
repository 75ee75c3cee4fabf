// Stand-in for the Vuforia camera AR engine (com.vuforia.Vuforia): only the members the app and the
// AR session stand-in call. There is no camera here: CameraDevice.setTargetInView plays its part.
package com.vuforia;

public class Vuforia {

    /** Starts the engine afresh: no tracker is initialised yet. */
    public static void init() {
        TrackerManager.reset();
    }

    /** The GL surface needs no alpha channel: no camera image is blended under it. */
    public static boolean requiresAlpha() {
        return false;
    }
}
