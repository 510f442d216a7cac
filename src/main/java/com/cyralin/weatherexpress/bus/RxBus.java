package com.cyralin.weatherexpress.bus;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Process-wide event bus. Subscribers choose events by class.
 */
public class RxBus {
    /**
     * Volatile, so the unsynchronized first check in getInstance never sees a half-built instance.
     */
    private static volatile RxBus instance;
    private SerializedSubject<Object, Object> bus;
    private HashMap<String, CompositeSubscription> subscriptions;

    private RxBus() {
        bus = new SerializedSubject<>(PublishSubject.create());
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
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    public <T> Subscription subscribe(Class<T> type, rx.functions.Action1<T> next, rx.functions.Action1<Throwable> error) {
        return toObservable(type).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }
    /**
     * Subscriptions are grouped by the owner's class name, so two live instances of one class
     * share one group.
     */
    public void addSubscription(Object o, Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        String key = o.getClass().getName();
        if (subscriptions.get(key) != null) {
            subscriptions.get(key).add(subscription);
        } else {
            CompositeSubscription composite = new CompositeSubscription();
            composite.add(subscription);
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
