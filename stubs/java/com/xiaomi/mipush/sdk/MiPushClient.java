/*
 * Stand-in for the Xiaomi MiPush SDK client (MiPushClient), which no registry serves.
 * There is no push server: the subscribed topics and whether push is paused are kept in memory
 * for this process so they can be read back.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    private static final Set<String> topics = new LinkedHashSet<>();
    private static boolean paused = false;

    /**
     * Adds the topic at once and reports nothing, whereas the MiPush SDK subscribes through its
     * server and reports the result to PushMessageReceiver.onCommandResult.
     */
    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized void pausePush(Context context, String category) {
        paused = true;
    }

    public static synchronized void resumePush(Context context, String category) {
        paused = false;
    }

    /** The topics subscribed now, in the order they were subscribed. */
    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }

    public static synchronized boolean isPushPaused() {
        return paused;
    }
}
