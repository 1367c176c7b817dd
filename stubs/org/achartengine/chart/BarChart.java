// Stand-in for the AChartEngine class BarChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Stacked bars: at each x the series' values are piled up from zero (negatives downward). */
public class BarChart extends XYChart {
	/** Bar width in x units at zero spacing. */
	private static final double BAR_WIDTH = 0.5;

	public enum Type {
		STACKED
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float density) {
		double width = BAR_WIDTH / Math.max(1 + renderer.getBarSpacing(), 0.1);
		float half = (float) (width * (right - left) / (xMax - xMin) / 2);
		Map<Double, double[]> stacks = new HashMap<>(); // x -> {positive top, negative bottom}
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(colorFor(renderer, s));
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i), value = series.getY(i);
				if (value == 0) {
					continue;
				}
				double[] stack = stacks.get(x);
				if (stack == null) {
					stack = new double[2];
					stacks.put(x, stack);
				}
				int side = value > 0 ? 0 : 1;
				double from = stack[side], to = from + value;
				stack[side] = to;
				float cx = toX(x);
				RectF rect = new RectF(cx - half, toY(Math.max(from, to)), cx + half, toY(Math.min(from, to)));
				canvas.drawRect(rect, paint);
				addClickArea(rect, s, i, x, value);
			}
		}
	}
}
