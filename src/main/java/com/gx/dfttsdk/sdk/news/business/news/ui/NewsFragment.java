/*
 * Hosts the news channels as pages of a CustomViewPager, with a "+" button laid over the top-right
 * corner that opens channel management. onCreateView inflates the gallery layout, optionally in a
 * custom theme. initData asks the presenter for the channels, which are expected to be passed to
 * setColumnList and then built by initCvp, one page per channel. currentIndex is shared by page
 * changes, scrollTo, rebuilds and the "+" button. Hide and show changes are forwarded to the
 * presenter.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The news section: a tab per subscribed channel, and at the tabs' end a button that opens the
 * channel management. Picture channels show galleries, searched keywords show search results, the
 * others the channel's news feed.
 */
@PresenterBinding(NewsFragmentPresenter.class)
public class NewsFragment extends BaseFragment<NewsFragmentPresenter> {
    /**
     * columnList and pages line up by index, because initCvp builds pages in column order; they
     * differ only between a setColumnList call and the next initCvp.
     */
    private final LinkedList<ColumnTag> columnList = new LinkedList<>();
    private final ArrayList<PageItem> pages = new ArrayList<>();
    private CustomViewPager viewPager;
    private FrameLayout promView;
    private TextView manageView;
    /**
     * Kept across rebuilds and clamped in initCvp, so the same tab stays selected when the list
     * shrinks no further than it.
     */
    private int currentIndex = 0;
    private int themeResId = 0;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    /**
     * Theme the section's views are inflated with; 0 keeps the host's theme.
     */
    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    @Override
    protected View onCreateView(ViewGroup parent, Bundle savedState) {
        LayoutInflater inflater = baseLayoutInflater;
        // With a theme set, the inflater is cloned over a ContextThemeWrapper, so both the
        // inflated layout and the "+" view use that theme.
        if (themeResId != 0) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), themeResId));
        }
        promView = new FrameLayout(inflater.getContext());
        // Inflated with attachToRoot false and then added explicitly, so the layout gets
        // promView's layout params without being attached twice.
        promView.addView(inflater.inflate(R.layout.shdsn_fragment_news_gallery, promView, false));
        // The channel button sits at the end of the tab strip.
        manageView = new TextView(inflater.getContext());
        manageView.setText("+");
        manageView.setGravity(Gravity.CENTER);
        manageView.setBackgroundColor(Color.WHITE);
        int tabHeight = DensityUtils.dp2px(inflater.getContext(), 40);
        // A square pinned top-right and added after the gallery layout, so it is drawn over the
        // tab strip's end.
        promView.addView(manageView, new FrameLayout.LayoutParams(tabHeight, tabHeight, Gravity.TOP | Gravity.RIGHT));
        return promView;
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (CustomViewPager) $(rootView, R.id.cvp_news_gallery_list);
    }

    @Override
    protected void initData(Bundle savedState) {
        setOnErrorRetryListener(getPresenter());
        getPresenter().loadColumns();
    }

    @Override
    protected void setViewListener() {
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the index lies outside the column list, for example with no columns, the
                // current column passed is null.
                ColumnTag current = currentIndex < columnList.size() ? columnList.get(currentIndex) : null;
                getPresenter().openActivity(NewsFragmentPresenter.ActivityType.ACTIVITY_CHANNEL_MANANGER, current, null);
            }
        });
        viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // currentIndex is updated before tracking, so the "+" button and getCurrentPage
                // follow the swipe.
                getPresenter().trackColumnClick(columnList, position);
            }
        });
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return promView;
    }

    public void setColumnList(LinkedList<ColumnTag> columns) {
        // A null or empty list leaves no columns; the pages change only when initCvp is called.
        columnList.clear();
        if (!CollectionUtils.isEmpty(columns)) {
            columnList.addAll(columns);
        }
    }

    /**
     * Builds one page per channel and shows the current one.
     */
    public void initCvp() {
        pages.clear();
        for (ColumnTag column : columnList) {
            // A source of "GALLERY" gives a gallery page, "SEARCH_KEY" a search result page, and
            // any other source, null included, a channel feed.
            if (StringUtils.equals("GALLERY", column.getSource())) {
                pages.add(new NewsGalleryPage(getActivity(), this, column));
            } else if (StringUtils.equals("SEARCH_KEY", column.getSource())) {
                pages.add(new SearchResultPage(getActivity(), this, column));
            } else {
                pages.add(new NewsChannelView(getActivity(), this, column));
            }
        }
        // With no channels, setItems is not called and the pager keeps whatever it held.
        if (pages.isEmpty()) {
            return;
        }
        // For example, currentIndex 5 with 3 pages becomes 2.
        currentIndex = Math.min(currentIndex, pages.size() - 1);
        viewPager.setItems(pages, currentIndex);
    }

    public void scrollTo(int position) {
        // Positions outside the built pages are ignored, and currentIndex is left unchanged.
        if (position >= 0 && position < pages.size()) {
            currentIndex = position;
            viewPager.setCurrentPage(position, true);
        }
    }

    public PageItem getCurrentPage() {
        // Returns null while no pages are built.
        return currentIndex < pages.size() ? pages.get(currentIndex) : null;
    }

    public ArrayList<PageItem> getViews() {
        // Returns the live list, not a copy.
        return pages;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter gets the visible state, which is the inverse of the hidden flag.
        getPresenter().setFragmentShow(!hidden);
    }
}
