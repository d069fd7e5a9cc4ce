// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import java.util.List;

/** What a chart reads from any data set in order to draw it. */
public interface IPlotDataSet {
    /** The live list given to the data set (not a copy). */
    List<? extends Entry> getEntries();
    String getLabel();
    int getColor();
    float getValueTextSize();
    boolean isDrawValuesEnabled();
    YAxis.AxisDependency getAxisDependency();
}
