// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPlotDataSet;

/** Draws each data set as a line through its points, in the set's colour. */
public class LineChart extends ChartView<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawDataSet(Canvas canvas, IPlotDataSet s, Entry[] entries) {
        if (entries.length == 0) return;
        ILineDataSet set = (ILineDataSet) s;
        YAxis.AxisDependency dep = dependencyOf(set);
        Path path = new Path();
        for (int i = 0; i < entries.length; i++) {
            float x = mapX(entries[i].getX());
            float y = mapY(entries[i].getY(), dep);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setColor(set.getColor());
        // Line width is fixed at 1.5 dp in this stub, unlike MPAndroidChart, which takes it from
        // the data set's setLineWidth.
        paint.setStrokeWidth(px(1.5f));
        if (entries.length == 1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mapX(entries[0].getX()), mapY(entries[0].getY(), dep), px(2), paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            for (Entry e : entries) {
                float x = mapX(e.getX());
                float y = mapY(e.getY(), dep);
                paint.setColor(set.getCircleColor());
                // Circle and hole radii are fixed here, while MPAndroidChart reads them from the
                // data set's circle radius settings.
                canvas.drawCircle(x, y, px(3), paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, px(1.5f), paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setColor(set.getColor());
            paint.setTextSize(px(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                canvas.drawText(formatNumber(e.getY(), 1f), mapX(e.getX()), mapY(e.getY(), dep) - px(4), paint);
            }
        }
    }
}
