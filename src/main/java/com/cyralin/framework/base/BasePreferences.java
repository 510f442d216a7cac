/*
 * Typed get and set helpers over one SharedPreferences file whose name is read from prefsName on
 * every call, and prefsName stays null until a subclass assigns it. Each call looks the file up
 * again with MODE_PRIVATE. When context is null the getters return their default and the setters
 * do nothing. Getters ending in 2 use fixed defaults (null, false, 0), those ending in 3 use the
 * caller's default, and each setter commits its one value at once.
 */
package com.cyralin.framework.base;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreferences extends LoggableBase {

	protected String prefsName;

	protected Context context;

	public BasePreferences(Context context) {
		this.context = context;
	}

	public String getString2(String name) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(name, null) : null;
	}

	/**
	 * As with any SharedPreferences getter, reading a key that was stored under another type
	 * throws ClassCastException instead of returning the default.
	 */
	public boolean getBoolean2(String name) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(name, false) : false;
	}

	public Float getFloat2(String name) {
		// The primitive result is boxed, so this Float is never null, even for a missing key.
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(name, 0.0f) : 0.0f;
	}

	public int getInt2(String name) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(name, 0) : 0;
	}

	public Long getLong2(String name) {
		// The int 0 in the fallback is widened to long before boxing, so the result is a Long 0,
		// not an Integer.
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(name, 0) : 0;
	}

	public String getString3(String name, String defaultValue) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(name, defaultValue)
				: defaultValue;
	}

	public boolean getBoolean3(String name, boolean defaultValue) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(name, defaultValue)
				: defaultValue;
	}

	public Float getFloat3(String name, float defaultValue) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(name, defaultValue)
				: defaultValue;
	}

	public int getInt3(String name, int defaultValue) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(name, defaultValue)
				: defaultValue;
	}

	public Long getLong3(String name, long defaultValue) {
		return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(name, defaultValue)
				: defaultValue;
	}

	/**
	 * value is a Boolean that putBoolean unboxes, so passing null throws NullPointerException
	 * whenever context is set.
	 */
	public void setBoolean(String name, Boolean value) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putBoolean(name, value);
			// commit writes synchronously and returns whether it succeeded; that result is dropped
			// here, so callers cannot see a failed write.
			editor.commit();
		}
	}

	public void setFloat(String name, float value) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putFloat(name, value);
			editor.commit();
		}
	}

	public void setInt(String name, int value) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putInt(name, value);
			editor.commit();
		}
	}

	public void setLong(String name, long value) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putLong(name, value);
			editor.commit();
		}
	}

	public void setString(String name, String value) {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putString(name, value);
			editor.commit();
		}
	}
	
}
