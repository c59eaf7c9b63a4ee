/*
 * Keeps a tick registration alive for as long as this started service runs: each start command
 * calls registerTick on the application object, destruction calls unregisterTick, and binding is
 * not offered.
 */
package com.quatenia.worldclockwidget.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatenia.worldclockwidget.helpers.General;

public class TickService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((General) getApplicationContext()).registerTick();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and so re-registers.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((General) getApplicationContext()).unregisterTick();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
