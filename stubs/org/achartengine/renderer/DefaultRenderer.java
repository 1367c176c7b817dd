// Stand-in for the AChartEngine class DefaultRenderer, written for this app.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by all charts. Legends, zoom and pan are not drawn by these stand-ins, so
 * their setters only store the value.
 */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
	private int[] mMargins = {20, 30, 10, 20}; // top, left, bottom, right in dp
	private int mLegendHeight;
	private float mZoomRate = 1.5f;
	private boolean mPanEnabled = true;
	private boolean mZoomEnabled = true;
	private boolean mShowLabels = true;
	private boolean mApplyBackgroundColor;
	private float mScale = 1;
	private float mStartAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
	public int getSeriesRendererCount() { return mRenderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }

	/** Margins as {top, left, bottom, right}, in dp. */
	public void setMargins(int[] margins) { mMargins = margins; }
	public int[] getMargins() { return mMargins; }
	public void setLegendHeight(int height) { mLegendHeight = height; }
	public void setZoomRate(float rate) { mZoomRate = rate; }
	public void setPanEnabled(boolean enabled) { mPanEnabled = enabled; }
	public void setZoomEnabled(boolean enabled) { mZoomEnabled = enabled; }
	public void setShowLabels(boolean show) { mShowLabels = show; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
	public void setScale(float scale) { mScale = scale; }
	public float getScale() { return mScale; }

	/** Start angle in degrees, clockwise from 3 o'clock. */
	public void setStartAngle(float angle) { mStartAngle = angle; }
	public float getStartAngle() { return mStartAngle; }
}
