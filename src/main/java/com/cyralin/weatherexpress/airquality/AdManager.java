/*
 * Lazily created singleton whose shared instance can be dropped and created again.
 */
package com.cyralin.weatherexpress.airquality;

/**
 * 开屏广告的共享管理对象。
 * The splash presenter frees it when it is released; the next getInstance builds a new one.
 */
public class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void release() {
        synchronized (AdManager.class) {
            // The field is cleared only while it still points at this object, so releasing a stale
            // instance never drops a newer one. The lock is the class, the same one the static
            // synchronized getInstance uses.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
