// Stand-in for the AChartEngine class MultipleCategorySeries, written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A list of categories, each a set of values (one ring of a doughnut); titles are not kept. */
public class MultipleCategorySeries {
	private final List<double[]> mValues = new ArrayList<>();

	public MultipleCategorySeries(String title) {
	}

	public void add(String[] titles, double[] values) {
		mValues.add(values);
	}

	public void clear() {
		mValues.clear();
	}

	public int getCategoriesCount() {
		return mValues.size();
	}

	public double[] getValues(int category) {
		return mValues.get(category);
	}
}
