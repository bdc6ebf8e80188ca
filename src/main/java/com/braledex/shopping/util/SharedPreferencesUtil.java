/*
 * Wraps one named private SharedPreferences file for string reads and writes.
 */
package com.braledex.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void write(String key, String value) {
		// commit() writes synchronously on the calling thread, and its success result is dropped.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * @return the stored value, or "-1" when the key is absent
	 */
	public String get(String key) {
		// A stored "-1" reads the same as a missing key.
		return sp.getString(key, "-1");
	}

	public Map<String, ?> getMap() {
		return sp.getAll();
	}

	public void cleanAll() {
		sp.edit().clear().commit();
	}
}
