// Stand-in for the AChartEngine enum PointStyle, written for this app.
package org.achartengine.chart;

/** Marker drawn at each line chart point; the app only uses round points. */
public enum PointStyle {
	CIRCLE
}
