// Stand-in for the AChartEngine class XYSeriesRenderer, written for this app.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle;
	private boolean mFillPoints;
	private float mLineWidth = 1;

	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public PointStyle getPointStyle() { return mPointStyle; }
	public void setFillPoints(boolean fill) { mFillPoints = fill; }
	public boolean isFillPoints() { return mFillPoints; }

	/** Line width in dp. */
	public void setLineWidth(float width) { mLineWidth = width; }
	public float getLineWidth() { return mLineWidth; }
}
