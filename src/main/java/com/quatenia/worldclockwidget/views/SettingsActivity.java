package com.quatenia.worldclockwidget.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.quatenia.worldclockwidget.R;

/**
 * Settings screen: the clock type, stored in the default preferences that PreferencesHelper reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
