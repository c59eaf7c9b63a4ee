/*
 * Supplies rows for the home-screen clock widget and can also serve as an ordinary list adapter.
 * Both paths read the active cities from the application object on every call, so no copy is
 * cached and the lifecycle callbacks have nothing to do. Each row shows "City (Country)" and a
 * 100×100 bitmap from Clock.draw in the city's zone, using the clock type from PreferencesHelper.
 * getViewAt builds the row as RemoteViews for the widget host; getView builds it as an inflated
 * View.
 */
package com.quatenia.worldclockwidget.views.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quatenia.worldclockwidget.R;
import com.quatenia.worldclockwidget.helpers.CityTimeZone;
import com.quatenia.worldclockwidget.helpers.Clock;
import com.quatenia.worldclockwidget.helpers.General;
import com.quatenia.worldclockwidget.helpers.PreferencesHelper;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetAdapter extends ArrayAdapter<CityTimeZone> implements RemoteViewsService.RemoteViewsFactory {
	
	private General general;
	private Holder holder;
	
	private class Holder {
		private ImageView clock;
		private TextView city;
	}
	
	public WidgetAdapter(Context context, Intent intent) {
		super(context, 0);
		// The context may be the application itself or any other context; either way, general ends
		// up as the application object cast to General.
		if(context instanceof General) {
			general = (General) context;
		} else {
			general = (General) context.getApplicationContext();
		}
	}
	
	public WidgetAdapter(Context context) {
		// The other constructor never reads the intent, so null is accepted.
		this(context, null);
	}
	
	@Override
	public int getCount() {
		// Count and item lookup query getActiveCities again on each call, so a position stays
		// valid only while that list is unchanged between the calls.
		return general.getActiveCities().size();
	}

	@Override
	public CityTimeZone getItem(int position) {
		return general.getActiveCities().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_widget_analog, parent, false);
			holder = new Holder();
			holder.clock = view.findViewById(R.id.clock);
			holder.city = view.findViewById(R.id.city);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		CityTimeZone item = getItem(position);
		holder.city.setText(item.getCity() + " (" + item.getCountry() + ")");
		holder.clock.setImageBitmap(Clock.draw(getContext(), 100, 100, PreferencesHelper.getClockType(getContext()), new Date(), item.getTimeZone()));
		return view;
	}

	@Override
	public void onCreate() {}

	/**
	 * Empty because getCount and getViewAt already read current data on every call.
	 */
	@Override
	public void onDataSetChanged() {}

	@Override
	public void onDestroy() {}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews remoteView = new RemoteViews(getContext().getPackageName(), R.layout.item_widget_analog);
		CityTimeZone cityTimeZone = getItem(position);
		// One Date is taken per row, so each clock shows the moment its own row was built.
		Date now = new Date();
		remoteView.setTextViewText(R.id.city, cityTimeZone.getCity() + " (" + cityTimeZone.getCountry() + ")");
		remoteView.setImageViewBitmap(R.id.clock, Clock.draw(getContext(), 100, 100, PreferencesHelper.getClockType(getContext()), now, cityTimeZone.getTimeZone()));
		return remoteView;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host show its default loading view.
		return null;
	}
}
