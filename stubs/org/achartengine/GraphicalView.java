// Small stand-in for AChartEngine, which cannot be had here: only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws each series as a line with a point per value, inside the renderer's margins (top, left,
 * bottom, right), scaled to the renderer's axis ranges or, where not set, the data's range.
 */
public class GraphicalView extends View {
    /**
     * Draws only lines, circle points, two axes and the top and bottom Y values, and ignores grid,
     * legend, titles, zoom, pan, background and the axis and label colours, all of which
     * AChartEngine's chart drawing honours.
     */
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (!Double.isNaN(renderer.getXAxisMin())) minX = renderer.getXAxisMin();
        if (!Double.isNaN(renderer.getXAxisMax())) maxX = renderer.getXAxisMax();
        if (!Double.isNaN(renderer.getYAxisMin())) minY = renderer.getYAxisMin();
        if (!Double.isNaN(renderer.getYAxisMax())) maxY = renderer.getYAxisMax();
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        double xScale = (right - left) / (maxX > minX ? maxX - minX : 1);
        double yScale = (bottom - top) / (maxY > minY ? maxY - minY : 1);

        paint.setColor(Color.DKGRAY);
        if (renderer.isShowAxes()) {
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (renderer.isShowLabels()) {
            paint.setTextSize(renderer.getLabelsTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(maxY), left - 4, top + renderer.getLabelsTextSize(), paint);
            canvas.drawText(String.valueOf(minY), left - 4, bottom, paint);
        }
        paint.setStrokeWidth(2);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (s < renderer.getSeriesRenderers().size()) paint.setColor(renderer.getSeriesRenderers().get(s).getColor());
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) * xScale);
                float y = (float) (bottom - (series.getY(i) - minY) * yScale);
                if (i > 0) canvas.drawLine(prevX, prevY, x, y, paint);
                // Every point is drawn as a circle of the renderer's point size, and the series'
                // point style and fill setting are ignored, unlike AChartEngine.
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                prevX = x;
                prevY = y;
            }
        }
    }
}
