/*
 * City picker screen that lists the cities in a TimeZonesAdapter and narrows the list as the user
 * types in the search field. Each keystroke passes the whole current text to the adapter's filter.
 * This class keeps no state of its own; ticking a row is handled by the adapter.
 */
package com.quatenia.worldclockwidget.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.quatenia.worldclockwidget.R;
import com.quatenia.worldclockwidget.views.adapters.TimeZonesAdapter;

/**
 * City picker: every city with a checkbox, narrowed by the search field's city-name prefix.
 */
public class CitiesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		// Final so that the anonymous TextWatcher below can capture it.
		final TimeZonesAdapter adapter = new TimeZonesAdapter(this);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Android's Filter works off the main thread and posts its results back later, so
				// the list changes after this call returns.
				adapter.getFilter().filter(s);
			}

			// Only onTextChanged is needed; this callback and the next are left empty.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
}
