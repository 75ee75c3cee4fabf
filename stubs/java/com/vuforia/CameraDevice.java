// Stand-in for the Vuforia camera (com.vuforia.CameraDevice). There is no camera here: a run or a
// test calls setTargetInView to say which image target the camera sees.
package com.vuforia;

public class CameraDevice {

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_TRIGGERAUTO = 1;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }

    private static final CameraDevice instance = new CameraDevice();

    private static volatile String targetInView;

    private volatile int focusMode;

    public static CameraDevice getInstance() {
        return instance;
    }

    /**
     * Puts the image target of this name in front of the camera, in place of a real one; null
     * leaves nothing in view.
     */
    public static void setTargetInView(String name) {
        targetInView = name;
    }

    static String getTargetInView() {
        return targetInView;
    }

    /** The number of camera settings fields: this camera has none. */
    public int getNumFields() {
        return 0;
    }

    /** Only the two focus modes of FOCUS_MODE are known; the camera keeps the last one set. */
    public boolean setFocusMode(int focusMode) {
        if (focusMode != FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO
                && focusMode != FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO) {
            return false;
        }
        this.focusMode = focusMode;
        return true;
    }

    /** The focus mode set last, 0 before any (stand-in only). */
    public int getFocusMode() {
        return focusMode;
    }
}
