/*
 * A fragment whose root is a FrameLayout around an inflated gallery layout, with the pager looked
 * up in initViews. Callers set the channels with setColumnList, then call initCvp to rebuild one
 * page per channel through newPage and hand the pages to the pager. currentIndex is kept across
 * rebuilds, clamped into the new page range, and read by getCurrentPage.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A section with a tab per channel: the channels the presenter hands over become pages of the
 * pager, one made by newPage per channel.
 */
public abstract class ChannelPagesFragment<P extends BasePresenter, T extends PageItem> extends BaseFragment<P> {
    protected final LinkedList<ColumnTag> columnList = new LinkedList<>();
    private final ArrayList<T> pages = new ArrayList<>();
    protected CustomViewPager viewPager;
    private FrameLayout promView;
    protected int currentIndex = 0;

    /**
     * The page showing one channel.
     */
    protected abstract T newPage(ColumnTag column);

    @Override
    protected View onCreateView(ViewGroup parent, Bundle savedState) {
        // The wrapping FrameLayout is also what getFrameLayoutPromView returns, giving the base
        // class a container around the inflated layout.
        promView = new FrameLayout(ctx);
        promView.addView(baseLayoutInflater.inflate(R.layout.shdsn_fragment_news_gallery, promView, false));
        return promView;
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (CustomViewPager) $(rootView, R.id.cvp_news_gallery_list);
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return promView;
    }

    public void setColumnList(LinkedList<ColumnTag> columns) {
        // Copies the entries, so later changes to the caller's list do not affect columnList.
        columnList.clear();
        columnList.addAll(columns);
    }

    public void initCvp() {
        pages.clear();
        for (ColumnTag column : columnList) {
            pages.add(newPage(column));
        }
        if (!pages.isEmpty()) {
            // Keeps the selection in range when channels shrink: index 5 with 3 pages becomes 2.
            // With no channels the pager is left as it was. viewPager must already be set by
            // initViews.
            currentIndex = Math.min(currentIndex, pages.size() - 1);
            viewPager.setItems(pages, currentIndex);
        }
    }

    public T getCurrentPage() {
        return currentIndex < pages.size() ? pages.get(currentIndex) : null;
    }
}
