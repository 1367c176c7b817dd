// Stand-in for the AChartEngine class GraphicalView, written for this app.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.SeriesSelection;

/** A view that draws a chart and remembers where it was last touched. */
public class GraphicalView extends View {
	private final AbstractChart chart;
	private boolean touched;
	private float touchX, touchY;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), density());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			touched = true;
			touchX = event.getX();
			touchY = event.getY();
		}
		// let the view handle clicks as usual
		return super.onTouchEvent(event);
	}

	/** The data point nearest the last touch, or null if none is close enough. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return touched ? chart.getSeriesAndPointAt(touchX, touchY, density()) : null;
	}

	private float density() {
		return getResources().getDisplayMetrics().density;
	}
}
