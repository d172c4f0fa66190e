/*
 * Static holder of one SharedPreferences file; init must precede getInt and putInt2, and later
 * init calls keep the first file.
 */
package com.lantevik.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private static SharedPreferences prefs;
	
	public static int getInt(String key, int defVal) {
		return prefs.getInt(key, defVal);
	}
	
	public static void init(Context context, String appName) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(appName, 0);
		}
	}
	
	public static void putInt2(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
}
