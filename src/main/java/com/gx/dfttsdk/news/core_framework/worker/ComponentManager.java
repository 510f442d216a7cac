/*
 * Caches one lazily built instance per component class and runs background tasks on one lazily
 * started thread. init must run first so new components receive the application context; create
 * reads the map without locking and locks only to build a missing instance, and post hands every
 * task to the same LooperThread.
 */
package com.gx.dfttsdk.news.core_framework.worker;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance of each component class and one worker thread for posted tasks.
 */
public final class ComponentManager {

    private static Context appContext;
    /**
     * Keyed by the exact class asked for, so a subclass and its superclass each get their own
     * instance.
     */
    private static final Map<Class<?>, BaseComponent> components = new ConcurrentHashMap<>();
    private static LooperThread worker;

    private ComponentManager() {
    }

    public static void init(Context context) {
        // Keeping the application context avoids holding an Activity; components built before init
        // receive null.
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Returns the shared instance of clazz, creating it on first use; null for an abstract class
     * or one that cannot be instantiated.
     */
    public static <T extends BaseComponent> T create(Class<T> clazz) {
        BaseComponent component = components.get(clazz);
        if (component == null) {
            if (Modifier.isAbstract(clazz.getModifiers())) {
                return null;
            }
            synchronized (components) {
                // Checked again under the lock because another thread may have built the instance
                // between the first lookup and taking the lock.
                component = components.get(clazz);
                if (component == null) {
                    try {
                        // Needs a no-argument constructor; a class without one throws
                        // NoSuchMethodException here and the call yields null.
                        Constructor<T> constructor = clazz.getDeclaredConstructor();
                        // Lets a private constructor be called.
                        constructor.setAccessible(true);
                        component = constructor.newInstance();
                    } catch (Exception e) {
                        // A failed build is not cached, so the next call tries again.
                        return null;
                    }
                    component.onInit(appContext);
                    component.onAttach(appContext);
                    // Stored only after onInit and onAttach finish, so lock-free readers never see
                    // a half-initialized component; if either callback throws, nothing is stored.
                    components.put(clazz, component);
                }
            }
        }
        return clazz.cast(component);
    }

    /**
     * Runs the task on the shared worker thread, started on first use.
     */
    public static void post(Runnable runnable) {
        synchronized (ComponentManager.class) {
            // Checked under the class lock so concurrent first calls start only one thread.
            if (worker == null) {
                worker = new LooperThread();
                worker.start();
            }
        }
        worker.enqueue(runnable);
    }
}
