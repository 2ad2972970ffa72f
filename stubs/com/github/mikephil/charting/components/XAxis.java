// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

/** X axis settings. LineChart uses the typeface and the value formatter; the rest is only stored. */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private Typeface typeface;
    private float axisLineWidth = 1f;
    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int labelsToSkip;
    private XAxisValueFormatter valueFormatter;

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Typeface getTypeface() { return typeface; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setLabelsToSkip(int count) { labelsToSkip = count; }
    public void setValueFormatter(XAxisValueFormatter formatter) { valueFormatter = formatter; }
    public XAxisValueFormatter getValueFormatter() { return valueFormatter; }
}
