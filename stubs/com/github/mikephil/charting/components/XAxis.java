// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/** Horizontal axis; its labels are spread evenly over the x range of the data. */
public class XAxis extends ChartComponent {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private IndexAxisValueFormatter valueFormatter;
    private int labelCount = 5;
    private boolean drawGridLines = true;

    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition position) { this.position = position; }

    /** May be null, in which case labels show the x value itself. */
    public IndexAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int labelCount) { this.labelCount = Math.max(1, labelCount); }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
}
