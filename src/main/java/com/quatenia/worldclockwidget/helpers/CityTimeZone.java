/*
 * Builds the list of selectable cities, each paired with a country name and a java.util.TimeZone,
 * from two app assets: an XML map from a location name plus territory code to time zone IDs, and a
 * tab-separated city list. getAllCityTimeZones first indexes the XML by a private
 * location/territory key, then walks the city lines and resolves each through that index. Equality
 * and hashing cover city, country and zone, so lists of entries can be searched and pruned with
 * contains and remove. getInstance rebuilds an entry from a saved zone ID.
 */
package com.quatenia.worldclockwidget.helpers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityTimeZone {
	
	private String city;
	private String country;
	private TimeZone timeZone;

	public String getCity() {
		return city;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((country == null) ? 0 : country.hashCode());
		result = prime * result
				+ ((timeZone == null) ? 0 : timeZone.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CityTimeZone other = (CityTimeZone) obj;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (country == null) {
			if (other.country != null)
				return false;
		} else if (!country.equals(other.country))
			return false;
		if (timeZone == null) {
			if (other.timeZone != null)
				return false;
		} else if (!timeZone.equals(other.timeZone))
			return false;
		return true;
	}

	public String getCountry() {
		return country;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	private CityTimeZone(String city, String country, TimeZone timeZone) {
		this.city = city;
		this.country = country;
		this.timeZone = timeZone;
	}
	
	/**
	 * Lookup key for the XML index; two keys match when both location and territory are equal,
	 * with null counting as equal to null.
	 */
	private static class TimeZoneCountryKey{
		
		private String location;
		private String country;

		public TimeZoneCountryKey(String location, String country) {
			this.location = location;
			this.country = country;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((country == null) ? 0 : country.hashCode());
			result = prime * result + ((location == null) ? 0 : location.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TimeZoneCountryKey other = (TimeZoneCountryKey) obj;
			if (country == null) {
				if (other.country != null)
					return false;
			} else if (!country.equals(other.country))
				return false;
			if (location == null) {
				if (other.location != null)
					return false;
			} else if (!location.equals(other.location))
				return false;
			return true;
		}
	}
	
	public static ArrayList<CityTimeZone> getAllCityTimeZones(Context context) throws IOException, XmlPullParserException {
		
		ArrayList<CityTimeZone> result = new ArrayList<CityTimeZone>();

		// Prepare country hash to convert into ISO country
		Map<String, String> countries = new HashMap<String, String>();
		for (String isoCountry : Locale.getISOCountries()) {
			Locale locale = new Locale("", isoCountry);
			// Keys are display names in the default locale, so a country column that matches none
			// of them gives a null ISO code below; duplicate names keep the last code.
			countries.put(locale.getDisplayCountry(), isoCountry);	
		}
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		// Load windows TimeZones definition (used to look up time zones by country and location)
		InputStream is = context.getAssets().open("windowsZones.xml");
		parser.setInput(is, "UTF-8");

		// Prepare search hash to search timezones by country and location
		Map<TimeZoneCountryKey,TimeZone> timezones = new HashMap<CityTimeZone.TimeZoneCountryKey, TimeZone>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("mapZone")){
				// Add location and country so it can be looked up in the hash
				TimeZoneCountryKey tzk = new TimeZoneCountryKey(
						parser.getAttributeValue(null, "other"),
						parser.getAttributeValue(null, "territory"));
				String type = parser.getAttributeValue(null, "type");
				// TimeZone.getTimeZone returns GMT rather than null for an unknown ID, so this
				// loop always stops after the first entry; e.g. type "A B" yields the zone for A.
				String[] types = type.split(" ");
				TimeZone tz = null;
				
				// Use the first time zone ID of the space separated list
				for (int i = 0; i < types.length && tz == null; i++) {
					tz = TimeZone.getTimeZone(types[i]);
				}
				// A repeated location and territory pair replaces the earlier zone.
				timezones.put(tzk, tz);
			}
			eventType = parser.next();
		}
		is.close();

		// Read cities.txt (with lots of cities) and generate the list 
		is = context.getAssets().open("cities.txt");
	    InputStreamReader isr = new InputStreamReader(is);
	    BufferedReader br = new BufferedReader(isr);

    	String city;
    	String country;
    	String timeZone;
	    
	    String line = br.readLine();
	    while (line != null){

	    	// Each line needs at least six tab-separated columns: 0 is the city, 2 the country
	    	// display name and 5 the value matched against the XML other attribute; a shorter line
	    	// throws and ends the whole load.
	    	String toks[] = line.split("\t");
	    	
	    	city = toks[0].trim();
			country = toks[2].trim();
			
			// Convert country to ISO country
			String isoCountry = countries.get(country);
			
			timeZone = toks[5].trim();
			TimeZone tz = timezones.get(new TimeZoneCountryKey(timeZone, isoCountry));
			
			// When the country has no row of its own, or its name had no ISO code so the key holds
			// null, the row for territory "001" with the same location is tried.
			if (tz == null)
				tz = timezones.get(new TimeZoneCountryKey(timeZone, "001"));
			
	    	// Lines whose location matches neither lookup are skipped, so the result can be
	    	// shorter than the file.
	    	if (tz != null){
				// Add to the list
	    		CityTimeZone ctz = new CityTimeZone(city, country, tz);
	    			// The stored country is the display name from the file, not the ISO code.
	    			result.add(ctz);
	    	}
	    	
	    	line = br.readLine();
	    }
		
	    br.close();
	    isr.close();
	    is.close();

		return result;
	    
	}

	/**
	 * An unrecognised ID gives a GMT zone instead of failing, as TimeZone.getTimeZone does.
	 */
	public static CityTimeZone getInstance(String city, String country, String timezoneId){
		return new CityTimeZone(city, country, TimeZone.getTimeZone(timezoneId));
	}
	
}
