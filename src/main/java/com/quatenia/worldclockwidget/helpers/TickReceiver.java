package com.quatenia.worldclockwidget.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_TIME_TICK every minute, once General has registered it, and redraws the widget.
 */
public class TickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((General) context.getApplicationContext()).updateWidget();
	}
}
