/*
 * Stores and loads Java-serialized objects as individual files. The static synchronized methods
 * share one class lock, so a save, read, remove or text write never overlaps another on any path.
 * saveObject and readObject do the work, while put and get are plain aliases; CacheUtils forwards
 * to the same two methods. Paths are built from a name folder and a key file under the root, so
 * name and key must be valid file-name parts.
 */
package com.cyralin.common.utils.cache;

import android.content.Context;

import com.cyralin.weatherexpress.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Java-serialized objects kept as files in the app's private files folder: the object for
 * (name, key) lives in objectcache/name/key. Objects must be Serializable. The folder also holds
 * FileLog's text logs.
 */
public class ObjectCache {

	private static final String CACHE_DIR = "objectcache";

	private static File getRoot(Context context) {
		return new File(context.getFilesDir(), CACHE_DIR);
	}

	/**
	 * Usable once the application context exists.
	 */
	public static boolean isEnabled() {
		// Checks only that BaseApplication has stored its context, which it does in
		// attachBaseContext. getCacheDir uses that same context.
		return BaseApplication.getContext() != null;
	}

	/**
	 * Path of the cache folder, without a trailing separator.
	 */
	public static String getCacheDir() {
		return getRoot(BaseApplication.getContext()).getPath();
	}

	/**
	 * Writes object under (name, key), replacing what was there. The file is written beside and
	 * then renamed, so a reader never sees half an object. Failures are printed and dropped.
	 */
	public static synchronized void saveObject(Context context, String name, String key, Object object) {
		File dir = new File(getRoot(context), name);
		if (!dir.exists()) {
			// On first use, mkdirs also creates the objectcache root. If it fails, the failure
			// shows up as an IOException when the temp file is opened.
			dir.mkdirs();
		}
		File file = new File(dir, key);
		// The temp file is the key plus .tmp in the same folder, so the rename stays within one
		// directory.
		File temp = new File(dir, key + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(temp));
			out.writeObject(object);
			// The stream is closed before the rename so that all bytes are in the temp file.
			// Setting out to null stops finally from closing it again.
			out.close();
			out = null;
			// When the first rename fails, for example because the target already exists, the old
			// file is deleted and the rename is tried once more.
			if (!temp.renameTo(file)) {
				file.delete();
				temp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The real file has not been touched before the rename, so deleting the partial temp
			// file leaves the previous object readable.
			temp.delete();
		} finally {
			closeQuietly(out);
		}
	}

	public static void put(Context context, String name, String key, Object object) {
		saveObject(context, name, key, object);
	}

	/**
	 * The object stored under (name, key), or null when there is none or it cannot be read back
	 * (for example a class that changed since it was written).
	 */
	public static synchronized Object readObject(Context context, String name, String key) {
		File file = new File(new File(getRoot(context), name), key);
		// A missing file is the ordinary miss: it returns null without printing anything.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static Object get(Context context, String name, String key) {
		return readObject(context, name, key);
	}

	public static synchronized void remove(Context context, String name, String key) {
		// The result of delete is ignored, so removing a key that was never stored does nothing.
		new File(new File(getRoot(context), name), key).delete();
	}

	/**
	 * Writes text to the file at path in UTF-8, appending when append is true. The folder must
	 * exist. Failures are printed and dropped.
	 */
	public static synchronized void writeFile(String path, String content, boolean append) {
		Writer writer = null;
		try {
			// FileOutputStream creates the file if it is absent but not its folder. With append
			// false, the file is truncated first.
			writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
	}

	/**
	 * Used in finally blocks, so a failure on close never replaces the method's own outcome.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
