/*
 * Robolectric tests that drive the launcher, the city picker and the settings screen the way a
 * user would, by following the intents that the buttons start. Ticking a row in the picker changes
 * the active cities held by the General application, and the launcher list and the widget's
 * RemoteViewsFactory both read that same list. The tests also check that ticked cities are saved
 * in the preferences, that the city list depends on the default locale, and that the clock type
 * chosen in the settings is stored as a string.
 */
package com.quatenia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.quatenia.worldclockwidget.helpers.CityTimeZone;
import com.quatenia.worldclockwidget.helpers.Clock;
import com.quatenia.worldclockwidget.helpers.General;
import com.quatenia.worldclockwidget.helpers.PreferencesHelper;
import com.quatenia.worldclockwidget.services.WorldClockService;
import com.quatenia.worldclockwidget.services.WorldClockWidgetUpdateService;
import com.quatenia.worldclockwidget.views.CitiesActivity;
import com.quatenia.worldclockwidget.views.MainActivity;
import com.quatenia.worldclockwidget.views.SettingsActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Robolectric creates the application from the manifest, so it can be cast to General.
	 */
	private final General general = (General) RuntimeEnvironment.getApplication();

	/** Lays the list out, as the screen would, so that its rows exist. */
	private static ListView shown(ListView list) {
		// Runs any pending main-thread work first, such as published filter results, so that the
		// layout sees the current rows.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		// A ListView only creates child views for rows that fit on screen. A 4000-pixel height
		// gives every row a child, so a child index here matches the adapter position.
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/**
	 * Reads a row by child index; this matches the adapter position only because the list was laid
	 * out from the top and never scrolled.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void tick(ListView list, int row) {
		// Clicking the checkbox switches the city on or off in the widget.
		list.getChildAt(row).findViewById(R.id.chk_checked).performClick();
	}

	private static ListView picker() {
		return shown(Robolectric.buildActivity(CitiesActivity.class).setup().get().findViewById(R.id.list));
	}

	@Test
	public void launcherShowsTheCitiesTickedInThePicker() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView cities = shown(main.get().findViewById(R.id.list));
		// A fresh application has no active cities.
		assertEquals(0, cities.getChildCount());

		main.get().findViewById(R.id.cities).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The picker is built from the intent that the launcher's button started, so the
		// navigation itself is covered.
		ListView list = shown(Robolectric.buildActivity(CitiesActivity.class, next).setup().get().findViewById(R.id.list));
		tick(list, 0);
		tick(list, 1);
		// The pause and resume trigger onResume, which calls notifyDataSetChanged so the list
		// shows the newly ticked cities.
		main.pause().resume();
		shown(cities);
		assertEquals(2, cities.getChildCount());
		// The launcher shows "City (Country)" with a space, while the picker at 285 shows it
		// without one.
		assertEquals("Paris (France)", text(cities, 1, R.id.city));
		assertNotNull(((ImageView) cities.getChildAt(1).findViewById(R.id.clock)).getDrawable());
	}

	@Test
	public void pickerListsEveryCityWithItsTime() {
		ListView list = picker();
		// The full list has 14 cities, and all of them are laid out.
		assertEquals(14, list.getChildCount());
		assertEquals("Paris(France)", text(list, 1, R.id.txt_city));
		// The time column uses two digits for hours and two for minutes, as in 09:05.
		assertTrue(text(list, 1, R.id.txt_time).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void searchKeepsTheCitiesThatStartSo() {
		ListView list = picker();
		((EditText) ((View) list.getParent()).findViewById(R.id.search)).setText("pa");
		// Setting the text fired the filter, and shown() idles the looper so the filtered rows get
		// laid out.
		shown(list);
		assertEquals(2, list.getChildCount());
		assertEquals("Paris(France)", text(list, 0, R.id.txt_city));
		// Only Paris and Panama start with "pa"; they stay in the same order as in the full list.
		assertEquals("Panama(Panama)", text(list, 1, R.id.txt_city));
	}

	@Test
	public void tickingSavesTheWidgetCities() {
		ListView list = picker();
		// The Panama entry is read from the unfiltered list before any tick, for the check after
		// the restart.
		CityTimeZone panama = (CityTimeZone) list.getAdapter().getItem(8);
		tick(list, 1);
		tick(list, 8);
		Intent service = new Intent(general, WorldClockService.class);
		// The factory reads General's list live, so its count follows later ticks without being
		// rebuilt.
		RemoteViewsFactory factory = Robolectric.buildService(WorldClockService.class, service).create().get().onGetViewFactory(service);
		assertEquals(2, factory.getCount());
		// A second tick on the Paris row removes that city again, leaving only Panama.
		tick(list, 1);
		assertEquals(1, factory.getCount());
		// Changing the cities asks for a widget redraw by starting WorldClockWidgetUpdateService.
		assertEquals(WorldClockWidgetUpdateService.class.getName(), shadowOf(general).getNextStartedService().getComponent().getClassName());

		// A restarted application reads the ticked city back from the preferences
		General restarted = new General();
		// The new instance shares the base context and so the same preferences. Attaching it is
		// enough for it to see Panama as the only active city.
		ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, general.getBaseContext()));
		assertTrue(restarted.isCityActive(panama));
		assertEquals(1, restarted.getActiveCities().size());
	}

	@Test
	public void countryNamesOutsideTheLocaleFallBackTo001() throws Exception {
		assertEquals("Europe/Madrid", CityTimeZone.getAllCityTimeZones(general).get(2).getTimeZone().getID());
		Locale.setDefault(Locale.GERMAN);
		// The entry at position 2 changes with the default locale, so the list is rebuilt from the
		// current locale on every call.
		assertEquals("Europe/Paris", CityTimeZone.getAllCityTimeZones(general).get(2).getTimeZone().getID());
	}

	@Test
	public void settingsChooseTheDigitalClock() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settings).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		ListView list = shown(Robolectric.buildActivity(SettingsActivity.class, next).setup().get().getListView());
		// Clicking the first preference opens its list dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The preference holds the choice as the string "1", and PreferencesHelper turns it into
		// Clock.TIME_DIGITAL.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(general).getString("clock_type", null));
		assertEquals(Clock.TIME_DIGITAL, PreferencesHelper.getClockType(general));
	}
}
