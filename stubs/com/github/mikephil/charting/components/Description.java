// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

/** Chart description; the app only switches it off, and this stand-in draws no description text. */
public class Description {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
