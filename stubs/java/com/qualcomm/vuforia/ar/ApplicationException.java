// Stand-in for the AR sample's error (com.qualcomm.vuforia.ar.ApplicationException): an AR session
// step that failed.
package com.qualcomm.vuforia.ar;

public class ApplicationException extends Exception {

    public ApplicationException(String string) {
        super(string);
    }

    public String getString() {
        return getMessage();
    }
}
