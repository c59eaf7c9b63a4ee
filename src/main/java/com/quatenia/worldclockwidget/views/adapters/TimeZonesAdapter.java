/*
 * List adapter for picking cities. It loads every CityTimeZone once at construction and shows each
 * one as a checkbox, a "City(Country)" label and the current local time. Its filter narrows the
 * list by city prefix. The adapter keeps two lists: timeZones is the full set, and
 * filteredTimeZones is what the count, item lookup and rows read; the filter replaces the second
 * list and refreshes the view. Ticking or clearing a checkbox adds or removes that city on the
 * application object and then asks it to update the widget.
 */
package com.quatenia.worldclockwidget.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quatenia.worldclockwidget.R;
import com.quatenia.worldclockwidget.helpers.CityTimeZone;
import com.quatenia.worldclockwidget.helpers.General;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class TimeZonesAdapter extends ArrayAdapter<CityTimeZone> implements Filterable {

	/**
	 * Full list, read once in the constructor; every filter pass searches this list, never the
	 * narrowed one.
	 */
	private ArrayList<CityTimeZone> timeZones;
	/**
	 * List currently shown. It starts as the same object as timeZones and is replaced, never
	 * edited, by each filter result.
	 */
	private ArrayList<CityTimeZone> filteredTimeZones;
	/**
	 * Holder for the row being bound. Every getView call overwrites it, so it only has meaning
	 * inside that call.
	 */
	private Holder holder;
	private class Holder {
		private CheckBox chkChecked;
		private TextView txtCity;
		private TextView txtTime;
	}
	
	public TimeZonesAdapter(Context context) {
		// Rows are inflated in getView, and counting and lookup read filteredTimeZones instead of
		// the superclass's own item storage.
		super(context, R.layout.item_timezone);
		try {
			timeZones = CityTimeZone.getAllCityTimeZones(getContext());
			filteredTimeZones = timeZones;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return filteredTimeZones.size();
	}

	@Override
	public CityTimeZone getItem(int position) {
		return filteredTimeZones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so the same city gets a different id
		// after the filter changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_timezone, parent, false);
			holder = new Holder();
			holder.chkChecked = view.findViewById(R.id.chk_checked);
			holder.txtCity = view.findViewById(R.id.txt_city);
			holder.txtTime = view.findViewById(R.id.txt_time);
			view.setTag(holder);
		} else {
			// Recycled rows carry their Holder in the view tag, which avoids repeating the
			// findViewById lookups.
			holder = (Holder) view.getTag();
		}
		final CityTimeZone timeZone = getItem(position);
		final General general = (General) getContext().getApplicationContext();
		// Setting the state from code does not fire a click listener. Each bind also replaces the
		// previous listener, so a recycled row acts on its current city.
		holder.chkChecked.setChecked(general.isCityActive(timeZone));
		holder.chkChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// By the time onClick runs, the click has already toggled the box, so isChecked
				// holds the new state.
				boolean  on = ((CheckBox) v).isChecked(); 
				if(on) {
					general.addCityToWidget(timeZone);
				} else {
					general.removeCityFromWidget(timeZone);
				}
				general.updateWidget();
			}
		});
		holder.txtCity.setText(timeZone.getCity() + "(" + timeZone.getCountry() + ")");
		Date now = new Date();
		// Uses a 24-hour pattern in the city's zone; for example, 12:00 UTC shows as 21:00 for a
		// UTC+9 zone. The time is only computed when the row binds, so it does not advance by
		// itself.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		simpleDateFormat.setTimeZone(timeZone.getTimeZone());
		holder.txtTime.setText(simpleDateFormat.format(now));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				filteredTimeZones = (ArrayList<CityTimeZone>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<CityTimeZone> filtered;
				// A null or empty query returns the full list object itself, not a copy.
				if(constraint == null || constraint.length() == 0) {
					 results.values = timeZones;
					 results.count = timeZones.size();
				} else {
					filtered = new ArrayList<CityTimeZone>();
					for(CityTimeZone tz: timeZones) {
						// Case-insensitive prefix match on the city only, upper-cased in the
						// default locale; for example, "par" matches "Paris" but not "Nepal" or a
						// country name.
						if(tz.getCity().toUpperCase(Locale.getDefault()).startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
							filtered.add(tz);
						}
					}
					results.values = filtered;
					results.count = filtered.size();
				}
				return results;
			}
		};
	}
}
