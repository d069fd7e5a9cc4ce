// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

/** Vertical axis; data sets pick theirs with an AxisDependency. */
public class YAxis extends ChartComponent {
    /** THIRD is an extra axis this project uses for a third channel; it is drawn right of RIGHT. */
    public enum AxisDependency { LEFT, RIGHT, THIRD }

    private boolean drawGridLines = true;
    private float axisMinimum;
    private boolean customMinimum;

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }

    public float getAxisMinimum() { return axisMinimum; }
    /** Fixes the bottom of this axis; without it the bottom follows the data. */
    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
        this.customMinimum = true;
    }
    public boolean hasCustomMinimum() { return customMinimum; }
}
