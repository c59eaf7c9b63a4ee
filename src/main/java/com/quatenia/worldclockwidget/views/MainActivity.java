package com.quatenia.worldclockwidget.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quatenia.worldclockwidget.R;
import com.quatenia.worldclockwidget.views.adapters.WidgetAdapter;

/**
 * Launcher screen: the widget's active cities with their clocks, and the way to the city picker
 * and the settings.
 */
public class MainActivity extends Activity {

	private WidgetAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adapter = new WidgetAdapter(this);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.cities).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CitiesActivity.class));
			}
		});
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter reads General's list live, so the cities picked meanwhile show again.
		adapter.notifyDataSetChanged();
	}
}
