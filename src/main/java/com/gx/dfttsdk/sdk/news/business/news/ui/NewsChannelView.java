/*
 * Shows one news channel as a pager page: a pull-to-refresh list whose rows are news merged with
 * list ads. Every load, whether from the page first showing, a pull-down or a pull-up, first asks
 * the ads manager for ads and requests the channel's news only once that request answers, with
 * success or error. The page index object carries the paging state between these calls and merges
 * each news page and its ads into newsList, which the adapter displays. Progress, error and empty
 * pages are shown through the owning fragment. applyRefreshConfig copies that fragment's refresh
 * and load-more switches into this page.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsRequestManager;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.converter.RefreshAnimator;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

public class NewsChannelView extends PageItem implements XListViewListener {
    private FragmentActivity activity2;
    private NewsFragment newsFragment;
    private XListView listView;
    private TextView refreshHeadView;
    /**
     * Paging state shared by every request: its page number and start key go out with each news
     * call, and it merges results into newsList and records whether the first load has happened.
     */
    private NetPageIndex netPageIndex = new NetPageIndex();
    /**
     * Number of news items in the latest response, for example 10 for ten items and 0 for none;
     * passed to the refresh animation.
     */
    private int refreshSize = 0;
    /**
     * False while the header refresh animation runs, as reported by RefreshAnimator; a pull-down
     * in that time only closes the indicator.
     */
    private boolean isRefreshEnd = true;
    /**
     * Same instance the adapter reads, so it is changed in place and redrawn with
     * notifyDataSetChanged rather than reassigned.
     */
    private CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<News>();
    /**
     * Ads from the most recent ads answer; cleared on every answer and handed to the next merge.
     */
    private LinkedList<News> adsList = new LinkedList<News>();
    private News news = new News();
    private NewsListAdapter newsAdapter;
    private ColumnTag columnTag = new ColumnTag();
    /**
     * Offset in pixels, read from a dimension resource, at which the fragment places its progress
     * and error pages.
     */
    private float marginTop = 0;
    private String channelName;

    private View rootView;
    private View headerView;

    //是否可下拉刷新
    private boolean refreshEnable = true;
    //是否可以上拉加载
    private boolean loadMoreEnable = true;
    /**
     * 上次刷新的时间
     */
    private long upRefreshTime = 0;
    /**
     * 最后显示的索引
     */
    private int lastVisiblePosition = 0;

    //新闻频道id
    private String columnId = "";

    /**
     * Steps run in order: initViews finds the list, setupAdapter needs that list, and the click
     * handler reads the adapter's newsList. No request is made here; loading starts in onPageShow.
     */
    public NewsChannelView(FragmentActivity activity2, NewsFragment fragment, ColumnTag columnTag) {
        super(activity2);
        this.columnId = columnTag.getType();
        this.columnTag = columnTag;
        this.activity2 = activity2;
        this.newsFragment = fragment;
        this.channelName = this.columnTag.getName();
        rootView = LayoutInflater.from(activity2).inflate(R.layout.shdsn_view_news, null);

        marginTop = activity2.getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
        headerView = LayoutInflater.from(activity2).inflate(R.layout.shdsn_layout_news_view_header, null);
        initViews();
        setupAdapter();
        setupItemClick();
    }

    /**
     * Binds the adapter to newsList, so merged items appear only after notifyDataSetChanged.
     */
    private void setupAdapter() {
        newsAdapter = new NewsListAdapter(activity2, newsList);
        newsAdapter.setInChannelPage(true);
        listView.setAdapter(newsAdapter);
    }

    /**
     * Registers this view for pull events and turns off auto-loading, so more items load only
     * through onLoadMore. applyRefreshConfig runs here before setupAdapter, so its null guard
     * leaves the default switches in place until it is called again.
     */
    private void initViews() {
        refreshHeadView = (TextView) headerView.findViewById(R.id.dftt_news_headview_refresh);
        listView = (XListView) rootView.findViewById(R.id.xlv);
        listView.setXListViewListener(this);
        applyRefreshConfig();
        listView.setAutoLoadEnable(false);
        listView.addHeaderView(headerView);
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getPageTitle() {
        return channelName;
    }

    /**
     * Clears any error page left on the shared fragment and stamps the refresh time. Only before
     * the first answer has arrived does it start a load, run as a refresh.
     */
    @Override
    public void onPageShow() {
        newsFragment.dismissErrorPage();
        upRefreshTime = System.currentTimeMillis();
        if (netPageIndex.isFirstLoad()) {
            requestAds(true);
        }
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header row, so the row id is used as the index into
                // newsList; negative ids are ignored.
                int pos = (int) id;
                if (pos >= 0) {
                    News news = newsList.get(pos);

                    newsFragment.getPresenter().openActivity(NewsFragmentPresenter.ActivityType.ACTIVITY_NEWS_DETAILS, news, columnId);
                }
            }
        });
    }

    /**
     * Closes both indicators before redrawing the rows.
     */
    public void refreshList() {
        finishLoading();
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a refresh only when refreshing is enabled and the last refresh animation has ended;
     * in every other case it just closes the indicator so the list does not stay in its loading
     * state.
     */
    @Override
    public void onRefresh() {
        if (refreshEnable) {
            if (isRefreshEnd) {
                upRefreshTime = System.currentTimeMillis();
                requestAds(true);
            } else {
                finishLoading();
            }
        } else {
            finishLoading();
        }
    }

    /**
     * Loads the next page with isRefresh false when load-more is enabled; otherwise it only closes
     * the indicator.
     */
    @Override
    public void onLoadMore() {
        if (loadMoreEnable) {
            requestAds(false);
        } else {
            finishLoading();
        }
    }

    /**
     * 关闭刷新加载，重置时间
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * 请求广告
     */
    private void requestAds(final boolean isRefresh) {
        // The progress page covers the list only while it has no rows, so later loads keep
        // existing rows visible.
        if (CollectionUtils.isEmpty(newsList)) {
            newsFragment.showProgressPage(marginTop);
        }
        // The mode is set on the page index before its page number is read for this request.
        netPageIndex.setRefresh(isRefresh);

        DebugLog.d("netPageIndex>>" + netPageIndex);
        // The page number is sent as a string, for example page 2 as "2".
        AdsRequestManager.getInstance().requestAds(this,
                activity2, AdsRequestManager.AdsRequestType.LIST, columnTag, columnTag.getType(),
                "", netPageIndex.getPageIndex() + "",
                new AdsRequestManager.AdsRequestListener() {
                    @Override
                    public void onSuccess(ArrayList<News> adsList,
                                          ArrayList<News> adsExtraDataBeanList,
                                          String adsExtraDataKey,
                                          String adsExtraDataTitle,
                                          String adsExtraDataUrl,
                                          AdsRequestManager.AdsRequestType adsRequestType) {
                        newsFragment.dismissErrorPage();
                        // Old ads are dropped on every answer, so each news page is merged only
                        // with the ads fetched for it.
                        NewsChannelView.this.adsList.clear();
                        if (!CollectionUtils.isEmpty(adsList)) {
                            NewsChannelView.this.adsList.addAll(adsList);
                        }
                        loadNewsFromServer(isRefresh);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        DebugLog.d("code>>" + code + "\t msg>>" + msg);
                        newsFragment.dismissErrorPage();
                        adsList.clear();
                        loadNewsFromServer(isRefresh);
                    }
                });
    }

    /**
     * 请求接口
     */
    private void loadNewsFromServer(final boolean isRefresh) {
        if (CollectionUtils.isEmpty(newsList)) {
            newsFragment.showProgressPage(marginTop);
        }
        DebugLog.d("netPageIndex>>" + netPageIndex);
        NewsListLoader.getInstance6().loadNewsList(activity2, columnTag, columnTag.getType(), netPageIndex.getPageIndex(), netPageIndex.getStartKey(),
                new SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>>() {
                    @Override
                    public void handleResponse(LinkedList<News> items, ArrayList<DfttNewsInfo> innerItems, @Nullable Response response) {
                        // The response size becomes the position for markRefreshPosition, for
                        // example 8 items gives 8.
                        lastVisiblePosition = items.size();
                        newsFragment.dismissErrorPage();
                        refreshSize = CollectionUtils.isEmpty(items) ? 0 : items.size();
                        // Merges the new items and the pending ads into newsList; the refresh flag
                        // set in requestAds is still set on the page index here.
                        netPageIndex.mergeNewsList(newsList, items, adsList);
                        netPageIndex.markRefreshPosition(newsList, lastVisiblePosition, isRefresh, upRefreshTime);
                        // Rows are redrawn only when the page brought items; an empty page just
                        // closes the indicators.
                        if (!CollectionUtils.isEmpty(items)) {
                            refreshList();
                        } else {
                            finishLoading();
                        }
                        showRefreshAnimation(isRefresh);

                        // Marks the first load done, so onPageShow does not start another load
                        // when the page is shown again.
                        netPageIndex.setFirstLoad(false);
                        // The error page appears only when the list is still empty after merging,
                        // so a failed or empty later page keeps the old rows.
                        if (CollectionUtils.isEmpty(newsList)) {
                            newsFragment.showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                        }
                    }

                    @Override
                    public void onError(String code, String msg, @Nullable Response response, @Nullable Exception error) {
                        // A failure also clears the first-load flag, so showing the page again
                        // does not retry; a pull-down still can.
                        netPageIndex.setFirstLoad(false);
                        netPageIndex.mergeNewsList(newsList, null, null);
                        finishLoading();
                        if (CollectionUtils.isEmpty(newsList)) {
                            newsFragment.showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                        }
                    }
                });
    }

    /**
     * Plays the header animation sized by refreshSize. The animator reports its running state into
     * isRefreshEnd, which gates onRefresh. When a refresh animation finishes, the list scrolls
     * back to the top.
     */
    private void showRefreshAnimation(final boolean isRefresh) {
        RefreshAnimator.getInstance().startRefreshAnim(refreshHeadView, refreshSize, new RefreshAnimator.RefreshAnimListener() {

            @Override
            public void onAnimatorEndChanged(boolean isRefreshAnimatorEnd) {
                isRefreshEnd = isRefreshAnimatorEnd;
            }

            @Override
            public void onAnimatorFinish() {
                if (isRefresh) {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
    }

    public NetPageIndex getNetPageIndex() {
        return netPageIndex;
    }

    public View getListView() {
        return listView;
    }

    /**
     * 应用或者刷新配置
     */
    public void applyRefreshConfig() {
        // Acts only once both the list and the adapter exist, that is after setupAdapter has run.
        if (listView != null && newsAdapter != null) {
            refreshEnable = newsFragment.isRefreshEnable();
            loadMoreEnable = newsFragment.isLoadMoreEnable();
            listView.setPullLoadEnable(loadMoreEnable);
            listView.setPullRefreshEnable(refreshEnable);
            if (newsAdapter != null) {
                newsAdapter.notifyDataSetChanged();
                if (!CollectionUtils.isEmpty(newsList)) {
                    // When rows exist, the jump to the first row is posted on the OkHttp delivery
                    // handler with a 100 ms delay, so it runs after this call and the queued
                    // redraw rather than at once.
                    OkHttpUtils.getInstance().getDelivery().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100L);
                }
            }
        }
    }
}
