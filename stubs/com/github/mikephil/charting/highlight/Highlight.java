// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.highlight;

/** Handed to MarkerView.refreshContent; the stand-in chart keeps no highlight state in it. */
public class Highlight {
}
