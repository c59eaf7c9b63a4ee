/*
 * Background worker that handles each intent the same way: it asks every placed WorldClockWidget
 * instance to refresh by broadcasting an app-widget update that carries all their ids, then pauses
 * for half a second.
 */
package com.quatenia.worldclockwidget.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.quatenia.worldclockwidget.helpers.WorldClockWidget;

public class WorldClockWidgetUpdateService extends IntentService {

	public WorldClockWidgetUpdateService(String name) {
		super(name);
	}

	public WorldClockWidgetUpdateService() {
		// The system creates services through the no-argument constructor, and the empty string
		// becomes the worker thread's name.
		this("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		Intent updateIntent = new Intent(this, WorldClockWidget.class);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, WorldClockWidget.class));
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		// The intent names WorldClockWidget explicitly, so only that receiver gets this update.
		sendBroadcast(updateIntent);
		try {
			// Intents are handled one at a time on the worker thread, so this pause spaces queued
			// broadcasts at least 500 ms apart.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
