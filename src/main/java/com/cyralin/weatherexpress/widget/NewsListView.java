/*
 * A ListView with a pull-down refresh header and a pull-up load footer. onTouchEvent turns
 * vertical drags into the header's visible height or the footer's bottom margin, reduced by
 * PULL_DAMPING. On release it fires a refresh or a load when the drag passes its threshold, then
 * animates back with a Scroller; computeScroll applies each frame, and scrollMode chooses the
 * target. Results go out through PullListener, and the caller ends them with stopRefresh or
 * stopLoadMore. The list registers itself as its own scroll listener and forwards events to any
 * listener set from outside. The footer is attached only when setAdapter is called.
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

public class NewsListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 阻尼效果的系数
     */
    private static final float PULL_DAMPING = 1.8f;
    /**
     * 回滚时间
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * 底部完全显示后触发加载的距离
     */
    private static final int LOAD_TRIGGER_DISTANCE = 50;
    /**
     * 回滚HeaderView
     */
    private static final int STATE_NORMAL = 0;
    /**
     * 回滚FooterView
     */
    private static final int STATE_PULLED = 1;

    /**
     * 上一次的Y坐标
     */
    private float lastTouchY = -1;
    /**
     * 回滚状态，分别含义为回滚HeadereView或回滚FooterView
     */
    private int scrollMode;
    /**
     * 设置滚动接口，一般已获取滚动位置
     */
    private OnScrollListener scrollListener;
    /**
     * 下拉刷新和上拉加载监听
     */
    private PullListener pullListener;
    /**
     * Item总数
     */
    private int totalItemCount;

    private WeatherHeaderView headerView;
    /**
     * HeaderView的内容部分，主要用于计算高度
     */
    private RelativeLayout headerContent;
    /**
     * HeadereContent的高度
     */
    private int headerContentHeight;
    /**
     * Shared by the header and footer return animations; scrollMode tells computeScroll which one
     * it is driving.
     */
    private Scroller scroller;

    private NewsFooterView footerView;
    private LinearLayout footerContainer;
    /**
     * 标示FooterView是否已加载
     */
    private boolean footerAdded = false;

    /** 下拉刷新打开 */
    private boolean pullRefreshEnabled = true;
    /** 标示当前状态是否为刷新 */
    private boolean refreshing = false;
    /** 上拉加载打开 */
    private boolean pullLoadEnabled = true;
    /** 自动加载打开 */
    private boolean autoLoadEnabled = false;
    /** 标示当前状态是否为加载 */
    private boolean loading = false;

    /**
     * 下拉刷新和加载更多监听
     */
    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ListScrollListener extends OnScrollListener {
        void onListScrolled(View v);
    }

    public NewsListView(Context context) {
        super(context);
        initView(context);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered through super because this class's own setOnScrollListener only stores the
        // outside listener.
        super.setOnScrollListener(this);

        headerView = new WeatherHeaderView(context, R.layout.nl_weather_header);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        addHeaderView(headerView, null, true);

        // 添加footerview,用容器包裹
        footerView = new NewsFooterView(context);
        // The footer is wrapped in a container that is added to the list later, in setAdapter.
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, params);

        // 获取headerView高度
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            // Records the header content height once, after the first layout, and then removes
            // itself. Until then the height is 0, so any downward pull counts as past the
            // threshold.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    headerContentHeight = headerContent.getHeight();

                    ViewTreeObserver vto = getViewTreeObserver();
                    if (vto != null) {
                        // Before API 16 only the older removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeGlobalOnLayoutListener(this);
                        } else {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }

    }

    /**
     * 为了在Adapter设置后底部会有FooterView,重载此方法
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adds the footer once across repeated setAdapter calls, and before super.setAdapter,
        // because older ListView versions accept footers only before an adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }

        super.setAdapter(adapter);
    }

    /**
     * 打开关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the header content but keeps its space in the layout.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 打开关闭上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Disabling collapses the footer and drops its click handler; enabling clears loading,
        // resets the footer state and lets a tap start a load.
        if (!pullLoadEnabled) {
            footerView.setBottomMargin(0);
            footerView.hideFooter();
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.showFooter();
            footerView.setState(NewsFooterView.STATE_IDLE);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /** 停止下拉刷新 */
    public void stopRefresh() {
        // Clearing refreshing first makes resetHeader animate the header all the way back to 0.
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    /** 停止底部加载的Loading */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setState(NewsFooterView.STATE_IDLE);
        }
    }

    public void setRefreshTime(String refreshTime) {
    }

    public void setXListViewListener(PullListener l) {
        pullListener = l;
    }

    /**
     * 刷新头部卡片显示刷新中文字显示
     */
    public void startRefresh() {
        // Opens the header to exactly the content height; because that height is not greater than
        // the threshold, the check below sets state 0, and state 2 then replaces it.
        headerView.setVisibleHeight(headerContentHeight);

        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }

        refreshing = true;
        headerView.setState(2);
        invokeRefresh();
    }

    private void notifyScrollChanged() {
        if (scrollListener instanceof ListScrollListener) {
            ((ListScrollListener) scrollListener).onListScrolled(this);
        }
    }

    /**
     * DragView拖动时调整Header的位置,通过修改VisibleHeight来修改Margin位置
     */
    private void updateHeader(float deltaY) {
        // The header's visible height grows by the damped delta. State 1 means past the content
        // height and state 0 means below it; for example, content 200 and visible 210 give state
        // 1.
        headerView.setVisibleHeight((int) deltaY + headerView.getVisibleHeight());

        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }

        // Keeps the list pinned to its first row while the header grows.
        setSelection(0); // scroll to top each time
    }

    /** 复位HeaderView位置 */
    private void resetHeader() {
        int height = headerView.getVisibleHeight();
        if (height == 0) { // not visible.
            return;
        }

        // When not refreshing, the header animates to 0. When refreshing and taller than the
        // content, it animates back to the content height; for example, 300 to 200 scrolls by -100
        // over 400 ms. When refreshing at or below the content height, it is left as it is.
        if (!refreshing || height > headerContentHeight) {
            int finalHeight = 0;
            if (refreshing && height > headerContentHeight) {
                finalHeight = headerContentHeight;
            }
            scrollMode = STATE_NORMAL;
            scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * DragView拖动时调整Footer的位置,FooterView实在ListView布局里,只需要调整MarginBottom
     */
    private void updateFooter(float deltaY) {
        // The drag can make this negative, but setBottomMargin ignores negative values. The footer
        // becomes READY once the margin is above 50.
        int margin = footerView.getBottomMargin() + (int) deltaY;

        if (pullLoadEnabled && !loading) {
            if (margin > LOAD_TRIGGER_DISTANCE) {
                footerView.setState(NewsFooterView.STATE_READY);
            } else {
                footerView.setState(NewsFooterView.STATE_IDLE);
            }
        }

        footerView.setBottomMargin(margin);
    }

    /** 复位FooterView */
    private void resetFooter() {
        int bottomMargin = footerView.getBottomMargin();
        // Only an open footer is animated, from its current margin down to 0.
        if (bottomMargin > 0) {
            scrollMode = STATE_PULLED;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        loading = true;
        footerView.setState(NewsFooterView.STATE_LOADING);
        invokeLoadMore();
    }

    /** 重载onTouchEvent方法，判断下拉还是上拉 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when the DOWN event was not seen, so the first MOVE does not produce
        // a large jump.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            // A positive deltaY means the finger is moving down.
            float deltaY = ev.getRawY() - lastTouchY;
            lastTouchY = ev.getRawY();
            // The header branch needs the top row visible and either the header already open or a
            // downward pull. The footer branch needs the footer visible and either its margin open
            // or an upward push, and it negates deltaY so moving up grows the margin.
            if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                updateHeader(deltaY / PULL_DAMPING);
                notifyScrollChanged();
            } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                updateFooter(-deltaY / PULL_DAMPING);
            }
            break;

        // UP, CANCEL and every other action end the gesture, then check the release thresholds.
        default:
            lastTouchY = -1; // reset
            if (getFirstVisiblePosition() == 0) {
                // invoke refresh
                if (pullRefreshEnabled && headerView.getVisibleHeight() > headerContentHeight) {
                    refreshing = true;
                    headerView.setState(2);
                    invokeRefresh();
                }
                resetHeader();
            } else if (getLastVisiblePosition() == totalItemCount - 1) {
                // invoke load more.
                if (pullLoadEnabled && !loading && footerView.getBottomMargin() > LOAD_TRIGGER_DISTANCE) {
                    startLoadMore();
                }
                resetFooter();
            }
            break;
        }
        // super always gets the event, so normal list scrolling goes on alongside the header and
        // footer handling.
        return super.onTouchEvent(ev);
    }

    /** 重载computeScroll方法 */
    @Override
    public void computeScroll() {
        // Applies the scroller's current value each frame; postInvalidate asks for another frame
        // until the scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == STATE_NORMAL) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollChanged();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; the real registration with the list was made in initView, and
        // this class forwards events to it.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Auto-load fires when scrolling stops with the last row visible; getCount includes
            // the header and footer rows.
            if (autoLoadEnabled && (getLastVisiblePosition() == getCount() - 1)) {
                startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent's check on whether the last row is visible.
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 通知监听者开始刷新
     */
    private void invokeRefresh() {
        // The listener is notified only while the matching feature is enabled; refreshing and
        // loading are still set by the callers.
        if (pullRefreshEnabled && pullListener != null) {
            pullListener.onRefresh();
        }
    }

    /**
     * 通知监听者开始加载更多
     */
    private void invokeLoadMore() {
        if (pullLoadEnabled && pullListener != null) {
            pullListener.onLoadMore();
        }
    }

    /**
     * 是否正在加载更多
     *
     * @return 是否加载更多中...
     */
    public boolean isLoading() {
        return loading;
    }
}
