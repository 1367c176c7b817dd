// Stand-in for the AChartEngine class DoughnutChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * One ring, the first category, around an empty centre; arcs are proportional to the values
 * and start at the renderer's start angle.
 */
public class DoughnutChart extends AbstractChart {
	/** Outer radius as a fraction of the smaller side, before the renderer's scale. */
	private static final float RADIUS = 0.35f;
	/** Radius of the hole as a fraction of the outer radius. */
	private static final float HOLE = 0.5f;

	private final MultipleCategorySeries mDataset;
	private final DefaultRenderer mRenderer;

	public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int width, int height, float density) {
		int[] m = mRenderer.getMargins();
		float l = m[1] * density, t = m[0] * density;
		float r = width - m[3] * density, b = height - m[2] * density;
		float size = Math.min(r - l, b - t);
		float radius = Math.min(size * RADIUS * mRenderer.getScale(), size / 2);
		if (radius <= 0 || mDataset.getCategoriesCount() == 0) {
			return;
		}
		double[] values = mDataset.getValues(0);
		double total = 0;
		for (double v : values) {
			total += Math.max(v, 0);
		}
		if (total <= 0) {
			return;
		}
		float cx = (l + r) / 2, cy = (t + b) / 2;
		float band = radius * (1 - HOLE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(band);
		float ringRadius = radius - band / 2;
		RectF oval = new RectF(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
		float angle = mRenderer.getStartAngle();
		for (int i = 0; i < values.length; i++) {
			float sweep = (float) (Math.max(values[i], 0) / total * 360);
			if (sweep > 0) {
				paint.setColor(colorFor(mRenderer, i));
				canvas.drawArc(oval, angle, sweep, false, paint);
				angle += sweep;
			}
		}
	}
}
