// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.utils;

/** Holds the zoom limits the app sets (0 means no limit). This stand-in has no zooming. */
public class ViewPortHandler {
    private float maxScaleX;
    private float maxScaleY;

    public void setMaximumScaleX(float maxScaleX) { this.maxScaleX = maxScaleX; }
    public void setMaximumScaleY(float maxScaleY) { this.maxScaleY = maxScaleY; }
    public float getMaxScaleX() { return maxScaleX; }
    public float getMaxScaleY() { return maxScaleY; }
}
