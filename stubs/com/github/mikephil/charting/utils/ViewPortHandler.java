// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.utils;

/** Handed to XAxisValueFormatter; the stand-in chart keeps no view port state in it. */
public class ViewPortHandler {
}
