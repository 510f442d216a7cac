/*
 * Process-wide event bus. post pushes any object into one shared subject, and subscribers pick out
 * events by class, so only events posted after subscribing arrive. subscribe runs the chain on the
 * io scheduler and delivers on the Android main thread. addSubscription and removeSubscription let
 * an owner group its Subscriptions and cancel them together.
 */
package com.cyralin.weatherexpress.bus;

import java.util.IdentityHashMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile RxBus instance;
    private SerializedSubject<Object, Object> bus;
    private IdentityHashMap<Object, CompositeSubscription> subscriptions;

    private RxBus() {
        // SerializedSubject lets several threads call post at once while its subscribers still
        // receive events one at a time.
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
        // ofType filters and casts, so events of subclasses of type are delivered as well.
        return bus.ofType(type);
    }
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    public <T> Subscription subscribe(Class<T> type, rx.functions.Action1<T> next, rx.functions.Action1<Throwable> error) {
        // Both subscribeOn and observeOn apply to each subscription, so the next and error actions
        // always run on the main thread.
        return toObservable(type).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }
    /**
     * Subscriptions are grouped by the owner instance, so two live instances of one class keep
     * separate groups.
     */
    public void addSubscription(Object o, Subscription subscription) {
        if (subscriptions == null) {
            // Created lazily, on the first addSubscription call.
            subscriptions = new IdentityHashMap<>();
        }
        Object key = o;
        if (subscriptions.get(key) != null) {
            subscriptions.get(key).add(subscription);
        } else {
            CompositeSubscription composite = new CompositeSubscription();
            composite.add(subscription);
            subscriptions.put(key, composite);
        }
    }
    /**
     * Unsubscribes and drops every subscription that owner added; other instances of its class keep
     * theirs. Unknown owners are ignored.
     */
    public void removeSubscription(Object o) {
        if (subscriptions != null) {
            Object key = o;
            if (subscriptions.containsKey(key)) {
                if (subscriptions.get(key) != null) {
                    subscriptions.get(key).unsubscribe();
                }
                subscriptions.remove(key);
            }
        }
    }
}
