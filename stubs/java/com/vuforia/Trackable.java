// Stand-in for a Vuforia trackable (com.vuforia.Trackable): one image target of a data set.
package com.vuforia;

public class Trackable {

    private final String name;
    private Object userData;

    Trackable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean setUserData(Object userData) {
        this.userData = userData;
        return true;
    }

    public Object getUserData() {
        return userData;
    }

    /** There is no extended tracking without a camera. */
    public boolean startExtendedTracking() {
        return false;
    }
}
