// Stand-in for the AChartEngine class XYMultipleSeriesDataset, written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> mSeries = new ArrayList<>();

	public void addSeries(XYSeries s) {
		mSeries.add(s);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
