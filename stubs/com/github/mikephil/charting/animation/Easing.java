// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.animation;

/** Holds the easing option passed to LineChart.animateX. */
public class Easing {
    public enum EasingOption { EaseInCubic }
}
