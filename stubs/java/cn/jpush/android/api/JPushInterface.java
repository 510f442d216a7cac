/*
 * Stand-in for the JPush SDK (JPushInterface), which no registry serves.
 * There is no push server: what the app sets (tags, push stopped/resumed, push time window) is
 * kept in memory for this process so it can be read back. The action and extra names are the
 * keys the app's JPushReceiver reads from the broadcasts it is registered for.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Told the outcome of setTags: 0 and the tags now set. */
    public interface TagAliasCallback {
        void gotResult(int responseCode, String alias, Set<String> tags);
    }

    private static boolean pushStopped = false;
    private static Set<String> tags = new HashSet<>();
    private static Set<Integer> pushDays = new HashSet<>();
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;

    /**
     * In this stub stopPush only sets a flag that isPushStopped reads back and the context is
     * ignored, whereas the real JPush SDK stops its push service so that no messages arrive until
     * resumePush.
     */
    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Replaces the tags; null clears them. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        // Here the callback runs on the caller's thread before setTags returns and always gets 0,
        // with no server involved; the real SDK reports later, after its server replies, and can
        // give an error code.
        Set<String> copy;
        synchronized (JPushInterface.class) {
            tags = newTags == null ? new HashSet<String>() : new HashSet<>(newTags);
            copy = getTags(context);
        }
        if (callback != null) {
            callback.gotResult(0, null, copy);
        }
    }

    public static synchronized Set<String> getTags(Context context) {
        return Collections.unmodifiableSet(new HashSet<>(tags));
    }

    /** Days of the week (0 = Sunday .. 6) and the hour window in which pushes may show. */
    public static synchronized void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        // The days and hours are only stored for the getters below; nothing here holds back
        // notifications outside the window as the real SDK does.
        pushDays = weekDays == null ? new HashSet<Integer>() : new HashSet<>(weekDays);
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static synchronized Set<Integer> getPushDays() {
        return Collections.unmodifiableSet(new HashSet<>(pushDays));
    }

    public static synchronized int getPushStartHour() {
        return pushStartHour;
    }

    public static synchronized int getPushEndHour() {
        return pushEndHour;
    }
}
