// Stand-in for MPAndroidChart, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

/** One bar: centred on x, reaching from 0 to y. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
