// Small stand-in for AChartEngine, which cannot be had here: only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one chart. GraphicalView uses the series renderers, margins, point size, axis
 * ranges (NaN until set, then the data's range is used), label size and the axes and labels
 * switches; the rest is only stored.
 */
public class XYMultipleSeriesRenderer {
    /**
     * Zoom, pan, pan limits, legend, grid, axis titles, colours, label alignment and background
     * settings are only stored here and have no getters, whereas AChartEngine's renderer exposes
     * them and its charts apply them.
     */
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private int[] margins = {20, 30, 10, 20};
    private float axisTitleTextSize = 12, labelsTextSize = 10, legendTextSize = 12, pointSize = 3;
    private double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private String xTitle = "", yTitle = "";
    private int gridColor, axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, backgroundColor, marginsColor;
    private boolean zoomXEnabled = true, zoomYEnabled = true, panXEnabled = true, panYEnabled = true;
    private double[] panLimits;
    private boolean showLegend = true, showGridX, showLabels = true, showGrid, showAxes = true, applyBackgroundColor;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public List<XYSeriesRenderer> getSeriesRenderers() { return seriesRenderers; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    public void setShowLabels(boolean show) { showLabels = show; }
    public boolean isShowLabels() { return showLabels; }
    public void setShowAxes(boolean show) { showAxes = show; }
    public boolean isShowAxes() { return showAxes; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setGridColor(int color) { gridColor = color; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setPanLimits(double[] limits) { panLimits = limits; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setShowGridX(boolean show) { showGridX = show; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
}
