// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** One series of entries, in x order, with its line colour. */
public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() { return yVals; }
    public int getEntryCount() { return yVals.size(); }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : yVals) min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : yVals) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}
