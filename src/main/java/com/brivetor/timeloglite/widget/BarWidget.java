/*
 * Drives a home-screen widget that shows a line of time text and shows either a start button or a
 * log button. A regular update gives each placed widget a fresh layout whose start button opens
 * the main activity. Two custom broadcasts carry new text in an extra, swap which button is
 * visible and push the result to every instance at once. Both paths build the same launch intent,
 * so tapping either button brings up the main screen.
 */
package com.brivetor.timeloglite.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brivetor.timeloglite.MainActivity;
import com.brivetor.timeloglite.R;

public class BarWidget extends AppWidgetProvider {

	/**
	 * A broadcast must carry exactly one of these action strings for onReceive to act on it.
	 */
	public static final String ACTION_TEXT_CHANGED = "com.brivetor.timelog.TEXT_CHANGED";
	public static final String ACTION_LOG_DELETED = "com.brivetor.timelog.LOG_DELETED";

	public BarWidget() {
		super();
	}
	
	/**
	 * Each id gets a new RemoteViews built from the base layout, and updateAppWidget replaces the
	 * whole view, so text or visibility set by an earlier broadcast goes back to the layout's
	 * defaults.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	
		final int appWidgetIdCount = appWidgetIds.length;
	
		for (int i=0; i<appWidgetIdCount; i++) {
			int appWidgetId = appWidgetIds[i];
		
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.bar_widget_layout);
		
			Intent launchMain = new Intent(context, MainActivity.class);
			// NEW_TASK is needed to start an activity from outside one; CLEAR_TOP with SINGLE_TOP
			// reuses a running MainActivity instead of stacking another.
			launchMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchMain, 0);
		
			remoteViews.setOnClickPendingIntent(R.id.widget_start_btn, pendingIntent);
		
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}
	
	public void onReceive(Context context, Intent intent) {
		// Standard widget broadcasts are handled by the base class alone; only the custom actions
		// below push to the placed widgets.
		super.onReceive(context, intent);
		if (!intent.getAction().equals(ACTION_TEXT_CHANGED) && !intent.getAction().equals(ACTION_LOG_DELETED)) {
			return;
		}
	
		Intent launchMain = new Intent (context, MainActivity.class);
		launchMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchMain, 0);
	
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.bar_widget_layout);
	
		String widgetUpdate;
	
		// A text change shows the supplied text and swaps the start button for the log button; a
		// deleted log, below, reverses the swap.
		if (intent.getAction().equals(ACTION_TEXT_CHANGED)) {
			widgetUpdate = intent.getStringExtra("widgetUpdate");
			remoteViews.setTextViewText(R.id.widget_time_info, widgetUpdate);
			remoteViews.setViewVisibility(R.id.widget_start_btn, View.INVISIBLE);
			remoteViews.setViewVisibility(R.id.widget_log_btn, View.VISIBLE);
		
		}
	
		if (intent.getAction().equals(ACTION_LOG_DELETED)) {
			String widgetReset = intent.getStringExtra("widgetReset");
			remoteViews.setTextViewText(R.id.widget_time_info, widgetReset);
			remoteViews.setViewVisibility(R.id.widget_start_btn, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_log_btn, View.INVISIBLE);
		}
	
		// Both click handlers are set again because the new views replace the widget's whole view;
		// without this the buttons would lose their tap action.
		remoteViews.setOnClickPendingIntent(R.id.widget_start_btn, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.widget_log_btn, pendingIntent);

		// Updating by ComponentName applies these views to every placed instance of this provider.
		ComponentName myWidget = new ComponentName(context, BarWidget.class);
		AppWidgetManager manager =AppWidgetManager.getInstance(context);

		manager.updateAppWidget(myWidget, remoteViews);
	}
}
