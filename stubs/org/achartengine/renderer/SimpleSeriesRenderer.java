// Stand-in for the AChartEngine class SimpleSeriesRenderer, written for this app.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;

	public void setColor(int color) { mColor = color; }
	public int getColor() { return mColor; }
}
