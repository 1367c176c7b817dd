// Stand-in for the AChartEngine class LineChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** Each series as a polyline with optional round points; visible points can be selected. */
public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float density) {
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			int count = mRenderer.getSeriesRendererCount();
			// Fewer renderers than series are reused in turn here, whereas AChartEngine expects
			// one renderer per series.
			SimpleSeriesRenderer r = count == 0 ? null : mRenderer.getSeriesRendererAt(s % count);
			XYSeriesRenderer xy = r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : null;
			paint.setColor(colorFor(mRenderer, s));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((xy == null ? 1 : xy.getLineWidth()) * density);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				if (i == 0) {
					path.moveTo(toX(series.getX(i)), toY(series.getY(i)));
				} else {
					path.lineTo(toX(series.getX(i)), toY(series.getY(i)));
				}
			}
			canvas.drawPath(path, paint);

			boolean circles = xy != null && xy.getPointStyle() == PointStyle.CIRCLE;
			paint.setStyle(xy != null && xy.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float radius = mRenderer.getPointSize() * density;
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i)), py = toY(series.getY(i));
				if (px < mLeft || px > mRight) {
					continue;
				}
				if (circles) {
					canvas.drawCircle(px, py, radius, paint);
				}
				// Records only the y value, while AChartEngine's selection also holds the series
				// and point indexes.
				addClickPoint(px, py, series.getY(i));
			}
		}
	}
}
