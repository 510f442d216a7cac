/*
 * Stores and reads single objects with Java serialization, each in its own file named by the key.
 * The files live in a subdirectory of the app cache dir, which getFile creates on first use. The
 * system may clear the cache directory, so any entry can disappear between calls.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept in files under the app's cache directory, one file per key.
 */
public class CacheUtils {
    private static final String DIR = "dfttsdk_cache";

    private static File getFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public static Object getCache(Context context, String key) {
        File file = getFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the object under key; null removes the entry.
     */
    public static void putCache(Context context, String key, Serializable value) {
        File file = getFile(context, key);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write deletes the partial file, so the next read finds no entry instead of
            // corrupt data.
            file.delete();
        }
    }
}
