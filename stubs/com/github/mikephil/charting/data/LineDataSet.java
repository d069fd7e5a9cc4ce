// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

/** Points joined by a line, optionally marked with circles. */
public class LineDataSet extends PlotDataSet<Entry> implements ILineDataSet {
    private boolean drawCircles = true;
    private int circleColor = getColor();
    private int circleHoleColor = android.graphics.Color.WHITE;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }

    @Override public int getCircleColor() { return circleColor; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }

    @Override public int getCircleHoleColor() { return circleHoleColor; }
    public void setCircleHoleColor(int circleHoleColor) { this.circleHoleColor = circleHoleColor; }
}
