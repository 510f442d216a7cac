/*
 * Base presenter for an activity or fragment view. create walks the view class and then each
 * superclass looking for a PresenterBinding, and instantiates the class it names. onCreate then
 * stores the view and takes its host activity as the context, which fills getView, getHostActivity
 * and getContext. The lifecycle hooks are empty so subclasses override only what they need.
 * onViewDestroyed clears the view, which makes isViewDetached true. eventBus and eventMessage
 * belong to each instance for posting; onEventMainThread receives messages only while this object
 * is registered on the bus.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of one activity or fragment (the view V). The view creates it from its
 * {@link PresenterBinding} and passes its lifecycle on.
 */
public class BasePresenter<V> {
    protected EventBus eventBus = EventBus.getDefault();
    /**
     * This presenter's own message object, overwritten before each post.
     */
    protected EventMessage eventMessage = EventMessage.obtain();
    protected Context context;
    private V view;

    /**
     * Instance of the presenter class named by the view class's PresenterBinding; null without
     * one.
     */
    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P create(Class<?> viewClass) {
        // The nearest binding wins: an annotation on a subclass hides one on its superclass, and
        // the walk ends when getSuperclass returns null past Object.
        for (Class<?> clazz = viewClass; clazz != null; clazz = clazz.getSuperclass()) {
            PresenterBinding binding = clazz.getAnnotation(PresenterBinding.class);
            if (binding != null) {
                try {
                    // newInstance needs a public no-argument constructor. Any failure, including
                    // checked reflection exceptions, is rethrown unchecked with the presenter
                    // class in the message.
                    return (P) binding.value().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("can't create presenter " + binding.value(), e);
                }
            }
        }
        return null;
    }

    protected void onCreate(@NonNull V view, Bundle savedInstanceState) {
        this.view = view;
        // Taken once here; for a fragment not yet attached getActivity gives null, so context is
        // null too.
        this.context = getHostActivity();
    }

    public V getView() {
        return view;
    }

    /**
     * The activity of the view: the view itself, or the activity a fragment view is attached to.
     */
    public Activity getHostActivity() {
        // Before onCreate or after onViewDestroyed the view is null, both checks fail and the
        // result is null.
        if (view instanceof Activity) {
            return (Activity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return null;
    }

    public Activity getActivity() {
        return getHostActivity();
    }

    public Context getContext() {
        return context;
    }

    public void startActivity(Intent intent) {
        Activity activity = getHostActivity();
        // Does nothing when there is no host activity, such as for a detached fragment.
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Receives the SDK's EventMessages while the presenter is registered on the EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    /**
     * The view is gone; getView returns null from here on.
     */
    protected void onViewDestroyed() {
        view = null;
    }

    protected boolean isViewDetached() {
        return view == null;
    }
}
