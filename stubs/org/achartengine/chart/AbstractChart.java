// Stand-in for the AChartEngine class AbstractChart, written for this app.
package org.achartengine.chart;

import android.graphics.Canvas;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/** A chart that draws itself from its data onto a canvas of the given size. */
public abstract class AbstractChart {

	/** Draws the chart; density converts the renderer's dp values to pixels. */
	public abstract void draw(Canvas canvas, int width, int height, float density);

	/** The data point at the given pixel position of the last drawing, or null. */
	public SeriesSelection getSeriesAndPointAt(float x, float y, float density) {
		return null;
	}

	/** Renderer i colours series i; the renderers repeat if there are fewer of them. */
	protected static int colorFor(DefaultRenderer renderer, int index) {
		int count = renderer.getSeriesRendererCount();
		return count == 0 ? 0xff3366cc : renderer.getSeriesRendererAt(index % count).getColor();
	}
}
