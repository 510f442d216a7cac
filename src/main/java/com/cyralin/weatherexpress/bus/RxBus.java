package com.cyralin.weatherexpress.bus;

import java.util.HashMap;

import rx.e_2;
import rx.m;
import rx.subjects.PublishSubject;
import rx.subjects.c_2;
import rx.subscriptions.b;

/**
 * Process-wide event bus. Subscribers choose events by class.
 */
public class RxBus {
    /**
     * Volatile, so the unsynchronized first check in getInstance never sees a half-built instance.
     */
    private static volatile RxBus instance;
    private c_2<Object, Object> bus;
    private HashMap<String, b> subscriptions;

    private RxBus() {
        bus = new c_2<>(PublishSubject.K());
    }
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }
    public void post(Object o) {
        bus.onNext(o);
    }
    public <T> e_2<T> toObservable(Class<T> type) {
        return bus.b(type);
    }
    public boolean hasObservers() {
        return bus.L();
    }

    public <T> m subscribe(Class<T> type, rx.functions.c_2<T> next, rx.functions.c_2<Throwable> error) {
        return toObservable(type).d(rx.d.c_2.e()).a(rx.android.b.a_2.a())
                .b(next, error);
    }
    /**
     * Subscriptions are grouped by the owner's class name, so two live instances of one class
     * share one group.
     */
    public void addSubscription(Object o, m subscription) {
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        String key = o.getClass().getName();
        if (subscriptions.get(key) != null) {
            subscriptions.get(key).a(subscription);
        } else {
            b composite = new b();
            composite.a(subscription);
            subscriptions.put(key, composite);
        }
    }
    /**
     * Unsubscribes and drops every subscription stored under that class, including ones added by
     * other instances of it. Unknown owners are ignored.
     */
    public void removeSubscription(Object o) {
        if (subscriptions != null) {
            String key = o.getClass().getName();
            if (subscriptions.containsKey(key)) {
                if (subscriptions.get(key) != null) {
                    subscriptions.get(key).unsubscribe();
                }
                subscriptions.remove(key);
            }
        }
    }
}
