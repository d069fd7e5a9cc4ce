// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.ChartComponent;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PlotData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPlotDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Common part of LineChart and BarChart: holds the data and the components, works out the value
 * ranges (one per y axis) and draws axes, labels and legend; subclasses draw each data set.
 * Touch and zoom are not implemented.
 */
public abstract class ChartView<D extends PlotData<? extends IPlotDataSet>> extends View {
    /**
     * In this stub each y axis always gets five evenly spaced labels. In MPAndroidChart the count
     * comes from each axis's label count setting, which is six by default.
     */
    private static final int Y_LABELS = 5;
    private static final int AXES = YAxis.AxisDependency.values().length;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final YAxis axisThird = new YAxis();
    /**
     * This stub keeps the description, but onDraw never draws it. MPAndroidChart draws an enabled
     * description's text on the chart.
     */
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private volatile D data;
    private boolean touchEnabled = true; // kept only; this stand-in handles no touch
    private boolean drawGridBackground;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private float xMin, xMax, dataXMin, dataXMax;
    private final float[] yMin = new float[AXES];
    private final float[] yMax = new float[AXES];

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public YAxis getAxisThird() { return axisThird; }
    public Description getDescription() { return description; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public void setTouchEnabled(boolean enabled) { this.touchEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }

    public D getData() { return data; }
    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    /** Ranges are worked out on every draw, so this only asks for a redraw. */
    public void notifyDataSetChanged() { invalidate(); }

    /** Safe from any thread: off the main thread the redraw is posted. */
    @Override
    public void invalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate();
        } else {
            postInvalidate();
        }
    }

    /** Draws one data set; entries is a snapshot of its list. */
    protected abstract void drawDataSet(Canvas canvas, IPlotDataSet set, Entry[] entries);

    /** Room in x units left on both sides of the data (bars need half a bar). */
    protected float xMargin(Entry[][] entries) { return 0f; }

    /** Whether every y range must include 0 (bars grow from 0). */
    protected boolean startsAtZero() { return false; }

    protected float px(float dp) { return dp * getResources().getDisplayMetrics().density; }

    protected float mapX(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    protected float mapY(float y, YAxis.AxisDependency dep) {
        int a = dep.ordinal();
        return plot.bottom - (y - yMin[a]) / (yMax[a] - yMin[a]) * plot.height();
    }

    protected static YAxis.AxisDependency dependencyOf(IPlotDataSet set) {
        YAxis.AxisDependency dep = set.getAxisDependency();
        return dep == null ? YAxis.AxisDependency.LEFT : dep;
    }

    protected static String formatNumber(float v, float range) {
        int decimals = range >= 100 ? 0 : range >= 10 ? 1 : 2;
        return String.format(Locale.getDefault(), "%." + decimals + "f", v);
    }

    private YAxis axis(int a) {
        return a == 0 ? axisLeft : a == 1 ? axisRight : axisThird;
    }

    private void textStyle(ChartComponent c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(px(c.getTextSize()));
        paint.setColor(c.getTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Copies the entries so a list changed by another thread cannot break drawing. */
    private Entry[] snapshot(List<? extends Entry> list) {
        if (list == null) return new Entry[0];
        Object[] raw;
        try {
            raw = list.toArray();
        } catch (RuntimeException changedMeanwhile) {
            postInvalidate();
            return new Entry[0];
        }
        Entry[] out = new Entry[raw.length];
        int n = 0;
        for (Object o : raw) {
            if (o instanceof Entry) out[n++] = (Entry) o;
        }
        return Arrays.copyOf(out, n);
    }

    private static boolean finite(float v) { return !Float.isNaN(v) && !Float.isInfinite(v); }

    /** Returns false when there is no point to draw. */
    private boolean computeRanges(List<? extends IPlotDataSet> sets, Entry[][] pts) {
        boolean[] has = new boolean[AXES];
        boolean any = false;
        dataXMin = Float.MAX_VALUE;
        dataXMax = -Float.MAX_VALUE;
        Arrays.fill(yMin, Float.MAX_VALUE);
        Arrays.fill(yMax, -Float.MAX_VALUE);
        for (int i = 0; i < pts.length; i++) {
            int a = dependencyOf(sets.get(i)).ordinal();
            for (Entry e : pts[i]) {
                if (!finite(e.getX()) || !finite(e.getY())) continue;
                any = true;
                has[a] = true;
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                yMin[a] = Math.min(yMin[a], e.getY());
                yMax[a] = Math.max(yMax[a], e.getY());
            }
        }
        if (!any) return false;
        float m = xMargin(pts);
        xMin = dataXMin - m;
        xMax = dataXMax + m;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        for (int a = 0; a < AXES; a++) {
            if (!has[a]) {
                yMin[a] = 0f;
                yMax[a] = 1f;
            }
            if (startsAtZero()) {
                yMin[a] = Math.min(yMin[a], 0f);
                yMax[a] = Math.max(yMax[a], 0f);
            }
            boolean fixedBottom = axis(a).hasCustomMinimum() || (startsAtZero() && yMin[a] == 0f);
            if (axis(a).hasCustomMinimum()) yMin[a] = axis(a).getAxisMinimum();
            if (yMax[a] <= yMin[a]) {
                float pad = Math.max(Math.abs(yMin[a]) * 0.1f, 1f);
                if (!fixedBottom) yMin[a] -= pad;
                yMax[a] = Math.max(yMax[a], yMin[a]) + pad;
            } else {
                float headroom = (yMax[a] - yMin[a]) * 0.05f;
                yMax[a] += headroom;
                if (!fixedBottom) yMin[a] -= headroom;
            }
        }
        return true;
    }

    private String yLabel(int a, int i) {
        float range = yMax[a] - yMin[a];
        return formatNumber(yMin[a] + range * i / (Y_LABELS - 1), range);
    }

    private float yLabelWidth(int a) {
        textStyle(axis(a));
        float w = 0;
        for (int i = 0; i < Y_LABELS; i++) w = Math.max(w, paint.measureText(yLabel(a, i)));
        return w;
    }

    /** Lays the legend out in rows from (left, top); draws it when canvas is not null. Returns its height. */
    private float legendBlock(Canvas canvas, List<? extends IPlotDataSet> sets, float left, float top, float right) {
        textStyle(legend);
        float text = paint.getTextSize();
        float form = text * 0.9f;
        float gap = px(4);
        float rowH = text * 1.6f;
        float x = left;
        float y = top + rowH / 2;
        for (IPlotDataSet set : sets) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) continue;
            float w = form + gap + paint.measureText(label);
            if (x > left && x + w > right) {
                x = left;
                y += rowH;
            }
            if (canvas != null) {
                paint.setColor(set.getColor());
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    paint.setStrokeWidth(px(2));
                    canvas.drawLine(x, y, x + form, y, paint);
                } else {
                    canvas.drawRect(x, y - form / 2, x + form, y + form / 2, paint);
                }
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x + form + gap, y + text / 3, paint);
            }
            x += w + gap * 3;
        }
        return y + rowH / 2 - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        D d = data;
        List<? extends IPlotDataSet> sets = d == null ? Collections.emptyList() : d.getDataSets();
        Entry[][] pts = new Entry[sets.size()][];
        for (int i = 0; i < pts.length; i++) pts[i] = snapshot(sets.get(i).getEntries());
        if (!computeRanges(sets, pts)) {
            textStyle(legend);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        float pad = px(6);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        float top = getPaddingTop() + pad;

        float legendH = legend.isEnabled() ? legendBlock(null, sets, left, 0, right) : 0;
        if (!legend.isDrawInsideEnabled()) bottom -= legendH;
        textStyle(xAxis);
        float xText = paint.getTextSize();
        if (xAxis.isEnabled()) bottom -= xText * 1.6f;
        float[] axisW = new float[AXES];
        for (int a = 0; a < AXES; a++) {
            if (axis(a).isEnabled()) {
                axisW[a] = yLabelWidth(a) + pad;
                top = Math.max(top, getPaddingTop() + pad / 2 + paint.getTextSize() / 2);
            }
        }
        plot.set(left + axisW[0], top, right - axisW[1] - axisW[2], bottom);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }

        // y axes: LEFT left of the plot, RIGHT right of it, THIRD right of RIGHT
        float[] lineX = {plot.left, plot.right, plot.right + axisW[1]};
        for (int a = 0; a < AXES; a++) {
            YAxis ax = axis(a);
            if (!ax.isEnabled()) continue;
            YAxis.AxisDependency dep = YAxis.AxisDependency.values()[a];
            for (int i = 0; i < Y_LABELS; i++) {
                float value = yMin[a] + (yMax[a] - yMin[a]) * i / (Y_LABELS - 1);
                float y = mapY(value, dep);
                if (ax.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(1);
                    canvas.drawLine(plot.left, y, plot.right, y, paint);
                }
                textStyle(ax);
                paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float tx = a == 0 ? lineX[a] - pad / 2 : lineX[a] + pad / 2;
                canvas.drawText(yLabel(a, i), tx, y + paint.getTextSize() / 3, paint);
            }
            paint.setStrokeWidth(px(1));
            canvas.drawLine(lineX[a], plot.top, lineX[a], plot.bottom, paint);
        }

        // x axis at the bottom, labels spread evenly over the data's x range
        if (xAxis.isEnabled()) {
            int n = xAxis.getLabelCount();
            IndexAxisValueFormatter f = xAxis.getValueFormatter();
            for (int i = 0; i < n; i++) {
                float value = n == 1 ? (dataXMin + dataXMax) / 2
                        : dataXMin + (dataXMax - dataXMin) * i / (n - 1);
                float x = mapX(value);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(1);
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                }
                textStyle(xAxis);
                String label = f != null ? f.getFormattedValue(value) : formatNumber(value, dataXMax - dataXMin);
                float w = paint.measureText(label);
                float tx = Math.max(0, Math.min(x - w / 2, getWidth() - w));
                canvas.drawText(label, tx, plot.bottom + pad / 2 + xText, paint);
            }
            paint.setStrokeWidth(px(1));
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(plot);
        for (int i = 0; i < pts.length; i++) drawDataSet(canvas, sets.get(i), pts[i]);
        canvas.restore();

        if (legend.isEnabled()) {
            float legendTop = legend.isDrawInsideEnabled() ? plot.bottom - legendH
                    : getHeight() - getPaddingBottom() - pad - legendH;
            legendBlock(canvas, sets, plot.left, legendTop, right);
        }
    }
}
