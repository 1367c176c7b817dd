/*
 * Builds an AChartEngine chart view for one chart type, which is fixed at construction. The
 * constructor allocates either the XY dataset and renderer (bar and line types) or the category
 * series and doughnut renderer (CIRCLE), applies shared styling, then applies per-type overrides
 * in caseSettings. Callers then feed data through addDataForLineChart or
 * addDataForBarAndDoughnutChart, which fill the models and append one series renderer per color,
 * and last call Final for the view. DAILY, WEEKLY and unknown types leave every model null, and
 * Final returns null for them.
 */
package com.brivetor.timeloglite.sirasschart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SirassChart {
	
	// chart types
	public static final int BAR = 0;
	public static final int CIRCLE = 1;
	public static final int LINE = 2;
	public static final int BAR_ONE_CATEGORY = 3;
	public static final int BAR_WEEKLY = 4;
	public static final int BAR_WEEKLY_SIMPLE = 5;
	public static final int BAR_WEEKLY_COMPARE = 6;
	public static final int DAILY = 10;
	public static final int WEEKLY = 11;
	
	private int mType;
	
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mBarRenderer;
	private MultipleCategorySeries mMultipleCategorySeries;
	private DefaultRenderer mCircleRenderer;
	
	private Context mContext;
	
	// constructor
	public SirassChart(Context c, int chartType) {
		mContext = c;
		mType = chartType;
		// The first switch only allocates models so the second can configure them. LINE shares the
		// bar renderer and dataset with the bar types.
		switch (mType) {
		case BAR :
		case LINE :
		case BAR_ONE_CATEGORY :
		case BAR_WEEKLY :
		case BAR_WEEKLY_SIMPLE :
		case BAR_WEEKLY_COMPARE :
			mBarRenderer = new XYMultipleSeriesRenderer();
			mDataset = new XYMultipleSeriesDataset();
			break;
		case CIRCLE :
			mCircleRenderer = new DefaultRenderer();
			mMultipleCategorySeries = new MultipleCategorySeries(null);
			break;
		default :
			Log.e("SirassChart", "In constructor, mType value is not in the case");
			break;
		}
		switch (mType) {
		case BAR :
		case LINE :
		case BAR_ONE_CATEGORY :
		case BAR_WEEKLY :
		case BAR_WEEKLY_SIMPLE :
		case BAR_WEEKLY_COMPARE :
			mBarRenderer.setXAxisMin(0);
			mBarRenderer.setXAxisMax(8);
			mBarRenderer.setYAxisMax(60);
			mBarRenderer.setMarginsColor(Color.parseColor("#eaeaea"));
			mBarRenderer.setMargins(new int[] {0, 0, 0, 0});
			mBarRenderer.setLegendHeight(2);
			mBarRenderer.setApplyBackgroundColor(true);
			mBarRenderer.setZoomRate(1.0f);
			mBarRenderer.setPanEnabled(false, false);
			mBarRenderer.setZoomEnabled(false, false);
			mBarRenderer.setYAxisMin(0);
			mBarRenderer.setAxesColor(Color.WHITE);
			mBarRenderer.setXLabels(0);
			mBarRenderer.setYLabels(0);
			mBarRenderer.setXLabelsAlign(Paint.Align.RIGHT);
			mBarRenderer.setYLabelsAlign(Paint.Align.RIGHT);
			mBarRenderer.setBarSpacing(0.03f);
			// caseSettings runs last so its per-type values replace the shared ones just set, such
			// as the Y maximum of 60.
			caseSettings();
			break;
		case CIRCLE :
			mCircleRenderer.setMargins(new int[] {0, 0, 0, 0});
			mCircleRenderer.setLegendHeight(2);
			mCircleRenderer.setZoomRate(1.0f);
			mCircleRenderer.setPanEnabled(false);
			mCircleRenderer.setZoomEnabled(false);
			mCircleRenderer.setShowLabels(false);
			mCircleRenderer.setApplyBackgroundColor(true);
			mCircleRenderer.setScale(1.35f);
			mCircleRenderer.setStartAngle(-45);
			break;
		default :
			break;
		}
	}
	
	private void caseSettings() {
		// Only BAR_WEEKLY_COMPARE uses yMax, which gives it a fixed Y maximum of 720.
		int yMax = 720;
		switch (mType) {
		// LINE replaces the shared look with a Y range of -20 to 120, black labels, larger points
		// and horizontal-only panning.
		case LINE :
			mBarRenderer.setMarginsColor(Color.parseColor("#f7f7f7"));
			mBarRenderer.setAxesColor(Color.parseColor("#f7f7f7"));
			mBarRenderer.setXLabelsColor(Color.BLACK);
			mBarRenderer.setYAxisMax(120);
			mBarRenderer.setYAxisMin(-20);
			mBarRenderer.setPointSize(5);
			mBarRenderer.setLabelsTextSize(10);
			mBarRenderer.setXLabels(0);
			mBarRenderer.setYLabels(0);
			mBarRenderer.setLegendHeight(-1);
			mBarRenderer.setMargins(new int[] {10, 0, 20, 0});
			mBarRenderer.setLabelsColor(Color.BLACK);
			mBarRenderer.setPanEnabled(true, false);
			mBarRenderer.setYLabelsAlign(Paint.Align.RIGHT);
			mBarRenderer.setZoomEnabled(false, false);
			break;
		case BAR_WEEKLY :
			mBarRenderer.setAxesColor(Color.rgb(247,247,247));
			break;
		case BAR_WEEKLY_SIMPLE :
			mBarRenderer.setLegendHeight(-1);
			break;
		case BAR_WEEKLY_COMPARE :
			mBarRenderer.setAxesColor(Color.rgb(247,247,247));
			mBarRenderer.setYAxisMax(yMax);
			break;
		default :
			break;
		}
	}
	
	/**
	 * Entry k of values, titles and dates is value values[k] for title titles[k] on day dates[k].
	 * currentDate gives the X label for each of the days positions. One series is built per title
	 * and one point-styled renderer per color.
	 */
	public void addDataForLineChart(double[] values, String[] titles,
			int[] colors, int[] dates, int[] currentDate, int days) {
		setYAxis(values);
		mDataset = new XYMultipleSeriesDataset();
		boolean[] checkDrawData = new boolean[dates.length];
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so this is August 2013 and maxDay is 31. It bounds the
		// day-number wrap below.
		calendar.set(2013, 7, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DATE);

		// The window shows the last seven positions. With days 30 the X range is 23.5 to 30.5, and
		// panning can reach back to 0.5.
		mBarRenderer.setXAxisMin(days - 6.5);
		mBarRenderer.setXAxisMax(days + .5);
		mBarRenderer.setPanLimits(new double[] {0.5, days + 0.5, 0.0, 0.0});
		
		for(int i = 1 ; i<= days ; i++){
			mBarRenderer.addXTextLabel(i, Integer.toString(currentDate[i-1]));
			
		}
		
		// one series per title; entries already drawn under an earlier title are skipped
		for(int i = 0 ; i< titles.length ; i++){
			int drawDate = 1;
			CategorySeries series = new CategorySeries(titles[i]);
			if (!checkDrawData[i]) {
				for (int j  = 0; j < days; j++) {

					// Day numbers past maxDay wrap to 1. At j 31, 1 + 31 = 32 exceeds 31, so
					// drawDate becomes -30 and the day compared is 1.
					if (drawDate + j > maxDay) {
						drawDate -= maxDay;
					}
					
					boolean checkExistData = false;
					
					// The search starts at i. Each match with the same title and day is added and
					// marked in checkDrawData. A later entry with that title is then not built
					// again, but it still adds an empty series, so the dataset keeps one series
					// per title.
					for (int k = i; k < values.length; k++) {
						if (titles[k].equals(titles[i]) && drawDate + j == dates[k] ) {
							series.add(values[k]);
							checkExistData = true;
							checkDrawData[k] = true;
						}
					}
					
					// A day with no matching entry gets a zero point, so no day is left without a
					// point.
					if(checkExistData == false){
						series.add(0);
					}
				}
			}
			mDataset.addSeries(series.toXYSeries());
		}

		for (int color : colors) {
			XYSeriesRenderer l = new XYSeriesRenderer();
			l.setColor(color);
			l.setPointStyle(PointStyle.CIRCLE);
			l.setFillPoints(true);
			l.setLineWidth(1);
			mBarRenderer.addSeriesRenderer(l);
		}
	}
	
	/**
	 * For LINE and BAR_WEEKLY_COMPARE neither switch adds data or renderers. For the other types,
	 * axes and series are set first, then one renderer per color is appended.
	 */
	public void addDataForBarAndDoughnutChart(double[] values, String[] titles, int[] colors) {
		switch (mType) {
		case BAR :
		case BAR_ONE_CATEGORY :
			setYAxis(values);
			setXAxis(values, BAR);
			setBarSeries(values);
			break;
		case CIRCLE :
			// The series is cleared first, so each call replaces the doughnut data. Titles and
			// values pair by index.
			mMultipleCategorySeries.clear();
			mMultipleCategorySeries.add(titles, values);
			break;
		case BAR_WEEKLY :
			setYAxis(values);
			setXAxis(values, BAR_WEEKLY);
			setBarSeries(values);
			break;
		case BAR_WEEKLY_SIMPLE :
			setYAxis(values);
			setXAxis(values, BAR_WEEKLY_SIMPLE);
			setBarSeries(values);
			break;
		default :
			break;
		}
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			switch (mType) {
			case BAR :
			case BAR_ONE_CATEGORY :
			case BAR_WEEKLY :
			case BAR_WEEKLY_SIMPLE :
				mBarRenderer.addSeriesRenderer(r);
				break;
			case CIRCLE :
				mCircleRenderer.addSeriesRenderer(r);
				break;
			default :
				break;
			}
		}
		// This runs last, so placeholder data goes through this same method. On the nested call
		// values is non-empty, which stops the recursion.
		emptyDataSet(titles, values, colors);
	}
	
	/**
	 * The Y maximum is the largest value but never below 60. {20, 45} keeps 60 and {20, 90} gives
	 * 90. With no positive value the max stays 0 and 60 is used.
	 */
	private void setYAxis(double[] values) {
		double checkMaxValue = 0;
		for (int h = 0; h < values.length; h++) {
			if (checkMaxValue < values[h]) {
				checkMaxValue = values[h];
			}
		}
		
		if (checkMaxValue >= 60) {
			mBarRenderer.setYAxisMax(checkMaxValue);
		} else {
			mBarRenderer.setYAxisMax(60);
		}
		
		if (mType == LINE) {
			setLineYMax(checkMaxValue);
		}
	}

	/**
	 * Rounds up to the next multiple of 60 strictly above the value. The int cast happens before
	 * the division, so 90 gives hour 1 and 120, and exactly 120 gives 180.
	 */
	private double setLineYMax(double checkMaxValue) {
		int hour = (int)checkMaxValue / 60;
		
		double returnValue = (hour + 1) * 60;
		
		mBarRenderer.setYAxisMax(returnValue);
		
		return returnValue;
	}
	
	private void setLineYGrid(double yMax) {
		mBarRenderer.setYLabels(10);
		
		mBarRenderer.setGridColor(Color.parseColor("#e0e0e0"));
		mBarRenderer.setShowGrid(true);
	}
	
	/**
	 * Short bar sets are centered by padding the X range to controlValue - 1 units. For BAR with 3
	 * values, 7 - 3 = 4, so the range is -1 to 5. One value gets 0 to 2, and more than five fill 0
	 * to length + 1.
	 */
	private void setXAxis(double[] values, int barType) {
		int controlValue = 0;
		if (barType == BAR) {
			controlValue = 7;
		} else if (barType == BAR_WEEKLY) {
			controlValue = 9;
		} else if (barType == BAR_WEEKLY_SIMPLE) {
			controlValue = 8;
		}
		
		if (values.length == 1) {
			mBarRenderer.setBarSpacing(-0.7);
			mBarRenderer.setXAxisMin(0);
			mBarRenderer.setXAxisMax(2);
		} else if (values.length <= 5) {
			mBarRenderer.setXAxisMin(1 - (controlValue - values.length) * 0.5);
			mBarRenderer.setXAxisMax(values.length + (controlValue - values.length) * 0.5);
		} else {
			mBarRenderer.setXAxisMin(0);
			mBarRenderer.setXAxisMax(values.length + 1);
		}
	}
	
	/**
	 * Each value gets its own series, nonzero only at its own index: {3, 5} gives {3, 0} and {0,
	 * 5}. Stacked in Final, each bar is its own series and takes its own color renderer.
	 */
	private void setBarSeries(double[] values) {
		for (int i = 0; i < values.length; i++) {
			CategorySeries series = new CategorySeries("");
			int seriesLength = values.length;
			for (int k = 0; k < seriesLength; k++) {
				if (k == i) {
					series.add(values[k]);
				} else {
					series.add(0);
				}
			}
			mDataset.addSeries(series.toXYSeries());
		}
	}
	
	// add data if original Datas are empty
	public void emptyDataSet(String[] titles, double[] values, int[] colors) {
		// Empty input falls back to five fixed values colored rgb 240 down to 236 in each channel,
		// so an empty chart still draws.
		if (values.length == 0) {
			String[] emptyTitles = {"empty_1", "empty_2", "empty_3", "empty_4", "empty_5"};
			double emptyValues[] = {5, 10, 15, 20, 25};
			int emptyColors[] = new int[5];
			for (int i = 0; i < emptyTitles.length; i++) {
				emptyColors[i] = Color.rgb(240 - i, 240 - i, 240 - i);
			}
			
			addDataForBarAndDoughnutChart(emptyValues, emptyTitles, emptyColors);
		}
	}
	
	// after all settings, return the GraphicalView
	public GraphicalView Final() {
		switch (mType) {
		case BAR :
		case BAR_ONE_CATEGORY :
		case BAR_WEEKLY :
		case BAR_WEEKLY_SIMPLE :
		case BAR_WEEKLY_COMPARE :
			return ChartFactory.getBarChartView(mContext, mDataset, mBarRenderer, BarChart.Type.STACKED);
		case CIRCLE :
			return ChartFactory.getDoughnutChartView(mContext, mMultipleCategorySeries, mCircleRenderer);
		case LINE : 
			final GraphicalView view = ChartFactory.getLineChartView(mContext, mDataset, mBarRenderer);
			mBarRenderer.setClickEnabled(true);
			mBarRenderer.setSelectableBuffer(10);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SeriesSelection seriesSelection = view.getCurrentSeriesAndPoint();
			         if (seriesSelection != null) {
			        	 // The clicked value is read as minutes and shown as hours and zero-padded
			        	 // minutes, so 125 shows Time is 2:05.
			        	 int hour = (int)seriesSelection.getValue() / 60;
			        	 int min = (int)seriesSelection.getValue() % 60;
			        	 String stringTimeView = "Time is " + hour + ":";
			        	 String addZero = "";
			        	 if (min < 10) {
			        		 addZero = "0";
			        	 }
			        	 
			        	 stringTimeView += addZero + min;
			        	 Toast toast = Toast.makeText(mContext, stringTimeView, Toast.LENGTH_LONG);
				         toast.show();
			         }
				}
			});
			return view;
		default :
			break;
		}
		
		Log.e("SirassChart", "in Final(), mType value is not in the case");
		return null;
	}
}
