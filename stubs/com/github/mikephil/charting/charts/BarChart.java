// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IPlotDataSet;

/** Draws each entry as a bar from 0 to its value, in the set's colour. */
public class BarChart extends ChartView<BarData> {
    private float barWidth = 0.8f; // in x units, worked out per draw

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars take 80% of the smallest gap between neighbouring x values (1 if there is none). */
    @Override
    protected float xMargin(Entry[][] entries) {
        float gap = Float.MAX_VALUE;
        for (Entry[] set : entries) {
            for (int i = 1; i < set.length; i++) {
                float d = Math.abs(set[i].getX() - set[i - 1].getX());
                if (d > 0 && d < gap) gap = d;
            }
        }
        if (gap == Float.MAX_VALUE) gap = 1f;
        barWidth = gap * 0.8f;
        return gap / 2;
    }

    @Override
    protected boolean startsAtZero() { return true; }

    @Override
    protected void drawDataSet(Canvas canvas, IPlotDataSet set, Entry[] entries) {
        YAxis.AxisDependency dep = dependencyOf(set);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float l = mapX(e.getX() - barWidth / 2);
            float r = Math.max(mapX(e.getX() + barWidth / 2), l + 1);
            float top = mapY(Math.max(e.getY(), 0f), dep);
            float bottom = mapY(Math.min(e.getY(), 0f), dep);
            paint.setColor(set.getColor());
            canvas.drawRect(l, top, r, bottom, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setTextSize(px(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatNumber(e.getY(), 1f), (l + r) / 2, top - px(2), paint);
            }
        }
    }
}
