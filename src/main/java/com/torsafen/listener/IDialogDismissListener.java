/*
 * Declares a single no-argument callback to run once a dialog is dismissed.
 */
package com.torsafen.listener;

public interface IDialogDismissListener {
    void dialogDismissed();
}
