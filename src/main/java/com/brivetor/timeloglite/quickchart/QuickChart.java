/*
 * Builds the quick chart screen for one date: category times come from the database, are drawn as
 * a bar or circle chart, and are listed in a legend sorted by time with a total row. drawChart
 * starts with every category included and hands a flag array to drawChartWork. Each legend click
 * flips one flag in that same shared array and calls drawChartWork again, so excluded categories
 * drop out of the chart but stay in the legend in muted colors. Chart and legend fade out for 300
 * ms, and only when that fade ends are the new chart view and legend put in place and faded back
 * in.
 */
package com.brivetor.timeloglite.quickchart;

import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.MainActivity;
import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbController;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassChart;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.sirasschart.SirassLegend;
import com.brivetor.timeloglite.timeloglite;
import com.brivetor.timeloglite.timeloglite.TrackerName;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.achartengine.GraphicalView;

public class QuickChart {

  /**
   * Queries the merged data only to learn how many categories there are, so the flag array gets
   * one true entry per category; drawChartWork queries again with the same date and day start and
   * reads these flags by the same positions, so both results must list the same categories in the
   * same order.
   */
  public static SirassChart drawChart(final MainActivity activity) {
    final int dayStartTime = activity.getDayStartTime();
    final Calendar quickChartDate = activity.getQuickChartDate();
    final SparseArray<Double> data = DbController.getMergedTimelogData(activity, quickChartDate, dayStartTime);
    int size = data.size();
    final boolean mCheck[] = new boolean[size];
    for (int i = 0; i < size; i++) {
      mCheck[i] = true;
    }
    return drawChartWork(activity, mCheck);
  }

  /**
   * Rebuilds the chart from the current activity settings and the include flags, one flag per
   * category in data order. The new chart is returned at once, but its view is only placed in the
   * layout when the fade-out ends.
   */
  private static SirassChart drawChartWork(final MainActivity activity, final boolean[] mCheck) {
    final int dayStartTime = activity.getDayStartTime();
    final int dataType = activity.getDataType();
    final int dayChartType = activity.getDayChartType();
    final int weekChartType = activity.getWeekChartType();
    final Calendar quickChartDate = activity.getQuickChartDate();

    setQuickChartSubtitle(activity);

    final SparseArray<Double> data =
        DbController.getMergedTimelogData(activity, quickChartDate, dayStartTime);
    final int size = data.size();
    double[] values = new double[size];
    String[] titles = new String[size];
    int[] colors = new int[size];

    double time = 0;
    int categoryId = 0;
    DbHelper db = DbHelper.getInstance(activity);
    // Keys of the SparseArray are category ids and the loop walks it by position, so titles,
    // values and colors share one index, the same index mCheck uses.
    for (int i = 0; i < size; i++) {
      categoryId = data.keyAt(i);
      time = data.get(categoryId);
      titles[i] = db.getCategoryName(categoryId);
      values[i] = time;
      colors[i] = Color.parseColor(db.getCategoryColor(categoryId));
    }

    SirassChart sc;
    // DAILY data uses the day chart setting and any other value uses the week setting. Any
    // chart type other than 1 falls back to type 0.
    int checkChartType = dataType == SirassChart.DAILY ? dayChartType : weekChartType;
    if (checkChartType == 0) {
      sc = new SirassChart(activity, SirassChart.BAR);
    } else if (checkChartType == 1) {
      sc = new SirassChart(activity, SirassChart.CIRCLE);
    } else {
      sc = new SirassChart(activity, SirassChart.BAR);
    }

    SirassLegend sl = new SirassLegend(activity);
    sl.SetChartType(0);

    // Counting exclusions first sizes the filtered arrays exactly; with five categories and two
    // flags off, each filtered array holds three entries.
    int offCount = 0; // Count for category to exclude
    for (int i = 0; i < size; i++) {
      if (!mCheck[i]) {
        offCount++;
      }
    }

    final String eliminateCategory[] = new String[size - offCount];
    final double eliminateValues[] = new double[size - offCount];
    final int eliminateColors[] = new int[size - offCount];

    // j advances only for included entries, so the filtered arrays keep the data order of the
    // categories that remain.
    int j = 0;
    for (int i = 0; i < size; i++) {
      if (mCheck[i]) {
        eliminateCategory[j] = titles[i];
        eliminateValues[j] = values[i];
        eliminateColors[j] = colors[i];
        j++;
      }
    }
    if (offCount == 0) {
      sc.addDataForBarAndDoughnutChart(values, titles, colors);
    } else {
      sc.addDataForBarAndDoughnutChart(eliminateValues, eliminateCategory, eliminateColors);
    }
    sl.SetData(values, titles, colors); // Legend always gets every category

    // To animate when chart is changed
    AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
    fadeout.setDuration(300);

    LinearLayout chart = (LinearLayout) activity.findViewById(R.id.quickchart_chart_view);
    chart.startAnimation(fadeout);

    LinearLayout category = (LinearLayout) activity.findViewById(R.id.quickchart_legend_view);
    category.startAnimation(fadeout);

    // A final copy is needed because sc is assigned in several branches and the anonymous listener
    // below can only capture final or effectively final locals.
    final SirassChart sirassChart = sc;
    fadeout.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
        fadein.setDuration(300);

        // The old view is removed before the new one is added so the container holds a single
        // chart.
        GraphicalView gv = sirassChart.Final();
        LinearLayout chart = (LinearLayout) activity.findViewById(R.id.quickchart_chart_view);
        chart.removeAllViews();
        chart.addView(gv);
        chart.startAnimation(fadein);

        LinearLayout category = (LinearLayout) activity.findViewById(R.id.quickchart_legend_view);

        // To make sorted chart legend
        makeSortChartLegend(activity, values, titles, colors, mCheck);
        category.startAnimation(fadein);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationStart(Animation animation) {}
    });

    // Set Main Chart Text view
    TextView tv = (TextView) activity.findViewById(R.id.quickchart_chart_text_view);
    // When no categories came back for the date a message takes the place of the chart; otherwise
    // the text is cleared so a message from an earlier draw does not linger.
    if (titles.length == 0){
      tv.setText(activity.getResources().getString(R.string.statistics_weekly_empty_chart));
    } else {
      tv.setText("");
    }

    return sc;
  }

  /**
   * Copies the three parallel arrays and sorts the copies together by value, largest first, so the
   * legend lists the longest categories at the top. For [30, 90, 60] the first pass swaps to [90,
   * 30, 60] and the second to [90, 60, 30]. The unsorted titles are passed on because mCheck is
   * indexed in data order, not sorted order.
   */
  private static void makeSortChartLegend(final MainActivity activity, final double[] values, 
      final String[] titles, final int[] colors, final boolean[] mCheck) {

    String[] sortTitles = new String[titles.length];
    double[] sortValues = new double[values.length];
    int[] sortColors = new int[colors.length];
    double tempValue;
    String tempTitle;
    int tempColor;
    for (int i = 0; i < titles.length; i++) {
      sortTitles[i] = titles[i];
      sortValues[i] = values[i];
      sortColors[i] = colors[i];
    }

    for (int i = 0; i < values.length - 1; i++) {
      for (int j = i + 1; j < values.length; j++) {
        if (sortValues[i] < sortValues[j]) {
          tempValue = sortValues[i];
          tempTitle = sortTitles[i];
          tempColor = sortColors[i];

          sortValues[i] = sortValues[j];
          sortTitles[i] = sortTitles[j];
          sortColors[i] = sortColors[j];

          sortValues[j] = tempValue;
          sortTitles[j] = tempTitle;
          sortColors[j] = tempColor;
        }
      }
    }

    makeQuickChartLegend(activity, sortValues, sortTitles, sortColors, titles, mCheck);
  }

  /**
   * Clears the legend container and refills it: one row per sorted category with a color square,
   * name and h:mm time, then a divider and a total row. values, titles and colors are in sorted
   * order while originalTitles and mCheck are in data order.
   */
  private static void makeQuickChartLegend(final MainActivity activity, final double[] values, 
      final String[] titles, final int[] colors, final String[] originalTitles, final boolean[] mCheck) {
    LinearLayout quickChartLegend;
    LinearLayout.LayoutParams lp;
    LinearLayout.LayoutParams rectLp;
    LinearLayout.LayoutParams titleTvLp;
    LinearLayout.LayoutParams totalTvLp;
    LinearLayout.LayoutParams valueTvLp;

    quickChartLegend = (LinearLayout) activity.findViewById(R.id.quickchart_legend_view);

    // Setup Legend Item Layout Params
    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Library.dpToPx(activity, 28));
    lp.setMargins(Library.dpToPx(activity, 5), Library.dpToPx(activity, 1), 0, Library.dpToPx(activity, 1));

    // Setup Rect LayoutParams
    rectLp = new LinearLayout.LayoutParams(Library.dpToPx(activity, 12), Library.dpToPx(activity, 12));

    // setup legend Item textview layout parmas
    titleTvLp = new LinearLayout.LayoutParams(Library.dpToPx(activity, 110), LayoutParams.WRAP_CONTENT);
    totalTvLp = new LinearLayout.LayoutParams(Library.dpToPx(activity, 110), LayoutParams.WRAP_CONTENT);
    valueTvLp = new LinearLayout.LayoutParams(Library.dpToPx(activity, 40), LayoutParams.WRAP_CONTENT);

    titleTvLp.setMargins(Library.dpToPx(activity, 8), 0, 0, 0);
    totalTvLp.setMargins(Library.dpToPx(activity, 20), 0, 0, 0);
    valueTvLp.setMargins(Library.dpToPx(activity, 20), 0, Library.dpToPx(activity, 6), 0);

    titleTvLp.weight = 1.0f;
    totalTvLp.weight = 1.0f;
    valueTvLp.weight = 0.0f;

    quickChartLegend.removeAllViews();
    quickChartLegend.setGravity(Gravity.CENTER_HORIZONTAL);
    int total_value = 0;

    // The loop runs one step past the last category; that extra step, where i equals
    // titles.length, draws the total row instead of a category.
    for (int i = 0; i <= titles.length; i++) {
      // Set Rect Color
      if (i != titles.length) {
        // First find the unsorted index of titles[i]
        int notSortedCount = 0; // id for the category which is not sorted
        // Finds the data-order index by matching the name and stops at the first equal title by
        // pushing j to the end; if no title matches, the index stays 0.
        for(int j = 0; j < originalTitles.length; j++) {
          if(originalTitles[j].equals(titles[i])){
            notSortedCount = j;
            j = originalTitles.length;
          }
        }

        SirassFigure sf = new SirassFigure(activity);

        // Excluded categories keep their row but get a fixed square color and lighter text, so
        // they can be clicked to bring them back.
        if (mCheck[notSortedCount]) {
          sf.SetFigure(SirassFigure.RECT_FULL, colors[i], Library.dpToPx(activity, 6),
              Library.dpToPx(activity, 6), Library.dpToPx(activity, 6));
        } else {
          sf.SetFigure(SirassFigure.RECT_FULL, Color.parseColor("#f0f0f0"),
              Library.dpToPx(activity, 6), Library.dpToPx(activity, 6), Library.dpToPx(activity, 6));
        }

        LinearLayout rect = new LinearLayout(activity);
        rect.setLayoutParams(rectLp);
        rect.addView(sf);

        // setup legend item title textview
        TextView titleTv = new TextView(activity);
        titleTv.setLayoutParams(titleTvLp);
        titleTv.setSingleLine();

        if(mCheck[notSortedCount]) {       
          titleTv.setTextColor(Color.parseColor("#bbbbbb"));
        } else {
          titleTv.setTextColor(Color.parseColor("#dddddd"));
        }

        titleTv.setText(titles[i]);

        // setup legend item time textview
        TextView valueTv = new TextView(activity);
        valueTv.setLayoutParams(valueTvLp);

        if(mCheck[notSortedCount]) {
          valueTv.setTextColor(Color.parseColor("#bbbbbb"));
        } else {
          valueTv.setTextColor(Color.parseColor("#dddddd"));
        }

        String valueText = "";
        // Values are treated as minutes and the casts drop fractions: 135.7 gives hour 2 and 15
        // minutes.
        int hour = (int) (values[i] / 60);
        valueText += Integer.toString(hour);
        valueText += ":";
        valueText += Library.getTwoDigitsNumber((int) (values[i] % 60));

        valueTv.setText(valueText);
        valueTv.setGravity(Gravity.RIGHT);

        LinearLayout legendItem = new LinearLayout(activity);
        // The id is the row's position in the sorted list; the click handler reads it back to know
        // which sorted title was clicked.
        legendItem.setId(i);
        legendItem.setLayoutParams(lp);
        legendItem.setOrientation(LinearLayout.HORIZONTAL);
        legendItem.setGravity(Gravity.CENTER_VERTICAL);

        legendItem.addView(rect);
        legendItem.addView(titleTv);
        legendItem.addView(valueTv);

        quickChartLegend.addView(legendItem);

        // Everything is set, make legend clickable
        View.OnClickListener onListClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Tracker t = ((timeloglite) activity.getApplication()).getTracker(
                TrackerName.APP_TRACKER);
            // titles here is the sorted array captured from the enclosing method, so the id
            // indexes it directly, and the loop below turns that into the data-order index used by
            // mCheck.
            int count = v.getId();
            Log.i("", "* Check point #1 | previous: mCheck[" + Integer.toString(count) 
                + "] = " + Boolean.toString(mCheck[count])); // Checkpoint #1
            for(int j = 0; j < originalTitles.length; j++) {
              if(originalTitles[j].equals(titles[count])) {
                Log.i("", "* Check point #2 | array: originalTitles[" + Integer.toString(j) + "] = " + originalTitles[j]);
                count = j;
                j = originalTitles.length;
              }
            }
            // Flipping the flag changes the array shared with every row's listener and with
            // drawChartWork, and the redraw below reads it to filter the chart; an analytics event
            // records whether the click excluded or included the category.
            if (mCheck[count]) {
              t.send(new HitBuilders.EventBuilder()
                .setCategory("Quick Chart")
                .setAction("Chart Legend Click")
                .setLabel("Exclude Category")
                .build());
              mCheck[count] = false;
            } else {
              t.send(new HitBuilders.EventBuilder()
                .setCategory("Quick Chart")
                .setAction("Chart Legend Click")
                .setLabel("Include Category")
                .build());
              mCheck[count] = true;
            }
            // Checkpoint #3 for checking count value and corresponding mCheck
            Log.i("", "* Check point #3 | current: mCheck[" + Integer.toString(count) 
                + "] = " + Boolean.toString(mCheck[count])); // Checkpoint #3
            // Redraw the whole chart with the updated selection
            QuickChart.drawChartWork(activity, mCheck);
          }
        };

        legendItem.setOnClickListener(onListClickListener);

        // Only included categories add to the total; += on an int casts each sum down, so 30.5 and
        // 45.5 minutes give 30 and then 75, not 76.
        if (mCheck[notSortedCount]) {
          total_value += values[i];
        }
      } else {
        // Case: when i == titles.length which is the end of for loop
        // In this case, input Total value to the main fragment
        if(titles.length == 0) {
          // With no categories there is nothing to total, so the legend stays empty and the loop
          // ends.
          continue;
        }

        // A one-pixel-high full-width view serves as the divider above the total row.
        LinearLayout.LayoutParams totalBarLp
            = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        totalBarLp.weight = 9;
        totalBarLp.setMargins(0, Library.dpToPx(activity, 6), 0, Library.dpToPx(activity, 6));
        View barTotal = new View(activity);
        barTotal.setLayoutParams(totalBarLp);
        barTotal.setBackgroundColor(Color.parseColor("#eaeaea"));
        quickChartLegend.addView(barTotal);

        // setup legend item title textview
        TextView titleTv = new TextView(activity);
        titleTv.setLayoutParams(totalTvLp);
        titleTv.setTextColor(Color.parseColor("#bbbbbb"));
        titleTv.setText(R.string.main_quichchart_total);

        // setup legend item time textview
        TextView valueTv = new TextView(activity);
        valueTv.setLayoutParams(valueTvLp);
        valueTv.setTextColor(Color.parseColor("#bbbbbb"));

        String valueText = "";
        // Same h:mm form as the rows; a total of 200 minutes gives hour 3 and 20 minutes.
        int hour = total_value / 60;
        valueText += Integer.toString(hour);
        valueText += ":";
        valueText += Library.getTwoDigitsNumber(total_value % 60);

        valueTv.setText(valueText);
        valueTv.setGravity(Gravity.RIGHT);

        // This row gets no id and no click listener, so clicking the total changes nothing.
        LinearLayout legendItem = new LinearLayout(activity);
        legendItem.setLayoutParams(lp);
        legendItem.setOrientation(LinearLayout.HORIZONTAL);

        legendItem.addView(titleTv);
        legendItem.addView(valueTv);

        quickChartLegend.addView(legendItem);
      }
    }
  }

  /**
   * Month names come from the fixed US symbols whatever the device locale is; Calendar.MONTH is
   * zero-based like the array, so January, 0, picks the first name.
   */
  public static void setQuickChartSubtitle(final MainActivity activity) {
    final Calendar quickChartDate = activity.getQuickChartDate();

    TextView quickchartSubtitleMonth =
        (TextView) activity.findViewById(R.id.quickchart_subtitle_month);
    TextView quickchartSubtitleDate =
        (TextView) activity.findViewById(R.id.quickchart_subtitle_date);

    String[] months;

    DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
    months = dfs.getMonths();

    // The trailing space separates the month name from the day shown in the next view.
    quickchartSubtitleMonth.setText(months[quickChartDate.get(Calendar.MONTH)] + " ");

    quickchartSubtitleDate.setText(
        Library.getTwoDigitsNumber(quickChartDate.get(Calendar.DATE)));
  }
}
