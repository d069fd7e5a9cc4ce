// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IPlotDataSet;
import java.util.ArrayList;
import java.util.List;

/** Common part of line and bar data sets: the entry list, label, colour and axis. */
public abstract class PlotDataSet<T extends Entry> implements IPlotDataSet {
    private final List<T> entries;
    private final String label;
    private int color = Color.rgb(64, 128, 200);
    private float valueTextSize = 9f;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    protected PlotDataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    @Override public List<T> getEntries() { return entries; }
    @Override public String getLabel() { return label; }

    /**
     * This stub keeps one colour per set, whereas MPAndroidChart keeps a colour list and also
     * offers setColors and getColor(index).
     */
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    @Override public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    @Override public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
    public void setAxisDependency(YAxis.AxisDependency axisDependency) { this.axisDependency = axisDependency; }
}
