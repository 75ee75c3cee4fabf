/*
 * A process-wide singleton that holds the application context and three flags: whether the
 * candidate file is read-only, whether the candidate file is accessible, and whether the device is
 * a tablet. Every field keeps its default, null or false, until its setter is called, so readers
 * depend on something having set them first.
 */
package com.torsafen.utils;

import android.content.Context;

public class GlobalVariables {




    private static GlobalVariables globalVariables;
    // variables
    private Context applicationContext;
    private boolean CandidateFilereadOnly;
    private boolean isTablet;
    private boolean candidateFileIsAccessible;



    // constructors
    private GlobalVariables(){

    }
    // lazy singeleton
    public static GlobalVariables getInstance(){
        // Creation is locked on the class, so two threads cannot each build an instance. The
        // getters and setters are not locked.
        synchronized (GlobalVariables.class) {
            if (globalVariables == null)
                globalVariables = new GlobalVariables();
        }
        return globalVariables ;
    }

    // getter and setter

    public boolean isCandidateFilereadOnly() {
        return CandidateFilereadOnly;
    }

    public void setCandidateFilereadOnly(boolean candidateFilereadOnly) {
        CandidateFilereadOnly = candidateFilereadOnly;
    }

    public boolean isTablet() {
        return isTablet;
    }

    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    public boolean isCandidateFileIsAccessible() {
        return candidateFileIsAccessible;
    }

    public void setCandidateFileIsAccessible(boolean candidateFileIsAccessible) {
        this.candidateFileIsAccessible = candidateFileIsAccessible;
    }
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
