/*
 * Stand-in for the ogaclejapan SmartTabLayout library, which no registry serves.
 * A plain tab strip: a HorizontalScrollView holding a row of TextViews, one per page of the
 * ViewPager given to setViewPager, titled from the adapter's page titles (or from setTitles, with
 * an optional second line from setSubtitles). A tap on a tab selects its page; the selected tab
 * follows page changes and is scrolled into view. Text and background colours of normal and
 * selected tabs are colour strings such as "#333333".
 */
package com.gx.dfttsdk.sdk.news.common.widget.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private List<String> titles;
    private List<String> subtitles;
    private int textColor = Color.DKGRAY;
    private int selectedTextColor = Color.rgb(0xB7, 0x1C, 0x1C);
    private int tabBackgroundColor = Color.TRANSPARENT;
    private int selectedTabBackgroundColor = Color.TRANSPARENT;
    private int selectedPosition = 0;

    /**
     * Only page selection is followed, and no selection indicator is drawn. The library also
     * follows onPageScrolled, so it can slide its indicator and scroll the strip during a swipe.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(selectedPosition, position);
        }
    };

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // A null pager throws here. The library accepts null and just clears the tabs.
        viewPager.addOnPageChangeListener(pageListener);
        selectedPosition = viewPager.getCurrentItem();
        populateTabStrip();
    }

    /**
     * Marks the tab at current as selected and the one at previous as normal, then scrolls the
     * selected tab into view.
     */
    public void updateTabSelection(int previous, int current) {
        selectedPosition = current;
        styleTab(previous);
        styleTab(current);
        final View tab = tabStrip.getChildAt(current);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    /**
     * Tab titles in page order; they take the place of the adapter's page titles.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
        populateTabStrip();
    }

    /**
     * Second lines shown under the tab titles, in page order.
     */
    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
        populateTabStrip();
    }

    public void setTextStyle(String textColor, String selectedTextColor) {
        this.textColor = Color.parseColor(textColor);
        this.selectedTextColor = Color.parseColor(selectedTextColor);
        styleTabs();
    }

    public void setTabBackground(String tabBackground, String selectedTabBackground) {
        this.tabBackgroundColor = Color.parseColor(tabBackground);
        this.selectedTabBackgroundColor = Color.parseColor(selectedTabBackground);
        styleTabs();
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = titles != null && i < titles.size() ? titles.get(i) : adapter.getPageTitle(i);
            String subtitle = subtitles != null && i < subtitles.size() ? subtitles.get(i) : null;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(subtitle == null ? title : title + "\n" + subtitle);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        styleTabs();
    }

    private void styleTabs() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            styleTab(i);
        }
    }

    private void styleTab(int position) {
        TextView tab = (TextView) tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        boolean selected = position == selectedPosition;
        tab.setSelected(selected);
        tab.setTextColor(selected ? selectedTextColor : textColor);
        tab.setBackgroundColor(selected ? selectedTabBackgroundColor : tabBackgroundColor);
    }
}
