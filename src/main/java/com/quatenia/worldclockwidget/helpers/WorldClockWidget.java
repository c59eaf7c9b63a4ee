package com.quatenia.worldclockwidget.helpers;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.quatenia.worldclockwidget.R;
import com.quatenia.worldclockwidget.services.TickService;
import com.quatenia.worldclockwidget.services.WorldClockService;

/**
 * setRemoteAdapter(int, Intent) needs API level 14.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WorldClockWidget extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i=0;i<appWidgetIds.length;i++) {
	
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
	
			// Intent for the service that provides the list items
		    Intent svcIntent=new Intent(context, WorldClockService.class);
	
		    svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
		   
		    // Append the current time so every update gets a unique data URI
	        svcIntent.setData(Uri.parse(
	                svcIntent.toUri(Intent.URI_INTENT_SCHEME)
	                + "/" + 
	                System.currentTimeMillis()));

	          
		    updateViews.setRemoteAdapter(R.id.widget, svcIntent);
	
		    // The empty view is displayed when the collection has no items, it should be a sibling of the collection view.
		    updateViews.setEmptyView(R.id.widget, R.id.empty_view);
	
		    appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
		}
	}
	
	/**
	 * Runs when the first widget instance is added, so one TickService serves all widgets.
	 */
	@Override
	public void onEnabled(Context context) {
		
		// Start the service for time update receiver
		Intent i = new Intent(context, TickService.class);
		context.startService(i);

		super.onEnabled(context);
	}
	
	/**
	 * Runs when the last widget instance is removed.
	 */
	@Override
	public void onDisabled(Context context) {
		
		// Stop the service for time update receiver
		Intent i = new Intent(context, TickService.class);
		context.stopService(i);

		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
}
