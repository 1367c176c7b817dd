package com.brivetor.timeloglite;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's part for ./start and the widget test: an update for a provider reaches each
 * of its placed widgets, as the system's widget service does.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		AppWidgetManager home = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		home.updateAppWidget(home.getAppWidgetIds(provider), views);
	}
}
