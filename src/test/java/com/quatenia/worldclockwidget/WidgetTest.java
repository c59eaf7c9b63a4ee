/*
 * Robolectric tests of the home-screen widget. One test places a widget and checks that its list
 * is fed by WorldClockService's factory, which reads General's active cities live. The other
 * places two widgets, starts the TickService that the first placement requested, and sends a
 * minute tick. The tick must lead to WorldClockWidgetUpdateService redrawing both widgets, and
 * nothing may happen once the last widget is removed and the service has stopped.
 */
package com.quatenia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.quatenia.worldclockwidget.helpers.CityTimeZone;
import com.quatenia.worldclockwidget.helpers.General;
import com.quatenia.worldclockwidget.helpers.WorldClockWidget;
import com.quatenia.worldclockwidget.services.TickService;
import com.quatenia.worldclockwidget.services.WorldClockService;
import com.quatenia.worldclockwidget.services.WorldClockWidgetUpdateService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final General general = (General) RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets the test place widgets and read back the views that the provider gives them.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(general));

	@Test
	public void widgetListsTheActiveCities() throws Exception {
		int id = widgets.createWidget(WorldClockWidget.class, R.layout.widget_layout);
		ListView list = widgets.getViewFor(id).findViewById(R.id.widget);
		// With no rows, the list shows the view with id empty_view.
		assertEquals(R.id.empty_view, list.getEmptyView().getId());
		Intent service = new Intent(general, WorldClockService.class);
		RemoteViewsFactory factory = Robolectric.buildService(WorldClockService.class, service).create().get().onGetViewFactory(service);
		assertEquals(0, factory.getCount());

		ArrayList<CityTimeZone> all = CityTimeZone.getAllCityTimeZones(general);
		general.addCityToWidget(all.get(0));
		general.addCityToWidget(all.get(9));
		// The factory was created before the cities were added, yet its count follows them.
		assertEquals(2, factory.getCount());
		// Rows keep the order in which cities were added, so position 1 is the second city added
		// (index 9). apply() inflates the RemoteViews into a real view.
		View row = factory.getViewAt(1).apply(general, null);
		assertEquals("Tokyo (Japan)", ((TextView) row.findViewById(R.id.city)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.clock)).getDrawable());
	}

	@Test
	public void minuteTickRedrawsEveryWidgetWhileOneIsPlaced() {
		// New views are built on every update, so a redraw can be detected with assertNotSame.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// Placing the first widget calls onEnabled, which starts TickService.
		int[] ids = widgets.createWidgets(WorldClockWidget.class, R.layout.widget_layout, 2);
		// The system runs the TickService that onEnabled started
		Intent started = shadowOf(general).getNextStartedService();
		// Runs the service that was started, as the system would (flags 0, start id 1).
		ServiceController<TickService> tick = Robolectric.buildService(TickService.class, started).create().startCommand(0, 1);
		View[] before = { widgets.getViewFor(ids[0]), widgets.getViewFor(ids[1]) };

		// While TickService runs, the tick reaches TickReceiver, which makes General redraw the
		// widget.
		general.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(general).getNextStartedService();
		assertEquals(WorldClockWidgetUpdateService.class.getName(), update.getComponent().getClassName());
		// handleIntent runs the update synchronously on the test thread.
		Robolectric.buildIntentService(WorldClockWidgetUpdateService.class, update).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before[0], widgets.getViewFor(ids[0]));
		assertNotSame(before[1], widgets.getViewFor(ids[1]));

		// Removing the last widget stops the TickService, and the tick goes unheard
		widgets.getAppWidgetProviderFor(ids[0]).onDisabled(general);
		assertEquals(TickService.class.getName(), shadowOf(general).getNextStoppedService().getComponent().getClassName());
		// Destroying the service as the system would after a stop, so that no receiver hears the
		// next tick.
		tick.destroy();
		general.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// No update is started once the service is gone.
		assertNull(shadowOf(general).getNextStartedService());
	}
}
