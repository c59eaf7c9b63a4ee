/*
 * Renders the app in Robolectric as it would appear on a device and saves the pictures instead of
 * asserting anything. It builds the main activity, places one widget through the shadow
 * AppWidgetManager, and asks WorldClockService for the widget's rows. Then it draws each view into
 * a white bitmap of a fixed size and writes it as a PNG file.
 */
package com.quatenia.worldclockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.quatenia.worldclockwidget.helpers.WorldClockWidget;
import com.quatenia.worldclockwidget.services.WorldClockService;
import com.quatenia.worldclockwidget.views.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app in Robolectric as a device would: the launcher opens the main screen and the home
 * screen places one widget. Saves both as PNGs under target/. Run with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The decor view covers the whole window, so the picture includes the activity's full
		// layout.
		View launcher = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(WorldClockWidget.class, R.layout.widget_layout);
		// The widget host fills the list from WorldClockService; with no city it shows the empty view
		Intent service = new Intent(RuntimeEnvironment.getApplication(), WorldClockService.class);
		RemoteViewsFactory rows = Robolectric.buildService(WorldClockService.class, service).create().get().onGetViewFactory(service);
		// When there is at least one city, the first row is inflated on its own. Otherwise the
		// placed widget's view is used, which shows the empty view.
		View widget = rows.getCount() > 0 ? rows.getViewAt(0).apply(RuntimeEnvironment.getApplication(), null) : widgets.getViewFor(id);
		save(launcher, 480, 800, "launcher.png");
		save(widget, 480, 200, "widget.png");
	}

	private static void save(View view, int width, int height, String name) throws Exception {
		// EXACTLY specs force the view to the requested size whatever its layout asks for.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without this fill, pixels that the view leaves undrawn would stay transparent in the
		// PNG.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		// The path is relative to the working directory; under Maven that is the project
		// directory, so the file lands in its target folder.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
