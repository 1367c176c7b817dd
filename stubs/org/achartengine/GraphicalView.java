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
	private final AbstractChart mChart;
	private boolean mTouched;
	private float mTouchX, mTouchY;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getWidth(), getHeight(), density());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			mTouched = true;
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		// let the view handle clicks as usual
		return super.onTouchEvent(event);
	}

	/** The data point nearest the last touch, or null if none is close enough. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return mTouched ? mChart.getSeriesAndPointAt(mTouchX, mTouchY, density()) : null;
	}

	private float density() {
		return getResources().getDisplayMetrics().density;
	}
}
