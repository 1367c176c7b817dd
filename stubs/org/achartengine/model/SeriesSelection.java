// Stand-in for the AChartEngine class SeriesSelection, written for this app.
package org.achartengine.model;

/** A data point picked on a chart. */
public class SeriesSelection {
	private final double mValue;

	public SeriesSelection(double value) {
		mValue = value;
	}

	public double getValue() {
		return mValue;
	}
}
