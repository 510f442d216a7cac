/*
 * Hosts the gallery tab, a view pager with one GalleryListPage for each gallery column. Each time
 * the tab is shown, loadColumns fetches the columns, filters them through ChannelUtils, stores
 * them with setColumnTags and rebuilds every page in buildPages. The selected page is tracked
 * through the pager listener, and each selection is reported through trackColumnSwitch. Child
 * pages call back into this class for progress, error and detail screens, which are sent on to
 * NewsFragment with this page's extra height added. The pull flags flow from the fragment through
 * syncRefreshState into these fields, and from there into the selected child.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.channel.util.ChannelUtils;
import com.gx.dfttsdk.sdk.news.business.gallery.data.GalleryRepository;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

//  图集Tab根视图（包含多个tab页放置于viewPage中，并完成图集多页的切换逻辑）
public class NewsGalleryPage extends PageItem {

    private Activity activity;
    /**
     * One child page for each usable column tag, in the same order as the tags that were kept; it
     * is rebuilt from scratch on each successful column load.
     */
    private ArrayList<PageItem> pages;
    private LinkedList<ColumnTag> columnTags;//栏目标签集合
    private View rootView;
    private boolean initialized;
    /**
     * Pager position opened after a rebuild; it starts at 0 and is also the index reported in the
     * first statistics event.
     */
    private int selectedIndex;
    private CustomViewPager viewPager;
    private NewsFragment fragment;
    /**
     * The page that refresh and syncRefreshState act on; it stays null until buildPages has
     * produced at least one page.
     */
    private GalleryListPage selectedPage;
    private ColumnTag column;
    private String columnId;

    private float addHeight = 0; // 错误页/进度页需要增加的额外高度
    /**
     * The child pages read these flags through isRefreshEnable and isLoadMoreEnable, so they must
     * be set before applyPullFlags runs.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    private OnViewInitFinishListener initFinishListener;//view 完成初始化监听

    public NewsGalleryPage(Activity activity, NewsFragment fragment, ColumnTag column) {
        super(activity);
        pages = new ArrayList<>();
        columnTags = new LinkedList<>();
        initialized = false;
        selectedIndex = 0;
        this.column = new ColumnTag();
        this.activity = activity;
        this.column = column;
        this.fragment = fragment;
        this.columnId = column.getName();
        rootView = LayoutInflater.from(activity).inflate(R.layout.shdsn_fragment_news_gallery, null);
        addHeight = activity.getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
        initViewPager();
        bindPageChangeListener();
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getPageTitle() {
        return columnId;
    }

    @Override
    public void onPageShow() {
        // Clears any earlier error, then reloads the columns, so every showing of the tab leads to
        // a full rebuild of its pages.
        fragment.dismissErrorPage();
        loadColumns();
    }

    protected void initViewPager() {
        viewPager = (CustomViewPager) findView(rootView, R.id.cvp_news_gallery_list);
    }

    protected void bindPageChangeListener() {
        // viewPager页切换监听
        viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            // Keeps selectedPage in step with the pager and reports the switch, using the pager
            // position as the index into columnTags.
            @Override
            public void onPageSelected(int position) {
                //viewPager页切换回调
                selectedPage = (GalleryListPage) pages.get(position);
                trackColumnSwitch(columnTags, position);
            }
        });
    }

    // 绑定并构建page View
    public void buildPages() {
        // Does nothing when there are no tags, so the previous pages stay in place; otherwise the
        // existing pages are dropped and new child pages are created, which discards their loaded
        // lists.
        if (!CollectionUtils.isEmpty(columnTags)) {

            pages.clear();

            for (ColumnTag column : columnTags) {
                // Tags with an empty name or type are skipped, because a child page uses the name
                // as its title and the type as its request key.
                if (CollectionUtils.isEmpty(column)
                        || StringUtils.isEmpty(column.getName())
                        || StringUtils.isEmpty(column.getType()))
                    continue;
                pages.add(new GalleryListPage(activity, this, column));
            }

            if (!CollectionUtils.isEmpty(pages)) {
                // The pager, the selected page and the statistics event all use selectedIndex,
                // which must therefore be a valid index into pages.
                viewPager.setItems(pages,selectedIndex);
                viewPager.setForbid(true);
                selectedPage = (GalleryListPage) pages.get(selectedIndex);
                trackColumnSwitch(columnTags, selectedIndex);

                // Called only after pages and selectedPage are set, so the listener always
                // receives a real list view.
                notifyInitFinish();
            }

        }
    }

    // 通知初始化完成
    private void notifyInitFinish() {
        // Without a listener, or before any page exists, the notification is dropped; it is not
        // sent again later.
        if (initFinishListener != null && selectedPage != null) {
            initFinishListener.onInitFinish(selectedPage.getListView());
        }
    }

    /**
     * First copies the fragment's flags into the fields that the child reads, then has the
     * selected page apply them; other pages pick up the flags only when they are built.
     */
    public void syncRefreshState() {
        if (selectedPage != null) {
            refreshEnable = fragment.isRefreshEnable();
            loadMoreEnable = fragment.isLoadMoreEnable();
            selectedPage.applyPullFlags();
        }
    }

    public GalleryListPage getSelectedPage() {
        return selectedPage;
    }

    /**
     * Copies the entries into this page's own list, so later changes to the caller's list do not
     * change the pager's tags.
     */
    public void setColumnTags(LinkedList<ColumnTag> columnTags) {
        this.columnTags.clear();
        this.columnTags.addAll(columnTags);
    }

    /**
     * 用户交互数据采集：栏目切换
     * @param columns      所有栏目集合
     * @param selectedIndex     被选中的栏目下标
     */
    public void trackColumnSwitch(LinkedList<ColumnTag> columns, int selectedIndex) {
        // The previous code is the type of the column just before the selected one, or the literal
        // "null" for the first; for example, selecting index 2 reports the type of columns[1] as
        // the previous column and columns[2] as the current one.
        String pcode;
        String pos = "0";
        if (selectedIndex > 0) {
            pcode = columns.get(selectedIndex - 1).getType();
        } else {
            pcode = "null";
        }
        ColumnTag column = columns.get(selectedIndex);
        NewsStatistics.sendEvent(activity
                , pcode
                , column.getType()
                , column.getType()
                , "null"
                , "null"
                , "null"
                , "null"
                , "null"
                , pos
                , "null");
    }

    // 加载栏目
    public void loadColumns() {
        // On success the response is filtered and the pages are rebuilt; on failure only the error
        // page is shown and the existing pages stay as they are.
        GalleryRepository.getInstance().fetchColumns(activity,
                new SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>>() {
                    @Override
                    public void handleResponse(LinkedList<ColumnTag> serverColumn, ArrayList<DfttColumn> clientColumns, @Nullable Response response) {
                        hideErrorPage();

                        LinkedList<ColumnTag> final_columns = new LinkedList<ColumnTag>();
                        // Only the columns that filterColumns copies into final_columns are used
                        // to build pages.
                        ChannelUtils.filterColumns(serverColumn, final_columns);

                        // On an empty result the error page is shown and the previous columns and
                        // pages are kept, so they stay consistent with each other.
                        if (CollectionUtils.isEmpty(final_columns)) {
                            showErrorPage(RequestViewExpansionEnum.COLUMN, addHeight);
                            return;
                        }

                        setColumnTags(final_columns);

                        buildPages();
                    }

                    @Override
                    public void onError(String url, String errorMessage, @Nullable Response response, @Nullable Exception exception) {
                        // The error page is shown with the column-level expansion, which is the
                        // case that retryLoad recovers from by loading the columns again.
                        showErrorPage(RequestViewExpansionEnum.COLUMN, addHeight);
                    }
                });
    }


    /**
     * 打开资讯详情页
     */
    public void openNews(NewsFragmentPresenter.ActivityType type, News news, String columnId) {
        fragment.getPresenter().openActivity(type, news, columnId);
    }

    // 隐藏错误页
    public void hideErrorPage() {
        fragment.dismissErrorPage();
    }

    // 显示错误页
    public void showErrorPage(RequestViewExpansionEnum viewEnum, float expansionHeight) {
        // The caller's height is added to this page's own extra height, so a child's offset is
        // measured below both bands.
        fragment.showErrorPage(viewEnum, addHeight + expansionHeight);
    }

    // 显示进度页
    public void showProgressPage(float headerHeight) {
        fragment.showProgressPage(addHeight + headerHeight);
    }

    // 重新加载
    public void retryLoad() {
        loadColumns();
    }

    // 刷新
    public void refresh() {
        // Reloads only the visible child page; it relies on buildPages having set selectedPage.
        selectedPage.onRefresh();
    }

    /**
     * Read by each child in applyPullFlags; changing a flag here does not affect a list until that
     * child applies the flags again.
     */
    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * 设置初始化完成监听
     */
    public void setInitFinishListener(OnViewInitFinishListener listener) {
        this.initFinishListener = listener;
    }

}
