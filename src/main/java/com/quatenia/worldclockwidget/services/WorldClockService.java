/*
 * Supplies the home-screen widget's collection view with its row factory. Each factory request
 * builds a new WidgetAdapter from the application context and the requesting intent.
 */
package com.quatenia.worldclockwidget.services;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import com.quatenia.worldclockwidget.views.adapters.WidgetAdapter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WorldClockService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetAdapter(getApplicationContext(), intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
}
