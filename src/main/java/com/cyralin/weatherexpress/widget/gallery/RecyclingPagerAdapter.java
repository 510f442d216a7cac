package com.cyralin.weatherexpress.widget.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    static final int INVALID_TYPE = -1;

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        // The overridable getViewTypeCount is called from this constructor, before subclass fields
        // are set. Overrides must not depend on those fields.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before the pager refreshes, so they can be reused for
        // the new data.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * Return a View that displays the data at the specified position in the data set.
     *
     * @param position The position of the page
     * @param view     The old view to reuse, if possible; may be null. If it is not possible to
     *                 convert this view to display the correct data, this method can create a new
     *                 view.
     * @param parent   The parent that this view will be attached to
     * @return Returns the View corresponding to the pages at the specified position.
     */
    public abstract View getView(int position, View view, ViewGroup parent);

    /**
     * Return the number of different types of View's this adapter will create.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created by {@link #getView(int, android.view.View,
     * android.view.ViewGroup)} for the specified item. Return a value between 0 and (value of {@link
     * #getViewTypeCount})-1. {@link #INVALID_TYPE} can also be returned.
     *
     * @param position The item index to get the view type
     * @return an integer between 0 and ({@link #getViewTypeCount} - 1) or {@link
     * #INVALID_TYPE} if you do not want to recycle the View
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        // INVALID_TYPE items never get a recycled view. getView then receives null and must create
        // one.
        View view = getView(position, viewType != INVALID_TYPE ? recycler.obtainView(position, viewType) : null, container);
        container.addView(view);

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the view is its own key.
        return view == o;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        int viewType = getItemViewType(position);
        if (viewType != INVALID_TYPE) {
            // Removed views are kept by position and type for a later instantiateItem.
            recycler.addScrapView(view, position, viewType);
        }
    }
}
