// Stand-in for the AChartEngine class CategorySeries, written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final List<Double> mValues = new ArrayList<>();

	public CategorySeries(String title) {
	}

	public void add(double value) {
		mValues.add(value);
	}

	/** The values in order, at x = 1, 2, 3 ... */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < mValues.size(); i++) {
			series.add(i + 1, mValues.get(i));
		}
		return series;
	}
}
