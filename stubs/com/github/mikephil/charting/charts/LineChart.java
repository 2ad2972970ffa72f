// Small stand-in for MPAndroidChart 2.x, which cannot be had here: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the data set as a line with a point per entry, x by index over all x labels and y scaled
 * to the left axis min and max (the data's range where they are not set). X labels come through
 * the axis value formatter. Touch, scale, animation and marker settings are only stored.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView markerView;
    /**
     * The description is kept but never drawn, whereas MPAndroidChart draws it as text on the
     * chart.
     */
    private String description;
    private boolean drawGridBackground, touchEnabled, dragEnabled, scaleXEnabled, scaleYEnabled;
    private int animateXMillis;
    private Easing.EasingOption easingOption;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) { this.data = data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setMarkerView(MarkerView markerView) { this.markerView = markerView; }
    public void setDescription(String description) { this.description = description; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    /**
     * Nothing is animated and the line appears in full at once, unlike MPAndroidChart, where
     * animateX reveals the line along x over the given duration.
     */
    public void animateX(int durationMillis, Easing.EasingOption option) {
        animateXMillis = durationMillis;
        easingOption = option;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no entries the view stays blank, while MPAndroidChart shows its no-data
        // text instead.
        if (data == null || data.getDataSet().getEntryCount() == 0) return;
        LineDataSet set = data.getDataSet();
        float density = getResources().getDisplayMetrics().density;
        float left = 40 * density, top = 10 * density;
        float right = getWidth() - 10 * density, bottom = getHeight() - 24 * density;
        float min = Float.isNaN(axisLeft.getAxisMinValue()) ? set.getYMin() : axisLeft.getAxisMinValue();
        float max = Float.isNaN(axisLeft.getAxisMaxValue()) ? set.getYMax() : axisLeft.getAxisMaxValue();
        float yScale = (bottom - top) / (max > min ? max - min : 1);
        float xStep = (right - left) / Math.max(1, data.getXValCount() - 1);

        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTypeface(axisLeft.getTypeface());
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(max), left - 4 * density, top + paint.getTextSize(), paint);
        canvas.drawText(String.valueOf(min), left - 4 * density, bottom, paint);
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = data.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            String label = xAxis.getValueFormatter() == null ? xVals.get(i)
                    : xAxis.getValueFormatter().getXValue(xVals.get(i), i, viewPortHandler);
            if (!label.isEmpty()) canvas.drawText(label, left + i * xStep, bottom + 16 * density, paint);
        }

        paint.setColor(set.getColor());
        paint.setStrokeWidth(2 * density);
        float prevX = 0, prevY = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float x = left + e.getXIndex() * xStep, y = bottom - (e.getVal() - min) * yScale;
            if (i > 0) canvas.drawLine(prevX, prevY, x, y, paint);
            canvas.drawCircle(x, y, 3 * density, paint);
            prevX = x;
            prevY = y;
        }
    }
}
