/*
 * Keeps detached pager page views so RecyclingPagerAdapter can hand them back to getView instead
 * of inflating new ones. Scrapped views sit in SparseArrays keyed by page position, one pile per
 * view type. destroyItem feeds addScrapView, and instantiateItem draws from obtainView, which
 * prefers the view last used at the same position. The piles exist only after setViewTypeCount,
 * which the RecyclingPagerAdapter constructor calls first.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Helper class for {@link RecyclingPagerAdapter} that keeps scrapped page views for reuse.
 */
public class ViewRecycler {
    private int viewTypeCount;
    private SparseArray<View> scrapViews;
    /**
     * With a single view type, scrapViews is the same object as typedScrapViews[0].
     */
    private SparseArray<View>[] typedScrapViews;

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    public ViewRecycler() {
    }

    /**
     * Sets the number of view types that will be managed by this recycler. Existing recycled views
     * will be lost when calling this method.
     *
     * @param viewTypeCount The number of view types managed by this recycler
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = scrapViews[0];
        this.typedScrapViews = scrapViews;
    }

    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    View obtainView(int position, int viewType) {
        // In multi-type mode, a view type outside the pile range yields null, so getView has to
        // build a new view.
        View scrap = viewTypeCount == 1 ? pollView(scrapViews, position)
                : viewType >= 0 && viewType < typedScrapViews.length ? pollView(typedScrapViews[viewType], position)
                : null;
        return scrap;
    }

    void addScrapView(View view, int position, int viewType) {
        if (viewTypeCount == 1) {
            // A second view for the same position replaces the first in the pile. In multi-type
            // mode, viewType must be between 0 and the count minus 1.
            scrapViews.put(position, view);
        } else {
            typedScrapViews[viewType].put(position, view);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = this.scrapViews;
        for (int i = activeViews.length - 1; i >=  0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                // Negative types such as INVALID_TYPE are cleared from the active slots but never
                // scrapped.
                if (!isValidViewType(whichScrap)) {
                    continue;
                }
                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                // Here scraps are keyed by active-slot index, not by page position.
                scrapViews.put(i, victim);
                // Clear accessibility delegate
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapViews();
    }

    private void trimScrapViews() {
        final int activeViewCount = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = typedScrapViews;

        for (int i = 0; i < viewTypeCount; i++) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            // SparseArray keys are sorted, so removing from the end drops the highest keys. For
            // example, 5 scraps against 3 active views remove the top 2.
            int extras = size - activeViewCount;
            int index = size - 1;
            // Remove the surplus views from the end of the pile
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(index--));
            }
        }
    }

    static View pollView(SparseArray<View> scrapViews, int position) {
        View result = null;
        final int scrapSize = scrapViews.size();
        if (scrapSize > 0) {
            for (int i = 0; i < scrapSize; i++) {
                int key = scrapViews.keyAt(i);
                View view = scrapViews.get(key);
                if (key == position) {
                    scrapViews.remove(key);
                    return view;
                }
            }
            // Here key holds an index. With no exact match, the view with the highest key is
            // taken: for keys {2, 5, 7} and position 4, the view at 7 is returned. An empty pile
            // gives null.
            int key = scrapSize - 1;
            result = scrapViews.valueAt(key);
            scrapViews.remove(scrapViews.keyAt(key));
        }
        return result;
    }

}
