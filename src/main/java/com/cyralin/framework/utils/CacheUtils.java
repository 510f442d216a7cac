/*
 * Two static forwards to ObjectCache. Data saved through either class is readable through the
 * other, and both share ObjectCache's lock.
 */
package com.cyralin.framework.utils;

import android.content.Context;

import com.cyralin.common.utils.cache.ObjectCache;

/**
 * Serialized objects kept on disk; the files are ObjectCache's, under the same (name, key) layout.
 */
public class CacheUtils {

	public static Object readObject(Context context, String name, String key) {
		return ObjectCache.readObject(context, name, key);
	}

	public static void saveObject(Context context, String name, String key, Object object) {
		ObjectCache.saveObject(context, name, key, object);
	}
}
