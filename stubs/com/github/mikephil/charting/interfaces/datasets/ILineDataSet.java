// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set drawn as a line. */
public interface ILineDataSet extends IPlotDataSet {
    boolean isDrawCirclesEnabled();
    int getCircleColor();
    int getCircleHoleColor();
}
