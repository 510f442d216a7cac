/*
 * Wraps a PersonalViewPager and a SmartTabLayout tab strip inside a LinearLayout, so callers
 * supply a list of PageItem objects and get swipeable pages with titled tabs. The constructor
 * inflates a content layout, puts the title layout named by the titlelayoutId attribute into its
 * title container, and finds the pager. The content view is attached to this layout only later, in
 * setItems. setItems copies the items into pageItems, wraps them in a PageAdapter and binds the
 * tab strip to the pager. PageChangeBridge then forwards pager events to the optional
 * PageChangeListener and calls onPageShow on each newly selected item. setItems must run before
 * the index-based methods, because pageItems is empty until then.
 */
package com.gx.dfttsdk.sdk.news.common.widget.viewpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.common.widget.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomViewPager extends LinearLayout {
    private static final String TAG = CustomViewPager.class.getSimpleName();

    /**
     * page容器所在的适配器
     */
    private PageAdapter adapter;
    /**
     * page内容缓存
     */
    private ArrayList<PageItem> pageItems = new ArrayList<PageItem>();
    /**
     * page切换事件
     */
    private PageChangeListener pageChangeListener;
    /**
     * ViewPage
     */
    private PersonalViewPager viewPager;
    private Context context;
    //content根View
    private View contentView;
    private SmartTabLayout tabLayout;
    /**
     * Stays -1 when the titlelayoutId attribute is absent.
     */
    private int titleLayoutId = -1;

    /**
     * 是否禁止滑动
     */
    private boolean forbid = false;

    /**
     * Set by PageChangeBridge.onPageSelected to the index of the last selected page.
     */
    private int currentPosition = 0;
    private ViewGroup titleContainer;

    public CustomViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    /**
     * All three constructors delegate to initViews. This one passes null attrs and style 0, so
     * titleLayoutId keeps its default of -1.
     */
    public CustomViewPager(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    /**
     * 初始化变量
     *
     * @param context
     * @param attrs
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // 通过styleable文件获取自定义属性、
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomViewPager, defStyle, 0);// 自定义属性获取
        titleLayoutId = typedArray.getResourceId(R.styleable.CustomViewPager_titlelayoutId, titleLayoutId);
        // TypedArray instances are pooled, so it is recycled as soon as the one resource id has
        // been read.
        typedArray.recycle();

        // Inflated with a null parent, so it is not yet a child of this layout; setItems attaches
        // it later with addView.
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.shdsnw_layout_customviewpager_cus, null);
        titleContainer = (ViewGroup) contentView
                .findViewById(R.id.viewgroup);

        try {
            if (titleLayoutId == -1) {
                throw new IllegalAccessException("titlelayoutId may be null");
            }
        } catch (IllegalAccessException e) {
        }
        // Inflating with attachToRoot false returns the title layout itself rather than the
        // container, so the findViewById below searches only that layout before it is added by
        // hand.
        View titleLayout = LayoutInflater.from(this.context).inflate(
                titleLayoutId, titleContainer, false);

        tabLayout = (SmartTabLayout) titleLayout
                .findViewById(R.id.stl_title);
        // Empties the container first, so the inflated title layout ends up as its only child.
        titleContainer.removeAllViews();
        titleContainer.addView(titleLayout);

        viewPager = (PersonalViewPager) contentView
                .findViewById(R.id.vp_viewpager);

    }

    /**
     * 页面改变时候的监听
     */
    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }


    /**
     * Replaces every page and shows pagePostion. It removes existing children from this layout and
     * from the pager, rebuilds the adapter over the refilled list, binds the tab strip and
     * installs the bridge. Example: with three items and pagePostion 2, the pager moves to item 2
     * and item 2's onPageShow runs here. The content view is then attached and tab 2 is marked
     * selected. pagePostion must be a valid index of pnlst, including when it is 0.
     */
    public synchronized void setItems(ArrayList<? extends PageItem> pnlst,
                                      int pagePostion) {
        super.removeAllViewsInLayout();
        this.pageItems.clear();
        this.pageItems.addAll(pnlst);

        viewPager.removeAllViewsInLayout();
        adapter = new PageAdapter(pageItems);
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new PageChangeBridge());
        // Only non-zero positions are passed to setCurrentItem; position 0 is left to the pager's
        // starting page.
        if (pagePostion != 0) {
            viewPager.setCurrentItem(pagePostion);
        }
        // Calls onPageShow for the starting page. get throws if pagePostion is out of range, and
        // null entries are skipped.
        if (pageItems.get(pagePostion) != null) {
            pageItems.get(pagePostion).onPageShow();
        }

        // Added last and only here; the removeAllViewsInLayout at the top keeps repeated calls
        // from adding the content view twice.
        super.addView(contentView);

        tabLayout.updateTabSelection(pagePostion, pagePostion);

    }

    /**
     * With explicitCallEvent true, the target item's onPageShow runs before the pager moves.
     * pageIndex must be below the item count, so this must not be called before setItems.
     */
    public void setCurrentPage(int pageIndex, boolean explicitCallEvent) {
        if (pageItems.get(pageIndex) != null && explicitCallEvent) {
            pageItems.get(pageIndex).onPageShow();
        }
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * This and the following styling methods pass straight to the tab strip. They work before
     * setItems, because the strip exists from construction.
     */
    public synchronized void setTabTitles(List<String> data) {
        synchronized (CustomViewPager.class) {
            tabLayout.setTitles(data);
        }
    }

    public synchronized void setTabSubtitles(List<String> data) {
        synchronized (CustomViewPager.class) {
            tabLayout.setSubtitles(data);
        }
    }

    public synchronized void setTabTextStyle(String normalNunbers,
                                             String selectedNunbers) {
        synchronized (CustomViewPager.class) {
            tabLayout.setTextStyle(normalNunbers, selectedNunbers);
        }
    }

    public synchronized void setTabBackground(String tabBackground,
                                              String selectedTabBackground) {
        synchronized (CustomViewPager.class) {
            tabLayout.setTabBackground(tabBackground, selectedTabBackground);
        }
    }

    /**
     * Only onPageSelected must be implemented; the two scroll callbacks default to doing nothing.
     */
    public abstract static class PageChangeListener {

        public abstract void onPageSelected(int position);

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

    }

    /**
     * PageChange转换类
     */
    private class PageChangeBridge implements PersonalViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

        }

        /**
         * Records the index, notifies the listener if one is set, then calls the item's
         * onPageShow. A page is therefore told it is shown on each selection the pager reports.
         */
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            if (pageItems.get(position) != null) {
                pageItems.get(position).onPageShow();
            }

        }

    }

    /**
     * Each PageItem supplies one View that is both the page and its key object, which is why
     * isViewFromObject compares by identity.
     */
    @SuppressWarnings("deprecation")
    private class PageAdapter extends PagerAdapter {
        private ArrayList<? extends PageItem> items;

        public PageAdapter(ArrayList<? extends PageItem> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions beyond the current list. Because the list is shared and cleared in
            // place by setItems, the pager may still destroy pages from an older, longer list.
            if (!CollectionUtils.isEmpty(items) && position < items.size()) {
                ((PersonalViewPager) container)
                        .removeView(items.get(position).getView());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inserts the item's view at index 0 of the container and returns that same View as
            // the key object.
            container.addView(items.get(position).getView(), 0);
            return items.get(position).getView();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getPageTitle();
        }

        /**
         * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
         * recreate it, instead of reusing the old views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    public PersonalViewPager getViewPage() {
        return viewPager;
    }

    /**
     * Returns null for an empty list or a null entry. An index beyond a non-empty list throws.
     */
    public View getPageView(int pageInex) {
        if (!CollectionUtils.isEmpty(pageItems)) {
            PageItem item = pageItems.get(pageInex);
            if (!CollectionUtils.isNull(item)) {
                return item.getView();
            }
        }
        return null;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
        viewPager.setForbidScroll(forbid);
    }

    public SmartTabLayout getStlTitle() {
        return tabLayout;
    }
}
