// Stand-in for the AChartEngine class XYMultipleSeriesRenderer, written for this app.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/** Settings for the bar and line charts. An axis bound left as NaN is taken from the data. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int marginsColor = Color.TRANSPARENT;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private boolean showGrid;
	private boolean panX = true, panY = true, zoomX = true, zoomY = true;
	private double[] panLimits;
	private int xLabels = 5, yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private double barSpacing;
	private float pointSize = 3;
	private float labelsTextSize = 10;
	private final Map<Double, String> xTextLabels = new TreeMap<>();
	private boolean clickEnabled;
	private int selectableBuffer = 15;

	public void setXAxisMin(double min) { xMin = min; }
	public void setXAxisMax(double max) { xMax = max; }
	public void setYAxisMin(double min) { yMin = min; }
	public void setYAxisMax(double max) { yMax = max; }
	public double getXAxisMin() { return xMin; }
	public double getXAxisMax() { return xMax; }
	public double getYAxisMin() { return yMin; }
	public double getYAxisMax() { return yMax; }

	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	public void setGridColor(int color) { gridColor = color; }
	public int getGridColor() { return gridColor; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }

	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public void setPanLimits(double[] limits) { panLimits = limits; }

	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }

	/** Gap between bars relative to bar width; negative values make bars wider. */
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	/** Point radius in dp. */
	public void setPointSize(float size) { pointSize = size; }
	public float getPointSize() { return pointSize; }
	/** Label text size in dp. */
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }

	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }

	public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
	public boolean isClickEnabled() { return clickEnabled; }
	/** Distance in dp within which a touch selects a point. */
	public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
	public int getSelectableBuffer() { return selectableBuffer; }
}
