// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Y axis settings. LineChart scales to the min and max set here (NaN until set, then the data's
 * range is used) and draws them with the typeface; the rest is only stored.
 */
public class YAxis {
    private Typeface typeface;
    private float axisLineWidth = 1f;
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private boolean startAtZero = true;
    private boolean drawLimitLinesBehindData;
    private boolean enabled = true;

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Typeface getTypeface() { return typeface; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public void setAxisMaxValue(float max) { axisMaxValue = max; }
    public float getAxisMaxValue() { return axisMaxValue; }
    public void setAxisMinValue(float min) { axisMinValue = min; }
    public float getAxisMinValue() { return axisMinValue; }
    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }
    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
