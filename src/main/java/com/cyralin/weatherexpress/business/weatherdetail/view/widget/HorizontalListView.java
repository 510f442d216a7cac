package com.cyralin.weatherexpress.business.weatherdetail.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * AdapterView that lays adapter items left to right. Children scrolled off an edge are recycled
 * through recycleQueue. Scrolling comes from drag and fling gestures and from smoothScrollTo.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private int dividerWidth;
    public boolean autoScroll=true;
    //当前view中第一个View的前一个adapter position
    private int firstVisibleIndex = -1;
    //当前view中最后一个View的后一个adapter position
    private int lastVisibleIndex = 0;
    //当前的滚动位置
    protected int scrollPosition;
    //上一次布局时的滚动位置
    protected int lastScrollX;
    //表示这个列表能够向左滚动的最大偏移量，在fillRight中更新
    private int maxScrollX = Integer.MAX_VALUE;
    //第一个view显示的最左边的点
    private int firstChildLeft = 0;
    protected ListAdapter adapter;
    //供use里面使用的三个listener接口
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    //一个专门用于recycle的Queue，提供一个池来获取或者recycle View
    private Queue<View> recycleQueue = new LinkedList<View>();
    private GestureDetector gestureDetector;
    protected Scroller scroller;
    //判断数据有没有更改了
    private boolean dataChanged = false;

    /**
     * A DataSetObserver implementation that is used to inform that underlying data
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Locks the view because onLayout and resetState are synchronized on it too.
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Drops every child and resets scroll to 0. onChanged, by contrast, keeps the last
            // scroll position.
            resetView();

            invalidate();
            requestLayout();
        }
    };

    /**
     * A SimpleOnGestureListener implementation that is used to animate
     * the invoked child interaction.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return handleDown(e);
        }//触屏的时候，先触发onDown，再触发其他触屏事件

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which scrolls further right.
                // The result is clamped in onLayout.
                scrollPosition += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {//必须是单击事件，并且确定了没有第二次触屏
            int count = getChildCount();
            for (int index = 0; index < count; index++) {
                View child = getChildAt(index);
                if (isEventInsideView(e, child)) {//触屏是在某一个child里面才触发的
                    if (onItemClickListener != null) {
                        // Child index i maps to adapter position firstVisibleIndex + 1 + i,
                        // because firstVisibleIndex points one before the first child.
                        onItemClickListener.onItemClick(HorizontalListView.this, child, firstVisibleIndex + 1 + index,
                                adapter.getItemId(firstVisibleIndex + 1 + index));
                    }

                    if ((onItemSelectedListener != null)) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child, firstVisibleIndex + 1 + index,
                                adapter.getItemId(firstVisibleIndex + 1 + index));
                    }
                    break;
                }

            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (isEventInsideView(e, child)) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, firstVisibleIndex + 1 + i,
                                adapter.getItemId((firstVisibleIndex + 1) + i));
                    }
                    break;
                }

            }
        }

        /**
         * Helper to determine if the given point is inside the view bounds.
         *
         * @param e touchevent
         * @param child child
         * @return
         */
        private boolean isEventInsideView(MotionEvent e, View child) {
            Rect viewRect = new Rect();
            int[] childPosition = new int[2];
            // Screen coordinates are compared with the raw event coordinates, so parent offsets
            // cancel out.
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();//childPosition是指这个小view左上角在屏幕上的(x,y)
            viewRect.set(left, top, right, bottom);
            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }
    };
    private Context context;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    @SuppressWarnings("deprecation")
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //TODO: May add support for height
        this.context = context;

        // Reset view state
        resetState();
    }

    /* **************************************
	 * PRIVATE
	 * **************************************
	 */

    /**
     * Reset view state
     */
    private synchronized void resetState() {//这个reset里面除了变量初始化设置，还新建了scroller和gestureDetector
        firstVisibleIndex = -1;
        lastVisibleIndex = 0;
        firstChildLeft = this.getPaddingLeft();

        lastScrollX = 0;
        scrollPosition = 0;
        // Stays unbounded until the last adapter item has been laid out, so clamping cannot stop
        // scrolling before the end is known.
        maxScrollX = Integer.MAX_VALUE;

        // A new Scroller discards any fling in progress.
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Adapts the view to @see {@link android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)}
     *
     * @param listener
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Adapts the view to @see {@link android.widget.AdapterView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)}
     *
     * @param listener
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Adapts the view to @see {@link android.widget.AdapterView#setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener)}
     *
     * @param listener
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Return the adapter attached to the view
     *
     * @return
     */
    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Return the view currently selected
     *
     * @return
     */
    @Override
    public View getSelectedView() {
        //TODO: implement
        return null;
    }

    /**
     * Set adapter to this view
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {//state的reset有与adapter相关，因此，要使得Adapter的各种监听置空或者复原
        if (this.adapter != null) {
            // The old adapter is unregistered first so its later changes no longer relayout this
            // view. The new adapter must not be null.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);

        resetView();
    }

    /**
     * Resets views and view state
     */
    private synchronized void resetView() {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * NOT IMPLEMENTED
     *
     * @param position
     */
    @Override
    public void setSelection(int position) {
        //TODO: implement
    }

    /**
     * Adds and measures a new child to the view at the given index
     *
     * @param child
     * @param index
     */
    private void addAndMeasureChild(final View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);

        // Children are measured AT_MOST this view's own size. Before the first layout that size is
        // 0.
        final int itemWidth = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST);
        final int itemHeight = MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST);

        child.measure(itemWidth, itemHeight);
    }

    /**
     * Measure children
     */
    private void measureChild(final View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final int itemWidth = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST);
        final int itemHeight = MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST);

        child.measure(itemWidth, itemHeight);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }

        // After a data change all children are rebuilt from position 0, but the previous scroll
        // offset is restored.
        if (dataChanged) {
            int oldCurrentX = lastScrollX;
            resetState();
            removeAllViewsInLayout();
            scrollPosition = oldCurrentX;
            dataChanged = false;
        }

        // Calculate the current scroll position using the scroller handling the
        // scroller object
        // Keep a reference to the old position
        if (scroller.computeScrollOffset()) {
            // Get current position
            scrollPosition = scroller.getCurrX();
        }

        // Clamping also stops the scroller, so a fling ends at either edge instead of requesting
        // layouts forever.
        if (scrollPosition <= 0) {
            scrollPosition = 0;
            scroller.forceFinished(true);
        }

        if (scrollPosition >= maxScrollX) {
            scrollPosition = maxScrollX;
            scroller.forceFinished(true);
        }
        // dx is positive when content moves right. Removal, filling and layout all use the same
        // dx, and in that order: removal first frees views for the fills to recycle.
        int dx = lastScrollX - scrollPosition;
        // Remove the child's that are no longer visible
        removeOffscreenChildren(dx);

        //Fill the gaps
        fillEdges(dx);

        //layout all the children
        layoutChildren(dx);

        lastScrollX = scrollPosition;
        // If scroller is not finished, then request the layout
        if (!scroller.isFinished()) {
            // While the scroller runs, a layout is requested each frame; that is what animates
            // flings and smoothScrollTo.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Adds view to left and right of current collection of views
     */
    private void fillEdges(int dx) {
        // The child at the last index gives the right edge to fill from; the child at index 0
        // gives the left edge.
        View currentFirstChild = this.getChildAt(this.getChildCount() - 1);
        int right = currentFirstChild != null ? currentFirstChild.getRight() : 0;
        fillRight(right, dx);

        View currentLastChild = this.getChildAt(0);
        int left = currentLastChild != null ? currentLastChild.getLeft() : 0;
        fillLeft(left, dx);

    }

    private void fillRight(int left, int dx) {
        // Adds items while the shifted right edge is still inside the view and the adapter has
        // more items.
        while ((left + dx) < this.getWidth() && lastVisibleIndex < adapter.getCount()) {

            //add view to right end
            View child = adapter.getView(lastVisibleIndex, recycleQueue.poll(), this);
            addAndMeasureChild(child, -1); // 添加到最右边

            left += child.getMeasuredWidth();
            if (lastVisibleIndex == (adapter.getCount() - 1)) {
                // Example: lastScrollX 0, content right edge 1500, width 1080 → maxScrollX 420.
                // Content narrower than the view gives 0.
                maxScrollX = lastScrollX + left - getWidth();
                if (maxScrollX < 0) maxScrollX = 0;
            }
            lastVisibleIndex++;
        }
    }

    private void fillLeft(int left, int dx) {
        // Adds items to the left while a gap remains and positions before the first child exist.
        while ((left + dx) > 0 && firstVisibleIndex >= 0) {
            View child = adapter.getView(firstVisibleIndex, recycleQueue.poll(), this);
            addAndMeasureChild(child, 0);
            left -= child.getMeasuredWidth();
            firstVisibleIndex--;
            firstChildLeft -= child.getMeasuredWidth();
        }
    }

    private void removeOffscreenChildren(int dx) {  // firstVisible和lastVisible要进行更新
        // Check first child if it is hidden at the START then remove it
        // TODO: Look for optimisation
        View firstChild = getChildAt(0);
        while (firstChild != null && (firstChild.getRight() + dx) <= 0) {
            //Update first variables
            firstChildLeft += firstChild.getMeasuredWidth() + firstChild.getPaddingRight() + dividerWidth;
            // Recycle the view for reuse
            recycleQueue.offer(firstChild);
            this.removeViewInLayout(firstChild);
            firstVisibleIndex++;
            //Next
            firstChild = getChildAt(0);
        }

        // Check last child if it is hidden at the END then remove it
        View lastChild = getChildAt(getChildCount() - 1);
        // A child whose shifted left edge is at or past the width is recycled, and
        // lastVisibleIndex moves back.
        while (lastChild != null && (lastChild.getLeft() + dx) >= this.getWidth()) {

            recycleQueue.offer(lastChild);
            this.removeViewInLayout(lastChild);
            lastVisibleIndex--;

            lastChild = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Method is used to set the divider width between the list of items
     *
     * @param width
     */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * UPdate child layout
     */
    private void layoutChildren(int dx) {
        int childCount = getChildCount();
        if (childCount > 0) {
            // Children are placed from firstChildLeft. Each step adds the child's width, its right
            // padding and dividerWidth.
            firstChildLeft += dx;
            int left = firstChildLeft;
            for (int index = 0; index < childCount; index++) {
                View child = getChildAt(index);
                int last_childwidth = child.getMeasuredWidth();
                child.layout(left, 0, left + last_childwidth, child.getMeasuredHeight());
                left += (child.getPaddingRight() + last_childwidth + dividerWidth);
            }
        }
    }

    /* **************************************
	 * PUBLIC
	 * **************************************
	 */

    /**
     * Scrolls to a particular postion smoothly.
     *
     * @param position - the new position to scroll to
     */
    public synchronized void smoothScrollTo(int position) {

        // Scroller offsets are read in onLayout, so requestLayout is what starts the movement.
        scroller.startScroll(scrollPosition, 0, position - scrollPosition, 0);
        requestLayout();
    }

    /* **************************************
	 * OVERRIDDEN
	 * **************************************
	 */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first; the gesture detector always sees it as well, and either
        // may mark it handled.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }


    /*--------------------------------------*
	 * HANDLERS
	 * --------------------------------------*/

    /**
     * Handle on down touch gesture
     *
     * @param e event
     * @return
     */
    protected boolean handleDown(MotionEvent e) {
        // Reset scroller at touch down
        scroller.forceFinished(true);
        // Returning true from the down event makes dispatchTouchEvent report it handled, so the
        // rest of the gesture reaches this view.
        return true;
    }

    /**
     * Defers the scrolling of the view
     *
     * @param e1
     * @param e2
     * @param velocityX
     * @param velocityY
     * @return
     */
    protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (HorizontalListView.this) {
            // Velocity is negated because a rightward fling lowers the scroll position. The fling
            // is bounded to 0..maxScrollX.
            scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }


        requestLayout();

        return true;
    }

    public void updateLayoutSize() {
        int childCount = getChildCount();
        int sumW = this.getPaddingLeft() + this.getPaddingRight();
        int sumH = this.getPaddingTop() + this.getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child);
            sumW += child.getMeasuredWidth();
            sumH = Math.max(sumH, this.getPaddingTop() + this.getPaddingBottom() + child.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Sums the widths and takes the tallest height of the current children, plus padding. The view must already
        // have layout params.
        params.height = sumH;
        params.width = sumW;

        this.requestLayout();
        this.invalidate();
    }
}
