package com.brivetor.timeloglite.sirasschart;

import android.content.Context;
import android.view.View;

/**
 * A chart's legend: it holds the chart type and the rows (values, titles, colours) that it is
 * given. SetData takes parallel arrays of equal length.
 */
public class SirassLegend extends View {
	private int mChartType;
	private double[] mValues = {};
	private String[] mTitles = {};
	private int[] mColors = {};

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
	}
}
