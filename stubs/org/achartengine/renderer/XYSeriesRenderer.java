// Small stand-in for AChartEngine, which cannot be had here: only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Colour and point settings of one series; GraphicalView uses the colour. */
public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private PointStyle pointStyle = PointStyle.CIRCLE;
    private boolean fillPoints;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setPointStyle(PointStyle style) { pointStyle = style; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }
}
