// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

/** Legend drawn in one row along the bottom-left edge of the chart. */
public class Legend extends ChartComponent {
    public enum LegendForm { LINE, SQUARE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { this.verticalAlignment = a; }

    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { this.horizontalAlignment = a; }

    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }

    /** When true the legend sits inside the plot area instead of below it. */
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }
    public boolean isDrawInsideEnabled() { return drawInside; }
}
