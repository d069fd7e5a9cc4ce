// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPlotDataSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data sets one chart shows. */
public abstract class PlotData<S extends IPlotDataSet> {
    private final List<S> dataSets;

    @SafeVarargs
    protected PlotData(S... dataSets) {
        List<S> sets = new ArrayList<>();
        if (dataSets != null) {
            for (S s : dataSets) {
                if (s != null) sets.add(s);
            }
        }
        this.dataSets = Collections.unmodifiableList(sets);
    }

    public List<S> getDataSets() { return dataSets; }
}
