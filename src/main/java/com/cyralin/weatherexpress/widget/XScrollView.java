/*
 * Extends ScrollView with a pull-down refresh header and a pull-up load-more footer, around a root
 * inflated from vw_xscrollview_layout that holds header, content and footer containers. Position
 * is judged by isAtTop and isAtBottom, and while dragging the view posts fullScroll to keep the
 * pulled edge in view. On release, releaseTouch chooses refresh or load, and a Scroller animation
 * driven by computeScroll returns the header or footer. Caller views enter the content container
 * through setContentView, which replaces, or setView, which appends; with autoLoadEnable, reaching
 * the bottom also starts a load.
 */
package com.cyralin.weatherexpress.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class XScrollView extends ScrollView
        implements OnScrollListener {

    private static final int SCROLL_HEADER = 0;

    private static final int SCROLL_FOOTER = 1;

	private static final int SCROLL_DURATION = 400;


	/**
	 * The footer margin must exceed this; a single 100-pixel upward move adds 55, so state 1 is
	 * shown and release loads.
	 */
	private static final int FOOTER_TRIGGER_HEIGHT = 50;


	private static final float DRAG_RATIO = 1.8f;


	private Scroller scroller;


	private XHeaderView headerView;

	private RelativeLayout headerContent;

    private TextView headerHintTime;

	private int headerContentHeight;


	private OnScrollListener scrollListener;

	private ScrollRefreshListener refreshListener;


	private XFooterView footerView;

	private LinearLayout contentRootLayout;

	private LinearLayout contentLayout;

	/**
	 * -1 means no reference position; it is taken from the next event and cleared when a gesture
	 * ends.
	 */
	private float lastY = -1;

	/**
	 * Selects whether computeScroll applies the animation to the header height or the footer
	 * margin.
	 */
	private int scrollTarget;


	private boolean pullRefreshEnable = true;

	private boolean refreshing = false;


	private boolean loadMoreEnable = true;


	private boolean autoLoadEnable = false;


	private boolean loadingMore = false;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		contentRootLayout = (LinearLayout) View.inflate(context,
				R.layout.vw_xscrollview_layout, null);
        contentLayout = (LinearLayout) contentRootLayout
				.findViewById(R.id.content_layout);

		scroller = new Scroller(context, new DecelerateInterpolator());

		// 设置滑动监听
        setOnScrollListener(this);

		// header
        headerView = new XHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        headerHintTime = (TextView) headerView.findViewById(R.id.header_hint_time);

		LinearLayout headerLayout = (LinearLayout) contentRootLayout
				.findViewById(R.id.header_layout);
        headerLayout.addView(headerView);


		// footer
		footerView = new XFooterView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		LinearLayout footerLayout = (LinearLayout) contentRootLayout
				.findViewById(R.id.footer_layout);
		footerLayout.addView(footerView, layoutParams);
		// Records the header content height once after first layout, then unregisters.
		ViewTreeObserver vto = headerView.getViewTreeObserver();
		if (vto != null) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					headerContentHeight = headerContent.getHeight();

                    ViewTreeObserver vVto = getViewTreeObserver();
                    if (vVto != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            vVto.removeGlobalOnLayoutListener(this);
                        } else {
                            vVto.removeOnGlobalLayoutListener(this);
                        }
                    }
				}
			});
		}

		// The inflated root becomes the ScrollView's only child, which onScrollChanged measures.
		addView(contentRootLayout);
	}

	/**
	 * Removes earlier content first, so the container holds only contentView afterwards.
	 */
	public void setContentView(ViewGroup contentView) {
		if (contentRootLayout != null) {
			if (contentLayout == null) {
                contentLayout = (LinearLayout) contentRootLayout
						.findViewById(R.id.content_layout);
			}
			if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
			}
            contentLayout.addView(contentView);
		}
	}

	/**
	 * Unlike setContentView, appends without removing earlier views.
	 */
	public void setView(View view) {
		if (contentRootLayout != null) {
			if (contentLayout == null) {
                contentLayout = (LinearLayout) contentRootLayout
						.findViewById(R.id.content_layout);
			}
            contentLayout.addView(view);
		}
	}

	public void setPullRefreshEnable(boolean enable) {

        pullRefreshEnable = enable;

        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}


	public void setPullLoadEnable(boolean enable) {

        loadMoreEnable = enable;

        if (!loadMoreEnable) {

            footerView.setBottomMargin(0);

            footerView.hide();
            footerView.setPadding(0, 0, 0, footerView.getHeight() * (-1));
            footerView.setOnClickListener(null);
		} else {

            loadingMore = false;

            footerView.setPadding(0, 0, 0, 0);

            footerView.show();

            footerView.setState(0);

            footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
	}


	public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;

	}


	public void stopRefresh() {

        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
	}

	public void stopLoadMore() {

        if (loadingMore) {
            loadingMore = false;
            footerView.setState(0);
        }
	}


	public void setRefreshTime(String time) {

        headerHintTime.setText(time);
	}

	public void setIXScrollViewListener(ScrollRefreshListener l) {
        refreshListener = l;
	}


	public void startRefresh() {

		// Opens the header to its content height and marks the refresh running, then calls the
		// listener even if a refresh was already running.
		headerView.setVisibleHeight(headerContentHeight);


		if (pullRefreshEnable && !refreshing) {

            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
		}
		refreshing = true;

		headerView.setState(2);

		triggerRefresh();
	}


	private void notifyTouchListener() {
		if (scrollListener instanceof ScrollTouchListener) {
			((ScrollTouchListener) scrollListener).onScrollTouch(this);
		}
	}


	private void updateHeaderHeight(float delta) {

        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());


		if (pullRefreshEnable && !refreshing) {


            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
		}

		// Posted to run on a later turn of the message queue, scrolling to the top so the growing
		// header stays in view.
		post(new Runnable() {
			@Override
			public void run() {
                fullScroll(FOCUS_UP);
			}
		});
	}


	private void resetHeaderHeight() {

        int height = headerView.getVisibleHeight();

        if (height == 0) {
			return;
		}

        // While refreshing, a header at or below its content height stays open until stopRefresh.
        if (refreshing && height <= headerContentHeight) {
			return;
		}
        int finalHeight = 0;

        if (refreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
		}

        scrollTarget = SCROLL_HEADER;

		// Example: not refreshing with height 120 animates from 120 by -120 to 0 over 400 ms.
		scroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);

		invalidate();
	}

	private void updateFooterMargin(float delta) {

        int bottomMargin = footerView.getBottomMargin() + (int) delta;

        // State 1 once the margin passes 50, state 0 otherwise; left unchanged while loading or
        // with load disabled.
        if (loadMoreEnable && !loadingMore) {
			if (bottomMargin > FOOTER_TRIGGER_HEIGHT) {
                footerView.setState(1);
			} else {
                footerView.setState(0);
			}
		}
		footerView
				.setBottomMargin(bottomMargin);

		// Scrolls to the bottom after the margin changes so the footer stays in view.
		post(new Runnable() {
			@Override
			public void run() {
                fullScroll(FOCUS_DOWN);
			}
		});

	}

	private void resetFooterHeight() {

		int margin = footerView.getBottomMargin();

		if (margin > 0) {
            scrollTarget = SCROLL_FOOTER;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void loadMore() {
		// The guard stops repeated triggers, such as several onScrollChanged calls at the bottom,
		// from starting a second load before stopLoadMore.
		if (!loadingMore) {
            loadingMore = true;
            footerView.setState(2);
			triggerLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();

                // A downward drag or a visible header at the top grows the header; an upward drag
                // or an existing margin at the bottom grows the footer. Every move is also passed
                // on to ScrollView.
                if (isAtTop()
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / DRAG_RATIO);
                    notifyTouchListener();
                } else if (isAtBottom()
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterMargin(-deltaY / DRAG_RATIO);
                }

                break;
            default:
			{
                // Any action other than down or move ends the drag.
                lastY = -1;
                releaseTouch();
			}
			break;
		}

		return super.onTouchEvent(ev);
	}


	private void releaseTouch() {
		// Top is checked first, so when both positions hold, the header wins.
		if (isAtTop()) {
			if (pullRefreshEnable
                    && headerView.getVisibleHeight() > headerContentHeight) {
				// 首先置标志位
                refreshing = true;
                headerView.setState(2);
				// 触发刷新监听器
				triggerRefresh();
			}
			resetHeaderHeight();
		} else if (isAtBottom()) {
			if (loadMoreEnable
					&& footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT) {
				loadMore();
			}
			resetFooterHeight();
		}
	}


	/**
	 * Counts as top when not scrolled, when the header is pulled past its content height, or when
	 * the content container's top lies below its parent's top.
	 */
	private boolean isAtTop() {
		return (getScrollY() <= 0
                || headerView.getVisibleHeight() > headerContentHeight || contentLayout
				.getTop() > 0);
	}

	private boolean isAtBottom() {

		// at the end of the scroll range (within 5px), or the footer is pulled out
		int deltavalue = Math.abs(getScrollY() + getHeight()
				- computeVerticalScrollRange());
		// Example: scrollY 800 and height 1000 against a scroll range of 1803 differ by 3, within
		// 5, so this is the bottom. A pulled-out footer also counts once the view has scrolled.
		return (deltavalue <= 5 || (getScrollY() > 0 && footerView != null && footerView
				.getBottomMargin() > 0));
	}

	@Override
	public void computeScroll() {
		// Applies each animation step to the header height or footer margin per scrollTarget and
		// schedules the next until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
            if (scrollTarget == SCROLL_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyTouchListener();
		}
		super.computeScroll();
	}

	public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The last child is the inflated root; d is 0 exactly when its bottom meets the visible
		// bottom, e.g. bottom 2400, height 1000 and scrollY 1400.
		View view = getChildAt(getChildCount() - 1);
		if (view != null) {
			int mBottom = view.getBottom();
			int height = getHeight();
			int d = mBottom - (height + getScrollY());
			if (d == 0 && autoLoadEnable) {
                loadMore();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}


	private void triggerRefresh() {
		// With no listener or with refresh disabled nothing is called, yet the refreshing flag its
		// callers set stays true.
		if (pullRefreshEnable && refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void triggerLoadMore() {
		if (loadMoreEnable && refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}


	public interface ScrollRefreshListener {

		public void onRefresh();


		public void onLoadMore();
	}

	public interface ScrollTouchListener extends OnScrollListener {

		public void onScrollTouch(View view);
	}
}
