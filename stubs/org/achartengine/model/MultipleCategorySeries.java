// Stand-in for the AChartEngine class MultipleCategorySeries, written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A list of categories, each a set of titled values (one ring of a doughnut). */
public class MultipleCategorySeries {
	private final String title;
	private final List<String[]> titles = new ArrayList<>();
	private final List<double[]> values = new ArrayList<>();

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	public void add(String[] titles, double[] values) {
		this.titles.add(titles);
		this.values.add(values);
	}

	public void clear() {
		titles.clear();
		values.clear();
	}

	public String getTitle() {
		return title;
	}

	public int getCategoriesCount() {
		return values.size();
	}

	public String[] getTitles(int category) {
		return titles.get(category);
	}

	public double[] getValues(int category) {
		return values.get(category);
	}
}
