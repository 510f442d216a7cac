/*
 * A lazily created singleton that puts a count message into a header text view and shows it for
 * 1.5 seconds. It then hides the header and calls the listener twice: first to say the header is
 * gone, then to say the run is finished.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.view.View;
import android.widget.TextView;

/**
 * After a refresh shows how many items arrived in the list header for a moment, then hides it.
 */
public class RefreshAnimator {
    private static final long SHOW_MILLIS = 1500;
    private static volatile RefreshAnimator instance;

    public interface RefreshAnimListener {
        /**
         * false when the header appears, true when it is gone again.
         */
        void onAnimatorEndChanged(boolean isRefreshAnimatorEnd);

        void onAnimatorFinish();
    }

    public static RefreshAnimator getInstance() {
        // Double-checked locking: the volatile field lets later callers see a fully built instance
        // without taking the lock.
        if (instance == null) {
            synchronized (RefreshAnimator.class) {
                if (instance == null) {
                    instance = new RefreshAnimator();
                }
            }
        }
        return instance;
    }

    public void startRefreshAnim(final TextView headView, int refreshSize, final RefreshAnimListener listener) {
        // Without a header the listener is never called, neither at the start nor at the end.
        if (headView == null) {
            return;
        }
        listener.onAnimatorEndChanged(false);
        // A count of zero or less shows the no-new-content text instead of a number.
        headView.setText(refreshSize > 0 ? "为您推荐了" + refreshSize + "条新内容" : "暂无新内容");
        headView.setVisibility(View.VISIBLE);
        headView.postDelayed(new Runnable() {
            @Override
            public void run() {
                headView.setVisibility(View.GONE);
                listener.onAnimatorEndChanged(true);
                listener.onAnimatorFinish();
            }
        }, SHOW_MILLIS);
    }
}
