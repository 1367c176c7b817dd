// Stand-in for the AChartEngine class XYChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Common part of the bar and line charts: background, plot area inside the margins, value to
 * pixel scaling, grid, axes, x text labels, and the areas a touch can select.
 */
public abstract class XYChart extends AbstractChart {
	/** Extra touch distance in dp on top of the renderer's selectable buffer. */
	private static final float TOUCH_TOLERANCE_DP = 8;

	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	protected float left, top, right, bottom;
	protected double xMin, xMax, yMin, yMax;
	private final List<ClickArea> clickAreas = new ArrayList<>();

	private static class ClickArea {
		RectF rect;
		SeriesSelection selection;
	}

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the series inside the plot area; the canvas is already clipped to it. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float density);

	@Override
	public void draw(Canvas canvas, int width, int height, float density) {
		clickAreas.clear();
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
		}
		int[] m = renderer.getMargins();
		left = m[1] * density;
		top = m[0] * density;
		right = width - m[3] * density;
		bottom = height - m[2] * density;
		computeRange();
		if (right <= left || bottom <= top || !(xMax > xMin) || !(yMax > yMin)) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(density);
		if (renderer.isShowGrid()) {
			paint.setColor(renderer.getGridColor());
			int lines = renderer.getYLabels() > 0 ? renderer.getYLabels() : 4;
			for (int i = 0; i <= lines; i++) {
				float y = top + (bottom - top) * i / lines;
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		drawSeries(canvas, paint, density);
		canvas.restore();

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(density);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getXLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize() * density);
		paint.setTextAlign(renderer.getXLabelsAlign());
		float labelY = bottom + paint.getTextSize() * 1.2f;
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			double x = label.getKey();
			if (x >= xMin && x <= xMax) {
				canvas.drawText(label.getValue(), toX(x), labelY, paint);
			}
		}
	}

	/** Uses the renderer's axis bounds, or the data's extent where a bound is not set. */
	private void computeRange() {
		double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				b[0] = Math.min(b[0], series.getX(i));
				b[1] = Math.max(b[1], series.getX(i));
				b[2] = Math.min(b[2], series.getY(i));
				b[3] = Math.max(b[3], series.getY(i));
			}
		}
		xMin = Double.isNaN(renderer.getXAxisMin()) ? b[0] : renderer.getXAxisMin();
		xMax = Double.isNaN(renderer.getXAxisMax()) ? b[1] : renderer.getXAxisMax();
		yMin = Double.isNaN(renderer.getYAxisMin()) ? b[2] : renderer.getYAxisMin();
		yMax = Double.isNaN(renderer.getYAxisMax()) ? b[3] : renderer.getYAxisMax();
	}

	protected float toX(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	protected float toY(double y) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}

	/** Records a drawn area (a point is an empty rectangle) that a touch can select. */
	protected void addClickArea(RectF rect, int series, int point, double x, double value) {
		ClickArea area = new ClickArea();
		area.rect = rect;
		area.selection = new SeriesSelection(series, point, x, value);
		clickAreas.add(area);
	}

	/** The nearest recorded area within the selectable buffer plus a small tolerance. */
	@Override
	public SeriesSelection getSeriesAndPointAt(float x, float y, float density) {
		float limit = (renderer.getSelectableBuffer() + TOUCH_TOLERANCE_DP) * density;
		SeriesSelection best = null;
		for (ClickArea area : clickAreas) {
			float dx = Math.max(0, Math.max(area.rect.left - x, x - area.rect.right));
			float dy = Math.max(0, Math.max(area.rect.top - y, y - area.rect.bottom));
			float distance = (float) Math.hypot(dx, dy);
			if (distance <= limit) {
				best = area.selection;
				limit = distance;
			}
		}
		return best;
	}
}
