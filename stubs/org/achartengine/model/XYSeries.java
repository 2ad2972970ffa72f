// Small stand-in for AChartEngine, which cannot be had here: only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled series of (x, y) points in the order added. */
public class XYSeries {
    private final String title;
    private final List<Double> xs = new ArrayList<>();
    private final List<Double> ys = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        xs.add(x);
        ys.add(y);
    }

    public int getItemCount() { return xs.size(); }
    public double getX(int index) { return xs.get(index); }
    public double getY(int index) { return ys.get(index); }
}
