// Stand-in for the AChartEngine class DefaultRenderer, written for this app.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by all charts. Legends, zoom and pan are not drawn by these stand-ins, so
 * their setters only store the value.
 */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private int[] margins = {20, 30, 10, 20}; // top, left, bottom, right in dp
	private int legendHeight;
	private float zoomRate = 1.5f;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private boolean showLabels = true;
	private boolean applyBackgroundColor;
	private float scale = 1;
	private float startAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

	/** Margins as {top, left, bottom, right}, in dp. */
	public void setMargins(int[] margins) { this.margins = margins; }
	public int[] getMargins() { return margins; }
	public void setLegendHeight(int height) { legendHeight = height; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
	public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }
	public void setShowLabels(boolean show) { showLabels = show; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setScale(float scale) { this.scale = scale; }
	public float getScale() { return scale; }

	/** Start angle in degrees, clockwise from 3 o'clock. */
	public void setStartAngle(float angle) { startAngle = angle; }
	public float getStartAngle() { return startAngle; }
}
