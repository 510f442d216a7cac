/*
 * Shows search results for one query in a pull-to-refresh list, using the column name as the
 * search text. Showing the page or pulling down starts a new search from the first page, and
 * pulling up fetches the next page. Both go through loadSearchResults, whose callback merges the
 * items into the shared news list through pageIndex and then redraws. Error, progress and detail
 * screens are handled directly by the owning NewsFragment.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.business.search.api.SearchApi;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchResult;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索-结果页面
 */
public class SearchResultPage extends PageItem implements XListViewListener {
    private View rootView;
    private XListView listView;

    /**
     * Holds the paging state; it is reset on each refresh so that a new search starts again from
     * the first page.
     */
    private NetPageIndex pageIndex = new NetPageIndex();//网络分页帮助类

    private ColumnTag column = new ColumnTag();
    private float headerHeight = 0;
    /**
     * Taken from the column name; it is both the page title and the query sent to SearchApi.
     */
    private String columnId;

    /**
     * Passed to the adapter; it is cleared only when a refresh response arrives, so the old
     * results stay visible while a new search runs.
     */
    private CopyOnWriteArrayList<News> news = new CopyOnWriteArrayList<>();
    private News selectedNews = new News() ;
    private NewsListAdapter adapter;

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    private final NewsFragment fragment;
    private final FragmentActivity activity;

    /**
     * The list must be found before the adapter and click listener are attached, and
     * applyPullFlags inside initListView reads the flags from the fragment set just above.
     */
    public SearchResultPage(FragmentActivity activity, NewsFragment fragment, ColumnTag column) {
        super(activity);
        this.column = column;
        this.activity = activity;
        this.fragment = fragment;
        this.columnId = this.column.getName();
        rootView = LayoutInflater.from(activity).inflate(R.layout.shdsn_fragment_news_search, null);
        headerHeight = activity.getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);

        initListView();
        initAdapter();
        bindItemClick();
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
        // Unlike the gallery list, this page searches again every time it is shown, and it first
        // clears any error left from an earlier result.
        fragment.dismissErrorPage();
        onRefresh();
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into news; a negative id is ignored so that rows
                // without an item open nothing.
                int pos = (int) id;
                if (pos >= 0) {
                    selectedNews = news.get(pos);
                    fragment.getPresenter().openActivity(NewsFragmentPresenter.ActivityType.ACTIVITY_NEWS_DETAILS, selectedNews, columnId);
                }
            }
        });
    }

    public void initAdapter() {
        adapter = new NewsListAdapter(activity, news);
        listView.setAdapter(adapter);
    }

    // 初始化列表
    private void initListView() {
        listView = (XListView) findView(rootView, R.id.xlv);
        listView.setXListViewListener(this);
        applyPullFlags();
        listView.setAutoLoadEnable(false);
    }


    /**
     * Stops the pull indicators before telling the adapter that news has changed.
     */
    public void refreshList() {
        finishLoading();
        adapter.notifyDataSetChanged();
    }


    /**
     * A pull-down counts as a refresh and as the first page, so paging restarts and the earlier
     * results are replaced.
     */
    @Override
    public void onRefresh() {
        loadSearchResults(true, true ,columnId);
    }

    /**
     * Load-more leaves the paging state and the current results in place, so the next page is
     * added after them.
     */
    @Override
    public void onLoadMore() {
        loadSearchResults(false, false ,columnId);
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    //加载搜索结果
    public void loadSearchResults(final boolean refresh, boolean firstPage, String search) {
        // An empty query makes no request and changes nothing, so the pull indicators are not
        // stopped either.
        if (!StringUtils.isEmpty(search)) {
            if (refresh) {
                pageIndex.reset();
            }
            // The reset happens before the request, so the page index that is sent starts from the
            // beginning; setRefresh records whether this request is for the first page.
            pageIndex.setRefresh(firstPage);
            //请求搜索结果
            SearchApi.getInstance().loadSearchResult(activity, refresh, search, "", new SimpleCallback<DfttSearchResult, LinkedList<News>>() {
                @Override
                public void handleResponse(LinkedList<News> newsLinkedList, DfttSearchResult clientData, @Nullable Response response) {
                    // A successful response closes the fragment's progress page; the error page is
                    // shown again below only if no results are left.
                    fragment.dismissProgressPage();

                    // Clearing here, after the response has arrived, replaces the old results in
                    // one step rather than leaving the list blank during the request.
                    if (refresh) {
                        news.clear();
                    }
                    pageIndex.appendPage(news, newsLinkedList);
                    pageIndex.setLoading(false);
                    refreshList();

                    if (CollectionUtils.isEmpty(news)) {
                        fragment.showErrorPage(RequestViewExpansionEnum.LIST, headerHeight);
                    }
                }

                @Override
                public void onError(String url, String errorMessage, @Nullable Response response, @Nullable Exception exception) {
                    pageIndex.setLoading(false);
                    // Passing null lets pageIndex update its state without adding items; the old
                    // results stay, and the error page appears only if the list is empty.
                    pageIndex.appendPage(news, null);
                    finishLoading();
                    if (CollectionUtils.isEmpty(news)) {
                        fragment.showErrorPage(RequestViewExpansionEnum.LIST, headerHeight);
                    }
                }

            });

        }

    }

    public View getListView() {
        return listView;
    }

    /**
     * Reads the fragment's current pull flags and applies them to the list; it has no effect while
     * listView is null.
     */
    public void applyPullFlags() {
        if (listView != null) {
            refreshEnable = fragment.isRefreshEnable();
            loadMoreEnable = fragment.isLoadMoreEnable();
            listView.setPullLoadEnable(loadMoreEnable);
            listView.setPullRefreshEnable(refreshEnable);
        }
    }
}
