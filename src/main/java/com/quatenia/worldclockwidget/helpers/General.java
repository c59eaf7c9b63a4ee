package com.quatenia.worldclockwidget.helpers;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.quatenia.worldclockwidget.services.WorldClockWidgetUpdateService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Application object holding the active cities list and the minute tick receiver.
 */
public class General extends Application{
	
	// Active cities are stored here for fast access
	private ArrayList<CityTimeZone> activeCities;
	
	private TickReceiver tickReceiver;

    /**
     * Returns if the city is active or not
     * 
     * @param ctz The CityTimeZone to check
     * @return True if it is active, false if not.
     */
    public boolean isCityActive(CityTimeZone ctz){
		initializeActiveCities();
		return activeCities.contains(ctz);
    }

    /**
     * Adds city to the widget and stores the active cities
     * 
     * @param ctz The CityTimeZone to add to the widget
     */
    public void addCityToWidget(CityTimeZone ctz){
		// isCityActive also loads activeCities, so the list is not null when add runs. Duplicates
		// are skipped.
		if (!isCityActive(ctz)){
			activeCities.add(ctz);
			// Saves the full list after every change, so stored data follows the in-memory list.
			PreferencesHelper.setActiveCities(this, activeCities);
		}
    }

    /**
     * Removes city from the widget and stores the active cities
     * 
     * @param ctz The CityTimeZone to remove from the widget
     */
    public void removeCityFromWidget(CityTimeZone ctz){
		if (isCityActive(ctz)){
			activeCities.remove(ctz);
			PreferencesHelper.setActiveCities(this, activeCities);
		}
    }

    /**
     * Returns the widget active cities list
     * 
     * @return The widget active cities list
     */
    public ArrayList<CityTimeZone> getActiveCities() {
    	initializeActiveCities();
    	return activeCities;
    }
	
    /**
     * Recreates the widget bitmap image. Must be called every time there is something changing 
     * to put it into the screen again (digit change in the clock, city added or edited...)
     */
    public void updateWidget(){
		
		Intent i=new Intent(this, WorldClockWidgetUpdateService.class);
		startService(i);
		
	}
    
	
	/**
	 * Registering only once keeps repeated calls from adding a second receiver. ACTION_TIME_TICK
	 * fires every minute and reaches only receivers registered in code.
	 */
	public void registerTick(){
		if (tickReceiver == null) {
			tickReceiver = new TickReceiver();
			registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		}
	}

	public void unregisterTick(){
		if (tickReceiver != null) {
			unregisterReceiver(tickReceiver);
			tickReceiver = null;
		}
	}

	
	/**
	 * Checks if the activeCities is initialized or not and initializes it if not.
	 */
    private void initializeActiveCities(){
		if (activeCities == null)
			try {
				activeCities = PreferencesHelper.getActiveCities(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    }

}
