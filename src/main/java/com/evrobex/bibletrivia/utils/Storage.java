/*
 * Persists key/value settings between app sessions in one Android SharedPreferences file, held by
 * a single static instance. syncContext must run before getInstance, which otherwise returns null.
 * Each syncContext call builds a fresh instance bound to a file named after the passed context's
 * class. Reads go straight to the preferences, while every write, and getList, locks on the
 * instance and commits synchronously, so the value is on disk when the method returns. Lists are
 * flattened to one pipe-joined string by storeList and split apart again by getList.
 */
package com.evrobex.bibletrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * ---------------------------------------------------------
 * Storage
 * ---------------------------------------------------------
 * 
 * Storage is responsible for storing data between sessions of the application
 * using android's shared preferences API calls
*/
public class Storage
{
	/**
	 * Replaced on each syncContext call with a non-null context; callers still holding an older
	 * instance keep writing to that older file.
	 */
	private static Storage singleton;
	/*-------------------------------------------------*/
	private final String TAG = getClass().getSimpleName();
	private SharedPreferences prefs;
	/*-------------------------------------------------*/
	/**
	 *Get the singleton instance of Storage for the app */
	public static Storage getInstance()
	{
		return singleton;
	}
	/*-------------------------------------------------*/
	/**
	 * get the singleton instance of the storage class */
	public static Storage syncContext(Context ctx)
	{
		if(ctx != null){
			// The file name comes from the context's runtime class, so two different Activity
			// classes passed here open two separate preference files.
			String prefs_name = ctx.getClass().getSimpleName();
			
			singleton = new Storage();
			singleton.prefs = ctx.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
		}
		return singleton;
	}
	/*-------------------------------------------------*/
	public Map<String, ?> getAllEntries()
	{
		Map<String, ?> pref_map = prefs.getAll();
		
		return pref_map;
	}
	/*-------------------------------------------------*/
	public boolean has(String pref)
	{
		return prefs.contains(pref);
	}
	/*-------------------------------------------------*/
	public boolean getBoolean(String pref, boolean def)
	{
		return prefs.getBoolean(pref, def);
	}
	/*-------------------------------------------------*/
	public long getLong(String pref, int def)
	{
		// The int default widens to long before the lookup.
		return prefs.getLong(pref, def);
	}
	/*-------------------------------------------------*/
	public int getInt(String pref, int def)
	{
		return prefs.getInt(pref, def);
	}
	/*-------------------------------------------------*/
	public float getFloat(String pref, float def)
	{
		return prefs.getFloat(pref, def);
	}
	/*-------------------------------------------------*/
	public String getString(String pref, String def)
	{
		return prefs.getString(pref, def);
	}
	/*-------------------------------------------------*/
	public ArrayList<String> getList(String pref)
	{
		synchronized (this)
		{
			ArrayList<String> ret = new ArrayList<String>();
			// A missing key and an empty stored string both yield an empty list.
			String list = prefs.getString(pref, "");
			if(!list.equals(""))
			{
				// The pipe is escaped because split takes a regex. Split drops trailing empty
				// pieces, so "a|b|" reads back as [a, b], and an item that itself holds a pipe
				// comes back as several items.
				ret.addAll(Arrays.asList(list.split("\\|")));
			}
		
			return ret;
		}
	}
	/*-------------------------------------------------*/
	public void storeBoolean(String pref, boolean value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(pref, value);
			// commit writes synchronously; its success flag is ignored here, unlike in remove.
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public void storeInt(String pref, int value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(pref, value);
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public void storeLong(String pref, long value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(pref, value);
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public void storeFloat(String pref, float value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat(pref, value);
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public void storeString(String pref, String value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(pref, value);
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public void storeList(String pref, ArrayList<String> value)
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			// Example: [a, b] is stored as "a|b", and an empty list is stored as "", which getList
			// reads back as an empty list.
			editor.putString(pref, TextUtils.join("|", value));
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	/**
	 * Reset all storage preferences */
	public void reset()
	{
		synchronized (this)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}
	/*-------------------------------------------------*/
	public boolean remove(String pref)
	{
		synchronized (this)
		{
			// Returns commit's result, which is true once the key's removal has reached storage.
			return prefs.edit().remove(pref).commit();
		}
	}
	/*-------------------------------------------------*/
}
