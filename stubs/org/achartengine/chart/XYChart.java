// Stand-in for the AChartEngine class XYChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Common part of the bar and line charts: background, plot area inside the margins, value to
 * pixel scaling, axes, x text labels, and the points a touch can select.
 */
public abstract class XYChart extends AbstractChart {
	/** Extra touch distance in dp on top of the renderer's selectable buffer. */
	private static final float TOUCH_TOLERANCE_DP = 8;

	protected final XYMultipleSeriesDataset mDataset;
	protected final XYMultipleSeriesRenderer mRenderer;
	protected float mLeft, mTop, mRight, mBottom;
	protected double mXMin, mXMax, mYMin, mYMax;
	private final List<ClickPoint> mClickPoints = new ArrayList<>();

	private static class ClickPoint {
		float mX, mY;
		SeriesSelection mSelection;
	}

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	/** Draws the series inside the plot area; the canvas is already clipped to it. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float density);

	@Override
	public void draw(Canvas canvas, int width, int height, float density) {
		mClickPoints.clear();
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getMarginsColor());
		}
		int[] m = mRenderer.getMargins();
		mLeft = m[1] * density;
		mTop = m[0] * density;
		mRight = width - m[3] * density;
		mBottom = height - m[2] * density;
		computeRange();
		if (mRight <= mLeft || mBottom <= mTop || !(mXMax > mXMin) || !(mYMax > mYMin)) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.save();
		canvas.clipRect(mLeft, mTop, mRight, mBottom);
		drawSeries(canvas, paint, density);
		canvas.restore();

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(density);
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, paint);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, paint);

		paint.setColor(mRenderer.getXLabelsColor());
		paint.setTextSize(mRenderer.getLabelsTextSize() * density);
		paint.setTextAlign(mRenderer.getXLabelsAlign());
		float labelY = mBottom + paint.getTextSize() * 1.2f;
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			double x = label.getKey();
			if (x >= mXMin && x <= mXMax) {
				canvas.drawText(label.getValue(), toX(x), labelY, paint);
			}
		}
	}

	/** Uses the renderer's axis bounds, or the data's extent where a bound is not set. */
	private void computeRange() {
		double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				b[0] = Math.min(b[0], series.getX(i));
				b[1] = Math.max(b[1], series.getX(i));
				b[2] = Math.min(b[2], series.getY(i));
				b[3] = Math.max(b[3], series.getY(i));
			}
		}
		mXMin = Double.isNaN(mRenderer.getXAxisMin()) ? b[0] : mRenderer.getXAxisMin();
		mXMax = Double.isNaN(mRenderer.getXAxisMax()) ? b[1] : mRenderer.getXAxisMax();
		mYMin = Double.isNaN(mRenderer.getYAxisMin()) ? b[2] : mRenderer.getYAxisMin();
		mYMax = Double.isNaN(mRenderer.getYAxisMax()) ? b[3] : mRenderer.getYAxisMax();
	}

	protected float toX(double x) {
		return (float) (mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft));
	}

	protected float toY(double y) {
		return (float) (mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop));
	}

	/** Records a drawn point that a touch can select. */
	protected void addClickPoint(float x, float y, double value) {
		ClickPoint point = new ClickPoint();
		point.mX = x;
		point.mY = y;
		point.mSelection = new SeriesSelection(value);
		mClickPoints.add(point);
	}

	/** The nearest recorded point within the selectable buffer plus a small tolerance. */
	@Override
	public SeriesSelection getSeriesAndPointAt(float x, float y, float density) {
		float limit = (mRenderer.getSelectableBuffer() + TOUCH_TOLERANCE_DP) * density;
		SeriesSelection best = null;
		for (ClickPoint point : mClickPoints) {
			float distance = (float) Math.hypot(x - point.mX, y - point.mY);
			if (distance <= limit) {
				best = point.mSelection;
				limit = distance;
			}
		}
		return best;
	}
}
