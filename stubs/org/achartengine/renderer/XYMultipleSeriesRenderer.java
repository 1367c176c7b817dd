// Stand-in for the AChartEngine class XYMultipleSeriesRenderer, written for this app.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/** Settings for the bar and line charts. An axis bound left as NaN is taken from the data. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
	private int mMarginsColor = Color.TRANSPARENT;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private boolean mShowGrid;
	private boolean mPanX = true, mPanY = true, mZoomX = true, mZoomY = true;
	private double[] mPanLimits;
	private int mXLabels = 5, mYLabels = 5;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER, mYLabelsAlign = Paint.Align.CENTER;
	private double mBarSpacing;
	private float mPointSize = 3;
	private float mLabelsTextSize = 10;
	private final Map<Double, String> mXTextLabels = new TreeMap<>();
	private boolean mClickEnabled;
	private int mSelectableBuffer = 15;

	public void setXAxisMin(double min) { mXMin = min; }
	public void setXAxisMax(double max) { mXMax = max; }
	public void setYAxisMin(double min) { mYMin = min; }
	public void setYAxisMax(double max) { mYMax = max; }
	public double getXAxisMin() { return mXMin; }
	public double getXAxisMax() { return mXMax; }
	public double getYAxisMin() { return mYMin; }
	public double getYAxisMax() { return mYMax; }

	public void setMarginsColor(int color) { mMarginsColor = color; }
	public int getMarginsColor() { return mMarginsColor; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public int getAxesColor() { return mAxesColor; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	public int getXLabelsColor() { return mXLabelsColor; }
	/**
	 * Grid settings are only stored and no chart here draws a grid, unlike AChartEngine.
	 */
	public void setGridColor(int color) { mGridColor = color; }
	public void setShowGrid(boolean show) { mShowGrid = show; }

	/**
	 * Per-axis pan and zoom flags and pan limits are stored but never applied, unlike
	 * AChartEngine, which pans and zooms the chart.
	 */
	public void setPanEnabled(boolean x, boolean y) { mPanX = x; mPanY = y; }
	public void setZoomEnabled(boolean x, boolean y) { mZoomX = x; mZoomY = y; }
	public void setPanLimits(double[] limits) { mPanLimits = limits; }

	public void setXLabels(int count) { mXLabels = count; }
	public void setYLabels(int count) { mYLabels = count; }
	public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }

	/** Gap between bars relative to bar width; negative values make bars wider. */
	public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
	public double getBarSpacing() { return mBarSpacing; }
	/** Point radius in dp. */
	public void setPointSize(float size) { mPointSize = size; }
	public float getPointSize() { return mPointSize; }
	/** Label text size in dp. */
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }

	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return mXTextLabels; }

	/**
	 * Only stored and never read here, whereas AChartEngine uses it to decide whether the view
	 * reports point clicks.
	 */
	public void setClickEnabled(boolean enabled) { mClickEnabled = enabled; }
	/** Distance in dp within which a touch selects a point. */
	public void setSelectableBuffer(int buffer) { mSelectableBuffer = buffer; }
	public int getSelectableBuffer() { return mSelectableBuffer; }
}
