/*
 * Shows caller-built page views in a horizontal RecyclerView that stops on one page at a time.
 * setView fills the shared pages list, puts currentPosition in the middle of a long list and jumps
 * there. The adapter maps any list position to a page by remainder. startAutoScroll posts
 * scrollRunnable on the Handler, which moves one item forward and posts itself again. The idle
 * scroll callback records where the list settled and restarts the delay, and attaching or
 * detaching the view resumes or pauses the posted runnable.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于RecyclerView的轮播控件：横向一次翻一页，多于一页时循环并可自动翻页。
 * The pages are views built by the caller. Each row only holds a frame, and binding moves the
 * page view into it, so a page view is never in two rows at once.
 */
public class RecyclerBannerView extends FrameLayout {

    /**
     * With more than one page the list is long enough to feel endless; it starts on a multiple of
     * the page count so position 0 of the list shows the first page.
     */
    private static final int LOOP_COUNT = 10000;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<View> pages = new ArrayList<>();
    /**
     * A list position, not a page index. With 3 pages it starts at 15000, and the page shown is
     * position % 3.
     */
    private int currentPosition;
    /**
     * Milliseconds between automatic pages. It stays 0 until startAutoScroll sets it.
     */
    private int interval;
    /**
     * Once true, both onAttachedToWindow and the idle callback post the timer again.
     */
    private boolean autoScrolling;
    /**
     * Bound to the looper of the thread that builds the view, so the runnable runs where the views
     * may be touched.
     */
    private Handler handler = new Handler();

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to move to, and the runnable ends without
            // posting itself again.
            if (autoScrolling && pages.size() > 1) {
                // Aims at the next list position. currentPosition itself moves only when the
                // scroll listener sees the list settle.
                recyclerView.smoothScrollToPosition(currentPosition + 1);
                handler.postDelayed(this, interval);
            }
        }
    };

    public RecyclerBannerView(Context context) {
        this(context, null);
    }

    public RecyclerBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping makes every drag or fling end on a single full item, so once idle the
        // completely visible item is the page shown.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new BannerAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // NO_POSITION comes back when no item is wholly visible, and the previous
                    // value is then kept.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        currentPosition = position;
                    }
                    // A drag by the user restarts the wait before the next automatic page.
                    if (autoScrolling) {
                        // Removing first leaves a single pending runnable, because the runnable
                        // has already posted its own next run.
                        handler.removeCallbacks(scrollRunnable);
                        handler.postDelayed(scrollRunnable, interval);
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置轮播的页面
     */
    public void setView(List<View> views) {
        pages.clear();
        if (views != null) {
            pages.addAll(views);
        }
        // Example: 4 pages give 4 * 5000 = 20000, and 20000 % 4 = 0, so the first page shows with
        // 20000 earlier positions to scroll back through. One page or none gives 0.
        currentPosition = pages.size() > 1 ? pages.size() * (LOOP_COUNT / 2) : 0;
        // The item count follows the page count, so the whole data set must change before the
        // jump.
        recyclerView.getAdapter().notifyDataSetChanged();
        layoutManager.scrollToPosition(currentPosition);
    }

    /**
     * 开始自动轮播，每页停留intervalMillis毫秒
     */
    public void startAutoScroll(int intervalMillis) {
        interval = intervalMillis;
        autoScrolling = true;
        // A second call drops any pending run, so the first automatic page comes a full new
        // interval later.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops moving a detached list. autoScrolling stays set, so reattaching resumes.
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, interval);
        }
    }

    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // Example: with 3 pages, position 15004 gives 15004 % 3 = 1, the second page.
            View page = pages.get(position % pages.size());
            if (page.getParent() != frame) {
                // A view can have only one parent, so the page is taken out of whichever row held
                // it before it is added here.
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                // Clears a different page that a recycled frame may still hold.
                frame.removeAllViews();
                frame.addView(page);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int position = holder.getAdapterPosition();
            // Binding again as a row comes on screen brings back a page that another row took
            // after this one was bound. The empty check avoids a remainder by zero.
            if (position != RecyclerView.NO_POSITION && !pages.isEmpty()) {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // With one page or none the plain count is used, so a lone page neither loops nor
            // scrolls.
            return pages.size() > 1 ? pages.size() * LOOP_COUNT : pages.size();
        }
    }
}
