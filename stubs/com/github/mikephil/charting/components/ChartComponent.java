// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared switches of the legend and the axes: enabled flag, text size (dp) and text colour. */
public abstract class ChartComponent {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.DKGRAY;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
}
