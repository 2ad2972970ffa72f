/*
 * Inflates the given layout, which must hold a TextView with id txtMarker, gives that view the
 * app's default typeface, and rewrites its text each time the chart highlights an entry.
 */
package com.cg.android.pregnancytracker.utils.mpchartutils;

import android.content.Context;
import android.widget.TextView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Chart marker that shows the selected entry's value, one decimal at most, centred above the
 * point.
 */
public class ChartMarker extends MarkerView {

    private TextView txtMarker;
    /**
     * The pattern drops trailing zeros and keeps one decimal, so 12.46 shows as 12.5 and 4.0 as 4.
     */
    private DecimalFormat oneDForm = new DecimalFormat("#.#");

    public ChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        txtMarker = (TextView) findViewById(R.id.txtMarker);
        txtMarker.setTypeface(CgUtils.getDefaultTypeface(context));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        txtMarker.setText(oneDForm.format(e.getVal()));
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // A negative offset moves the marker up by its full height, so its bottom edge sits on the
        // point.
        return -getHeight();
    }
}
