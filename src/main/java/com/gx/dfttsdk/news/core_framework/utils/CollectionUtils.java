/*
 * Static guards the SDK uses before touching an object, a context or the network. They test
 * emptiness by runtime type, whether an activity is still live, and whether a connected network
 * exists. Every method answers null with a boolean instead of throwing.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks used all over the SDK, plus the checks for a usable context.
 */
public class CollectionUtils {

    /**
     * True for null, an empty string, collection, map or array. Any other object counts as
     * present.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        // Any CharSequence, String or StringBuilder alike, is tested by length, so " " counts as
        // present.
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Array.getLength works for primitive arrays too, so new int[0] counts as empty.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        // Anything else counts as present, including the Integer 0 and an empty custom object.
        return false;
    }

    public static boolean isNullOrEmpty(Object object) {
        return isEmpty(object);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * A context is usable when it is not null and, for an activity, while it is not finishing.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            // Only activities are checked further. Other contexts, such as the application, always
            // count as usable.
            return isActive((Activity) context);
        }
        return true;
    }

    public static boolean isActive(Activity activity) {
        // An activity qualifies only while it is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. isConnected is false
        // while a connection is still being set up, so that also counts as unavailable.
        return info != null && info.isConnected();
    }
}
