// Small stand-in for AChartEngine, which cannot be had here: only the members this app calls.
package org.achartengine.chart;

/** Point shape of a series; the stand-in draws every point as a circle. */
public enum PointStyle { CIRCLE }
