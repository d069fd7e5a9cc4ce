// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels an axis value by rounding it to an index into a fixed list of strings. */
public class IndexAxisValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = labels == null ? new String[0] : labels.toArray(new String[0]);
    }

    /** Label at round(value), or "" when that index is outside the list. */
    public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.length && labels[i] != null ? labels[i] : "";
    }
}
