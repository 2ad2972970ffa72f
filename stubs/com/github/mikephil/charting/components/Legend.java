// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.components;

/** Legend settings; the stand-in chart draws no legend and only stores them. */
public class Legend {
    public enum LegendForm { LINE }

    private boolean enabled = true;
    private LegendForm form = LegendForm.LINE;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setForm(LegendForm form) { this.form = form; }
}
