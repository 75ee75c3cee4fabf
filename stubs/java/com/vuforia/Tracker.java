// Stand-in for a Vuforia tracker (com.vuforia.Tracker): a started tracker reports the targets the
// camera sees in each frame's State.
package com.vuforia;

public class Tracker {

    private volatile boolean started;

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    boolean isStarted() {
        return started;
    }
}
