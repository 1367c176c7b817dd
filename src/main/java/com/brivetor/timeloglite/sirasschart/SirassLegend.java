package com.brivetor.timeloglite.sirasschart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a legend for a chart: one row per entry, a colour square and its title. The chart type
 * is kept as given; SetData takes parallel arrays of equal length.
 */
public class SirassLegend extends View {
	private int mChartType;
	private double[] mValues = {};
	private String[] mTitles = {};
	private int[] mColors = {};

	private Paint mPaint = new Paint();

	public SirassLegend(Context context) {
		super(context);
	}

	public void SetChartType(int chartType) {
		mChartType = chartType;
	}

	public void SetData(double[] values, String[] titles, int[] colors) {
		mValues = values;
		mTitles = titles;
		mColors = colors;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float rowHeight = 20 * getResources().getDisplayMetrics().density;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(rowHeight * 0.6f);
		for (int i = 0; i < mTitles.length; i++) {
			float top = i * rowHeight;
			mPaint.setColor(mColors[i]);
			canvas.drawRect(0, top + rowHeight * 0.2f, rowHeight * 0.6f, top + rowHeight * 0.8f, mPaint);
			mPaint.setColor(Color.parseColor("#969696"));
			canvas.drawText(mTitles[i], rowHeight, top + rowHeight * 0.75f, mPaint);
		}
	}
}
