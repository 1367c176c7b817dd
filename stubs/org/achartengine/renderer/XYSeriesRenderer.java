// Stand-in for the AChartEngine class XYSeriesRenderer, written for this app.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth = 1;

	public void setPointStyle(PointStyle style) { pointStyle = style; }
	public PointStyle getPointStyle() { return pointStyle; }
	public void setFillPoints(boolean fill) { fillPoints = fill; }
	public boolean isFillPoints() { return fillPoints; }

	/** Line width in dp. */
	public void setLineWidth(float width) { lineWidth = width; }
	public float getLineWidth() { return lineWidth; }
}
