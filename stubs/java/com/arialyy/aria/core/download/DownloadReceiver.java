/*
 * Stand-in for the Aria downloader's per-target entry (DownloadReceiver), which no registry
 * serves: holds the scheduler listener of one target (e.g. a Service) and starts its downloads.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.Aria;

import java.util.IdentityHashMap;
import java.util.Map;

public class DownloadReceiver {

    private static final Map<Object, Aria.DownloadSchedulerListener> listeners = new IdentityHashMap<>();

    private final Object target;

    private DownloadReceiver(Object target) {
        this.target = target;
    }

    public static DownloadReceiver of(Object target) {
        return new DownloadReceiver(target);
    }

    public DownloadReceiver addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        synchronized (listeners) {
            listeners.put(target, listener);
        }
        return this;
    }

    public void removeSchedulerListener() {
        synchronized (listeners) {
            listeners.remove(target);
        }
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(target, url);
    }

    /** The listener the target has now, or null. */
    static Aria.DownloadSchedulerListener listenerOf(Object target) {
        synchronized (listeners) {
            return listeners.get(target);
        }
    }
}
