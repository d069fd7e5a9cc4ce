// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

/** Bars in the set's colour. Border and shadow colours are kept but not drawn by this stand-in. */
public class BarDataSet extends PlotDataSet<BarEntry> implements IBarDataSet {
    private int barBorderColor = android.graphics.Color.BLACK;
    private int barShadowColor = android.graphics.Color.LTGRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public int getBarBorderColor() { return barBorderColor; }
    public void setBarBorderColor(int barBorderColor) { this.barBorderColor = barBorderColor; }

    public int getBarShadowColor() { return barShadowColor; }
    public void setBarShadowColor(int barShadowColor) { this.barShadowColor = barShadowColor; }
}
