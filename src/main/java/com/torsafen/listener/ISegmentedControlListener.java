/*
 * Declares a single callback that reports a changed value as an int.
 */
package com.torsafen.listener;

public interface ISegmentedControlListener {
    void valueChanged(int value);
}
