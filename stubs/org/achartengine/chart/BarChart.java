// Stand-in for the AChartEngine class BarChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Stacked bars: at each x the series' positive values are piled up from zero. */
public class BarChart extends XYChart {
	/** Bar width in x units at zero spacing. */
	private static final double BAR_WIDTH = 0.5;

	public enum Type {
		STACKED
	}

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float density) {
		double width = BAR_WIDTH / Math.max(1 + mRenderer.getBarSpacing(), 0.1);
		float half = (float) (width * (mRight - mLeft) / (mXMax - mXMin) / 2);
		Map<Double, Double> stacks = new HashMap<>(); // x -> top of the pile so far
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			paint.setColor(colorFor(mRenderer, s));
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i), value = series.getY(i);
				if (value <= 0) {
					continue;
				}
				Double stack = stacks.get(x);
				double from = stack == null ? 0 : stack, to = from + value;
				stacks.put(x, to);
				float cx = toX(x);
				canvas.drawRect(cx - half, toY(to), cx + half, toY(from), paint);
			}
		}
	}
}
