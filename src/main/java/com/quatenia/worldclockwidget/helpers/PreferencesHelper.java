/*
 * Persists the active city list as one JSON string in the private "settings" preferences, written
 * by Gson and read back field by field with org.json, and reads the clock type from the default
 * preferences. Reading depends on the names Gson gives the CityTimeZone fields: city, country and
 * a timeZone object.
 */
package com.quatenia.worldclockwidget.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesHelper {

	// Preference keys
	private static String PREFERENCES = "settings";
	private static String ACTIVE_CITIES = "activeCities";
	
    public static ArrayList<CityTimeZone> getActiveCities(Context context) throws JSONException{
		Gson gson = new Gson();
		// With nothing saved, the default is a serialized empty list, which parses to an empty
		// list.
		String serializedActiveCities = gson.toJson(new ArrayList<CityTimeZone>());
    	SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    	return getCitiesFromJson(prefs.getString(ACTIVE_CITIES, serializedActiveCities));
    }
    
    public static void setActiveCities(Context context, ArrayList<CityTimeZone> activeCities){
		Gson gson = new Gson();
    	SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(ACTIVE_CITIES, gson.toJson(activeCities));
    	editor.commit();
    }
    
    private static ArrayList<CityTimeZone> getCitiesFromJson(String json){
		ArrayList<CityTimeZone> cities = new ArrayList<CityTimeZone>();
    	// A parse error part way through returns the cities read before it rather than throwing.
    	try {
    		// Build each city from its JSON fields
    		JSONArray jsonArray = new JSONArray(json);
    		for (int i = 0; i < jsonArray.length(); i++){
    			JSONObject jsonObject = jsonArray.getJSONObject(i);
    			JSONObject tz = jsonObject.getJSONObject("timeZone");
    			// The saved zone object must carry its ID under "ID"; getInstance turns it back
    			// into a TimeZone.
    			CityTimeZone ctz = CityTimeZone.getInstance(jsonObject.getString("city"), jsonObject.getString("country"), tz.getString("ID"));
    			cities.add(ctz);
    		}
    		return cities;
		} catch (JSONException e) {
			e.printStackTrace();
    	}
		return cities;
    }

    public static int getClockType(Context context){
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The value is stored as a string; the default "0" equals Clock.TIME_ANALOGICAL, and a
		// non-numeric value throws NumberFormatException.
		return Integer.parseInt(prefs.getString("clock_type", "0"));
    }

}
