/*
 * Extends ListView with a pull-down refresh header and a pull-up load-more footer. onTouchEvent
 * follows the finger's raw Y and grows the header's visible height or the footer's bottom margin
 * by the drag divided by DRAG_RATIO. On release it starts a refresh or load through
 * ListRefreshListener, then a Scroller animation returns the view, its progress applied in
 * computeScroll. Callers end each operation with stopRefresh or stopLoadMore, which clear the
 * flags that keep the header open and mark loading. The view is its own ListView scroll listener
 * and forwards callbacks to the listener given to setOnScrollListener.
 */
package com.cyralin.weatherexpress.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cyralin.weatherexpress.R;

public class XListView extends ListView
        implements AbsListView.OnScrollListener {
    private static final int SCROLL_HEADER = 0;
    private static final int SCROLL_FOOTER = 1;

	private static final int SCROLL_DURATION = 400;

	private static final int FOOTER_TRIGGER_HEIGHT = 150;


	/**
	 * Divides finger travel: a 90-pixel drag changes the header height or footer margin by 50
	 * pixels.
	 */
	private static final float DRAG_RATIO = 1.8f;

	private Scroller scroller;


	private WeatherHeaderView headerView;

	private RelativeLayout headerContent;

	/**
	 * Measured once at first layout and 0 until then, so before layout any visible header counts
	 * as pulled past it.
	 */
	private int headerContentHeight;

	private OnScrollListener scrollListener;

	private ListRefreshListener refreshListener;


	private LinearLayout footerContainer;

	private XFooterView footerView;

	/**
	 * -1 means no reference position; it is taken from the next event and cleared whenever a
	 * gesture ends.
	 */
	private float lastY = -1;

	/**
	 * Tells computeScroll whether the running Scroller animation drives the header height or the
	 * footer margin.
	 */
	private int scrollTarget;

	private boolean footerAdded = false;

	private boolean pullRefreshEnable = true;

	private boolean refreshing = false;


	private boolean loadMoreEnable = true;


	private boolean autoLoadEnable = false;


	private boolean loadingMore = false;


	/**
	 * Cached from onScroll; ListView counts header and footer rows here, so totalItemCount - 1 is
	 * the footer row once an adapter is set.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());

		// Calls super because the override below only stores the caller's listener for forwarding.
		super.setOnScrollListener(this);

		// header
        headerView = new WeatherHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);

		addHeaderView(headerView, null, true);

		// footer
		footerView = new XFooterView(context);
		footerContainer = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		footerContainer.addView(footerView, layoutParams);

		// 加载头部后获取头部高度
		ViewTreeObserver vto = headerView.getViewTreeObserver();
		if (vto != null) {
			// Records the header content height after the first layout and then removes itself, so
			// later layouts leave headerContentHeight unchanged.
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

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added once, on the first setAdapter, so the footer follows the adapter rows.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContainer);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {

		pullRefreshEnable = enable;


		// INVISIBLE rather than GONE, so the header content keeps its space in layout.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}


	public void setPullLoadEnable(boolean enable) {

		loadMoreEnable = enable;


		if (!loadMoreEnable) {

			footerView.setBottomMargin(0);

			footerView.hide();
			footerView.setPadding(0, 0, 0, 0);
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
	}

	public void setXListViewListener(ListRefreshListener l) {
        refreshListener = l;
	}


	public void startRefresh() {

		// Opens the header to exactly its content height, where resetHeaderHeight leaves it while
		// refreshing, then marks the refresh running and calls the listener even if a refresh was
		// already running.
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
		if (scrollListener instanceof ListTouchListener) {

			((ListTouchListener) scrollListener).onListTouch(this);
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

		// Keeps the first row, the header, at the top while its height changes.
		setSelection(0);
	}


	private void resetHeaderHeight() {

		int height = headerView.getVisibleHeight();


		if (height == 0)
			return;


		// While refreshing, a header at or below its content height stays open until stopRefresh.
		if (refreshing && height <= headerContentHeight)
			return;

		int finalHeight = 0;


		if (refreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}

		scrollTarget = SCROLL_HEADER;


		// Example: refreshing with height 300 and headerContentHeight 200 animates from 300 by
		// -100 to 200 over 400 ms; when not refreshing the target is 0.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);


		invalidate();
	}


	private void updateFooterMargin(float delta) {

		// Example: margin 140 plus a delta of 18 gives 158, which is at least 150, so state 1 is
		// set; the stored margin is clamped at 0.
		int bottomMargin = footerView.getBottomMargin() + (int) delta;

		if (loadMoreEnable && !loadingMore) {

			if (bottomMargin >= FOOTER_TRIGGER_HEIGHT) {

				footerView.setState(1);
			} else {

				footerView.setState(2);
			}
		}

		footerView
				.setBottomMargin(bottomMargin > 0 ? bottomMargin : 0);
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

		loadingMore = true;


		triggerLoadMore();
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

				// At the top, a downward drag or a visible header goes to the header; otherwise at
				// the last row, an upward drag or an existing footer margin goes to the footer,
				// with deltaY negated so pulling up enlarges the margin.
				if (getFirstVisiblePosition() == 0
						&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {

					updateHeaderHeight(deltaY / DRAG_RATIO);


					notifyTouchListener();
				} else if (getLastVisiblePosition() == totalItemCount - 1
						&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {

					updateFooterMargin(-deltaY / DRAG_RATIO);

					// not passed on to the list itself
					if (deltaY >= 0) {
						// Only upward drags reach the list here; a downward or zero drag only
						// shrinks the footer margin.
						return true;
					}
				}

				break;

			default:
			{

				// Any action other than down or move, including up and cancel, ends the drag and
				// decides whether to refresh or load.
				lastY = -1;


				if (getFirstVisiblePosition() == 0) {

					if (pullRefreshEnable
                            && headerView.getVisibleHeight() > headerContentHeight) {

						refreshing = true;


                        headerView.setState(2);


						triggerRefresh();
					}


					resetHeaderHeight();
				} else if (getLastVisiblePosition() == totalItemCount - 1) {

					if (loadMoreEnable && !loadingMore
							&& (footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT)) {

						loadMore();
					}

					resetFooterHeight();
				}
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {

		// Runs while a Scroller animation is active; postInvalidate schedules the next frame until
		// computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {

			// 设置高度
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

	@Override
	public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollListener != null) {

            scrollListener.onScrollStateChanged(view, scrollState);
		}


		if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable) {


			if (getLastVisiblePosition() == getCount() - 1) {

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.totalItemCount = totalItemCount;


		if (scrollListener != null) {

            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
		}
	}


	private void triggerRefresh() {

		// With no listener or with pull refresh disabled nothing is called, yet the refreshing
		// flag its callers set stays true.
		if (pullRefreshEnable && refreshListener != null) {

            refreshListener.onRefresh();
		}
	}


	private void triggerLoadMore() {

		if (loadMoreEnable && refreshListener != null) {

            refreshListener.onLoadMore();
		}
	}


	public boolean isLoadingMore() {

		return loadingMore;
	}

	@Override
	public void onStopNestedScroll(View child) {
		super.onStopNestedScroll(child);
	}

	public int getHeaderVisiableHeight() {
        return headerView.getVisibleHeight();
	}


	public interface ListRefreshListener {

		public void onRefresh();


		public void onLoadMore();
	}

	public interface ListTouchListener extends OnScrollListener {

		public void onListTouch(View view);
	}
}
